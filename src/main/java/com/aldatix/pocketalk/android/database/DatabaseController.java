/*
 * Wraps one shared SQLite connection behind a process-wide singleton. open must run first: it
 * creates the helper once and opens a writable database, and the other methods reach the database
 * through that helper or through the cached handle. Most operations swallow exceptions and return
 * -1, null or 0 instead, so callers must check the results.
 */
package com.aldatix.pocketalk.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseController {

	protected DatabaseHelper helper = null;

	/**
	 * Shared handle that every helper-based call below replaces with a freshly fetched database;
	 * execSql and insertOnOpenDatabase use whatever it last held.
	 */
	protected SQLiteDatabase database = null;
	private static DatabaseController instance = null;

	private DatabaseController() {
	}

	public static synchronized DatabaseController getInstance() {
		if (instance == null) {
			instance = new DatabaseController();
		}
		return instance;
	}

	private synchronized void openWritableDatabase() {
		database = helper.getWritableDatabase();
	}

	public static String longToString(long value) {
		return String.valueOf(value);
	}

	/**
	 * The helper is created only on the first call, so later calls with a different dbName or
	 * dbVersion reuse the first helper.
	 */
	public void open(Context context, String dbName, int dbVersion) {
		if (helper == null) {
			helper = new DatabaseHelper(context, dbName, dbVersion);
		}
		openWritableDatabase();
	}

	public void beginTransaction() {
		try {
			database.beginTransaction();
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * endTransaction runs in finally, so the transaction is closed even if marking it successful
	 * throws.
	 */
	public void commitTransaction() {
		try {
			database.setTransactionSuccessful();
		} catch (Exception e1) {

		} finally {
			try {
				database.endTransaction();
			} catch (Exception e2) {

			}
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		try {
			database = helper.getWritableDatabase();
			return database.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Does nothing until open has set a database; SQL errors from execSQL are not caught here.
	 */
	public void execSql(String sql) {
		if (database == null) {
			return;
		}
		database.execSQL(sql);
	}

	public int getMaxValue(String tableName, String columnName) {

		int ret = 0;
		Cursor c = null;
		// open must have been called first, because this line sits outside the try.
		database = helper.getWritableDatabase();

		try {
			c = database.rawQuery(
					"SELECT Max(" + columnName + ") FROM " + tableName, null);

			if (c != null) {
				c.moveToFirst();
				ret = c.getInt(0);

				return ret;
			}
		} catch (Exception e) {
			ret = 0;
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		return ret;
	}

	public long insert(String table, ContentValues values) {
		try {
			database = helper.getWritableDatabase();
			return database.insert(table, null, values);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Reuses the cached handle without fetching it again, so inserts stay on the connection that
	 * beginTransaction used.
	 */
	public long insertOnOpenDatabase(String table, ContentValues values) {
		try {
			return database.insert(table, null, values);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns null on failure; a returned cursor belongs to the caller, who must close it.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
	                     String having, String orderBy) {
		try {
			database = helper.getReadableDatabase();
			return database.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy);
		} catch (Exception e) {
			return null;
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			database = helper.getReadableDatabase();
			return database.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			return null;
		}
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			database = helper.getWritableDatabase();
			return database.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			return -1;
		}
	}
}
