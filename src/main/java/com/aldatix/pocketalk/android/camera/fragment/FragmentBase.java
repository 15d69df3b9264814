/*
 * Declares an empty abstract class that adds no members or behavior.
 */
package com.aldatix.pocketalk.android.camera.fragment;

public abstract class FragmentBase {
}
