/*
 * Publishes nine language codes as one static array, readable app-wide.
 */
package com.aldatix.pocketalk.android.camera.util;

public class CameraConstants {

    public static final String[] rtlLanguageCodes = {"ar", "ha", "iw", "ps", "fa", "sd", "ur", "yi", "ku"};
}
