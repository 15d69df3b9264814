/*
 * Marker base type with no members; it holds no state or behaviour.
 */
package com.aldatix.pocketalk.android.sdk.engine;

public abstract class AbstractEngine {

}
