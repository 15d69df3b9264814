/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.aldatix.pocketalk.android.fragment;

public abstract class AbstractFragment {

}
