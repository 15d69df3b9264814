package com.aldatix.pocketalk.android.sharetranslation.util;

/**
 * Enum for valid screenshot types
 * in order to check the type of screen where the screenshot was requested
 */
public enum SCREENSHOT_TYPE {
    /**
     * Each constant pairs a source (voice or camera) with the screen where the share was
     * requested.
     */
    VOICE_TRANSLATION_TTS,
    CAMERA_TRANSLATION_TTS,
    VOICE_TRANSLATION_HISTORY_TTS,
    CAMERA_TRANSLATION_HISTORY_TTS,
    VOICE_TRANSLATION_HISTORY_LONG_PRESS,
    CAMERA_TRANSLATION_HISTORY_LONG_PRESS
}
