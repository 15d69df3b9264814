/*
 * Shared static strings: the production and test base URLs, and the engine XML path.
 */
package com.aldatix.pocketalk.android.sdk.util;

public class Constants {

    public static String PRODUCTION_URL = "https://www.vendor.example/produce/app/android";
    public static String TEST_URL = "https://www.vendor.example/produce/app/android-test";
    public static String ENGINE_XML_PATH = "/language_engine.xml";

}
