/*
 * Parses JSON into an instance of the given class with Gson, returning null when parsing throws;
 * the exception is only logged.
 */
package com.aldatix.pocketalk.android.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static Object fromJson(String json, Class classOfT) {

        Object object = null;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            PTLog.logDebugTagged("GsonUtil", "fromJson()>> exception: " + e.getMessage());
        }

        return object;
    }
}
