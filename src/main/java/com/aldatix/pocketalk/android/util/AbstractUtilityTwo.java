/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.aldatix.pocketalk.android.util;

public abstract class AbstractUtilityTwo {
}
