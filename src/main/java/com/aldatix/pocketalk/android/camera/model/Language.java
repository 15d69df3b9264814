/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.aldatix.pocketalk.android.camera.model;

import java.io.Serializable;

public class Language implements Serializable {

}
