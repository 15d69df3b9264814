/*
 * Cursor readers that map a missing column (index -1 from getColumnIndex) to 0 or an empty string;
 * for example, getIntByName on a cursor without that column returns 0.
 */
package com.aldatix.pocketalk.android.database;

import android.database.Cursor;

public class UtilsCursor {

	public static int getIntByIndex(int idx, Cursor c) {
		if (idx > -1)
			return c.getInt(idx);
		else
			return 0;
	}

	public static int getIntByName(String strCol, Cursor c) {
		int idx = c.getColumnIndex(strCol);
		if (idx > -1)
			return c.getInt(idx);
		else
			return 0;
	}

	public static String getStringByIndex(int idx, Cursor c) {
		if (idx > -1)
			return c.getString(idx);
		else
			return "";
	}

	public static String getStringByName(String strCol, Cursor c) {
		int idx = c.getColumnIndex(strCol);
		if (idx > -1)
			return c.getString(idx);
		else
			return "";
	}

}
