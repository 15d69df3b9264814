/*
 * Stores downloaded file contents in the EngineMapping SQLite table and reads them back by file
 * name. A single shared instance is filled through setMappings with a name-to-content map. Running
 * the model clears the table, inserts one row per entry, and notifies the observer with code 0 on
 * full success or -1 otherwise. findByFileName returns the newest row for a name as a data object.
 * Database access goes through getDatabase, which fetches the shared controller when it is not yet
 * set and opens the database on each call.
 */
package com.aldatix.pocketalk.android.sdk.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldatix.pocketalk.android.database.BaseDbModel;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.DatabaseController;
import com.aldatix.pocketalk.android.database.UtilsCursor;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.DatabaseConstants;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;

import java.util.Iterator;
import java.util.Map;

public class EngineMappingModel extends BaseDbModel {
    /**
     * Raw name-to-content map set by setMappings; entries are read as String keys and String
     * values, so an entry of another type fails with ClassCastException during insertion.
     */
    private Map mappings;
    private static EngineMappingModel instance;
    private Context databaseContext;

    private EngineMappingModel(Context context) {
        super(context);
        databaseContext = context;
    }

    /**
     * <pre>
     * Create table statement method.
     * </pre>
     */
    public static String getCreateTableStatement() {
        return "CREATE TABLE IF NOT EXISTS EngineMapping"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "TXT_FILE_NAME"
                + " TEXT,"
                + "TXT_FILE_CONTENT"
                + " TEXT);";
    }

    /**
     * Stops at the first failed insert (an id of zero or less), so rows inserted before it stay in
     * the table and the result is false.
     */
    private boolean insertMappings() {
        // A null map counts as failure; since execute clears the table first, the table is then
        // left empty.
        if (mappings == null) {
            return false;
        }


        Iterator<Map.Entry<String, String>> entries = mappings.entrySet()
                .iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries
                    .next();
            EningeMapEntity e = new EningeMapEntity(
                    entry.getKey(), entry.getValue());
            long id = insertEntity(e);
            PTLog.logDebugTagged("EngineMappingModel",
                    "Insert Row ID: " + id);
            if (id <= 0) return false;
        }
        return true;
    }

    /**
     * <pre>
     * This method runs the "database model and updates the database with given Strings".
     * </pre>
     *
     * @return Instance of ResponseObject
     */
    @Override
    protected ResponseObject execute() {
        // Clearing first makes each run replace the whole table rather than append; an empty map
        // inserts nothing, leaves an empty table and yields code 0.
        clearTable();
        ResponseObject response = new ResponseObject();
        boolean isSuccess = insertMappings();
        if (isSuccess) {
            response.setCode(0);
        } else {
            response.setCode(-1);
        }
        notifyObserver(response);
        return response;
    }

    /**
     * Only EningeMapEntity is accepted, and any other BaseEntity throws ClassCastException at the
     * cast. The id column is not set, so AUTOINCREMENT assigns it, and the value returned by the
     * controller is treated by insertMappings as a failure when zero or less.
     */
    @Override
    public long insertEntity(BaseEntity entity) {
        EningeMapEntity e = (EningeMapEntity) entity;

        ContentValues values = new ContentValues();

        values.put("TXT_FILE_NAME",
                e.getString("TXT_FILE_NAME"));

        values.put("TXT_FILE_CONTENT", e.getString("TXT_FILE_CONTENT"));
        return getDatabase().insert("EngineMapping",
                values);
    }

    /**
     * Reuses the shared controller once it is set, but calls open with version 1 on every access,
     * so each query, insert or delete first goes through open.
     */
    private DatabaseController getDatabase() {
        if (controller == null) {
            controller = DatabaseController.getInstance();
        }
        controller.open(databaseContext, DatabaseConstants.databasePackage, 1);
        return controller;
    }

    public void setMappings(Map mappings) {
        this.mappings = mappings;
    }

    /**
     * Lazily created singleton; the context from the first call is kept, and contexts passed later
     * are ignored.
     */
    public static EngineMappingModel getInstance(Context context) {
        if (instance == null)
            instance = new EngineMappingModel(context);
        return instance;
    }

    @Override
    public void runQuery() {
    }

    /**
     * Uses the controller field directly rather than getDatabase, so the controller must already
     * be set, for example by an earlier getDatabase call.
     */
    public void createTable() {
        String qr = getCreateTableStatement();
        controller.execSql(qr);
    }

    /**
     * A null where clause deletes all rows; the return value is the deleted count as reported by
     * the controller.
     */
    public int clearTable() {
        return getDatabase().delete("EngineMapping", null,
                null);
    }

    public DataObject findByFileName(String name) {
        // Escape single quotes so the name cannot break out of the SQL literal
        String safeName = name == null ? null : name.replace("'", "''");
        // Descending id with LIMIT 1 picks the most recently inserted row when the same name was
        // stored more than once.
        String selectQuery = "Select * from EngineMapping where TXT_FILE_NAME = '" + safeName + "' order by id desc LIMIT 1";
        DataObject object = null;
        Cursor cursor = getDatabase().rawQuery(
                selectQuery, null);
        // Returns null both when no cursor comes back and when no row matches.
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            object = new EningeMapEntity(UtilsCursor.getIntByName("id", cursor));
            object.putString("TXT_FILE_NAME", UtilsCursor.getStringByName("TXT_FILE_NAME", cursor));
            object.putString("TXT_FILE_CONTENT", UtilsCursor.getStringByName("TXT_FILE_CONTENT", cursor));
        }

        // Closing here releases the cursor whether or not a row was read.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return object;
    }

    public static class Table {
    }

    public static class EningeMapEntity extends BaseEntity {
        /**
         * Used when reading a row back, carrying the id stored in the table.
         */
        EningeMapEntity(long id) {
            super(id);
        }

        EningeMapEntity(String key, String value) {
            // An id of -1 marks an entity not yet written; insertEntity does not store it.
            super(-1);

            this.putString("TXT_FILE_NAME", key);
            this.putString("TXT_FILE_CONTENT", value);
        }
    }

}
