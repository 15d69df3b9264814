/*
 * Declares no members; it holds no tag values or helpers.
 */
package com.aldatix.pocketalk.android.util;

public class TagUtil {
}
