package com.aldatix.pocketalk.android.database.appfw;

import android.util.Log;

/**
 * This class is used for log message
 * Set PTLog.setEnabled(boolean) to enable or disable logs
 * Use PTLog.debug(String tag, String msg); for log messages
 * 
 */
public class PTLog {
	/**
	 * Logging is off until setEnabled(true). Tags get a "PT_L " prefix, and a null message prints
	 * as "null".
	 */
	private static boolean enabled = false;

	public static void debug(String tag, String msg) {
		if (enabled)
			Log.d("PT_L " + tag, "" + msg);
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e("PT_L " + tag, "" + msg);
		}
	}

	public static void setEnabled(boolean value) {
		enabled = value;

	}
}
