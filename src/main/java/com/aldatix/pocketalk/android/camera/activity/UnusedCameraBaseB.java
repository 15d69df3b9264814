/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.aldatix.pocketalk.android.camera.activity;

public abstract class UnusedCameraBaseB {
}
