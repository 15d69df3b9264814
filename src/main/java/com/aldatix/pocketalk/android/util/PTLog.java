package com.aldatix.pocketalk.android.util;

import android.util.Log;

import com.aldatix.pocketalk.android.appfw.BaseApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Every method logs only while BaseApplication.initialized is true. Tags start with "PT_L ".
 */
public class PTLog {


    /**
     * logs the Log Type Debug message
     *
     * @param TAG     name of the class
     * @param message debug message
     */
    public static void logDebugTagged(String TAG, String message) {

        if(BaseApplication.initialized) {
            // Joining with "" turns a null message into the text "null".
            Log.d("PT_L " + TAG, "" + message);
        }
    }
    public static void logDebug(String message) {

        if(BaseApplication.initialized) {
            Log.d("PT_L " , "" + message);
        }
    }

    /**
     * The class name is prefixed with "VoiceTranslation>>>" in the tag.
     */
    public static void logVoiceDebug(String className, String message) {
        PTLog.logDebugTagged("VoiceTranslation>>>" + className, message);
    }

    public static void logError(String message) {

        if(BaseApplication.initialized) {
            Log.e("PT_L " , "" + message);
        }
    }

    public static void logVoiceError(String className, String message) {
        PTLog.logErrorTagged("VoiceTranslation>>>" + className, message);
    }

    /**
     * logs the Log Type Error message
     *
     * @param TAG     name of the class
     * @param message error message
     */
    public static void logErrorTagged(String TAG, String message) {

        if(BaseApplication.initialized) {
            Log.e("PT_L " + TAG, "" + message);
        }
    }

    /**
     * Logs the Exception with stack trace
     *
     * @param TAG       name of the class
     * @param exception Exception
     */
    public static void logException(String TAG, Exception exception) {
        // The stack trace is built even when logging is off, and it is logged at debug level, not
        // error.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        PTLog.logDebugTagged(TAG, sw.toString());
    }
}
