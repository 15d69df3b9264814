/*
 * Holds one mutable static package-name setting.
 */
package com.aldatix.pocketalk.android.database.appfw;

public class DatabaseConstants {
	public static String databasePackage = "com.aldatix.pocketalk.android.db";
}
