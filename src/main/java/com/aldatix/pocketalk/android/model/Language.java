/*
 * Declares an empty class with no fields or methods.
 */
package com.aldatix.pocketalk.android.model;

public class Language {

}
