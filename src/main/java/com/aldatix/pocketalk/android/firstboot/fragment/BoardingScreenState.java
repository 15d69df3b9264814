/*
 * Lists three boarding screen states: TALK, LANGUAGE and ARROW.
 */
package com.aldatix.pocketalk.android.firstboot.fragment;

public enum BoardingScreenState {
    TALK, LANGUAGE, ARROW
}
