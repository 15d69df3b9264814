/*
 * Empty class: it declares no fields, methods or status values.
 */
package com.aldatix.pocketalk.android.sdk.engine;

public class ResponseStatus {
}
