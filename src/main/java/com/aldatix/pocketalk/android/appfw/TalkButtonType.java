/*
 * Enumerates four talk button types, one of them NONE.
 */
package com.aldatix.pocketalk.android.appfw;

public enum TalkButtonType {
    HOME, PRACTICE_STANDBY, PRACTICE_RESULT, NONE
}
