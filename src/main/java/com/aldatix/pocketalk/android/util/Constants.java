/*
 * Holds shared values: fixed language codes, font size tables and key strings, plus static
 * settings and a refresh flag that any code may change.
 */
package com.aldatix.pocketalk.android.util;

public class Constants {

    public static final String[] languageCodes = new String[]
            {"en", "ja", "ms", "th", "it", "ko", "de", "fr", "ru", "pt", "es", "zh"};

    public static boolean timelineRefreshPending = false;
    public static int cameraMinBatteryLevel = 5;
    public static int timeoutSeconds = 15;
    public static String nativeCodeKey = "NATIVE_CODE";
    public static String targetCodeKey = "TARGET_CODE";
    public static String nativeTextKey = "NATIVE_TEXT";
    public static String targetTextKey = "TARGET_TEXT";
    public static String fileNameKey = "FILE_NAME";
    public static String idKey = "ID";

    /**
     * Both this array and fontScales hold five entries, so they line up index by index.
     */
    public static final float[] baseTextSizes = new float[]{30.588234f, 30.0f, 30.434784f, 30.000002f, 30.344826f};
    public static final float[] fontScales = new float[]{0.85f, 1.0f, 1.15f, 1.3f, 1.45f};
    public static String arrowValueKey = "ARROW_VALUE";
    public static final String[] ptPtLocales = new String[]{"pt-PT"};
    /**
     * Battery percentage at or below which the camera flash is switched off and blocked.
     */
    public static final int LOW_BATTERY_LEVEL = 15;

}
