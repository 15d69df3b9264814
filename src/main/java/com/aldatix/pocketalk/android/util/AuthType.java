package com.aldatix.pocketalk.android.util;

/**
 * Declaration order sets each ordinal(), so reordering changes the ordinal values.
 */
public enum AuthType {
    NONE,
    //Constant value of FreeTrial Authorization
    FREE_TRIAL_AUTH,
    SB_AUTH,
    //Constant value of serial number authentication type
    SERIAL_AUTH,
    PLAY_STORE_AUTH;
}
