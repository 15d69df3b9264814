package com.aldatix.pocketalk.android.sharetranslation.util;

/**
 * Base64Manager for converting to base64 url for image
 */
public class Base64Manager {

    /**
     * Prepends the PNG data URL prefix without checking the input, e.g. "abc" becomes
     * "data:image/png;base64,abc".
     */
    public static String toPngDataUrl(String base64) {
        return "data:image/png;base64," + base64;
    }

}
