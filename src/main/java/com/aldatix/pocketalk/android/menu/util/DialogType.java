/*
 * Two dialog kinds, one per constant, that menu code can distinguish.
 */
package com.aldatix.pocketalk.android.menu.util;

public enum DialogType {
    NO_INTERNET,
    EXIT_LIKE_LIMIT,
}
