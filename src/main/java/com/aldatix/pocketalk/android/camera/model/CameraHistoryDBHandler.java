/*
 * Stores camera translation history in a camera_history SQLite table that keeps at most 100 rows.
 * Each row holds detected text, translated text and an image reference. insertHistory builds a
 * CameraHistoryEntity and hands it to insertEntity, which applies the row cap before inserting.
 * Reads either fill the inherited items list (loadAllHistory, loadFromCursor) or return new
 * ImageHistory objects (getHistoryPage, getHistoryById, getLatestHistory). The table has to be
 * created through createTable before any query, and every database call goes through the inherited
 * controller.
 */
package com.aldatix.pocketalk.android.camera.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldatix.pocketalk.android.database.BaseDbModel;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.UtilsCursor;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.ArrayList;

public class CameraHistoryDBHandler extends BaseDbModel {

    public static class Table {
    }

    /**
     * Shared instance created on the first getInstance call; later calls return it whatever
     * context they pass.
     */
    public static CameraHistoryDBHandler instance;

    public static CameraHistoryDBHandler getInstance(
        final Context context) {
        if (instance == null) {
            instance = new CameraHistoryDBHandler(context);
        }
        return instance;
    }

    public CameraHistoryDBHandler(
        final Context context) {
        super(context);
    }

    /**
     * The column order here (id, detected_data, translated_data, image) is what getHistoryById and
     * getLatestHistory rely on when they read columns by index 0 to 3.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS camera_history(id INTEGER PRIMARY KEY AUTOINCREMENT,detected_data TEXT,translated_data TEXT,image TEXT);";
    }

    public static class CameraHistoryEntity extends BaseEntity {

        public CameraHistoryEntity(final long id){
            super(id);
        }

        /**
         * The id argument is not used. The entity starts with id -1, and the row id is assigned by
         * AUTOINCREMENT on insert.
         */
        public CameraHistoryEntity(final int id,final ImageHistory history){
            super(-1L);
            this.putString("detected_data",history.getDetectedData());
            this.putString("translated_data",history.getTranslatedData());
            this.putString("image",history.getImage());
        }
    }

    @Override
    protected ResponseObject execute() {
        ResponseObject response = new ResponseObject();
        loadAllHistory();
        return response;
    }

    @Override
    public long insertEntity(BaseEntity entity) {
        // The entity must be a CameraHistoryEntity, or the cast throws ClassCastException.
        CameraHistoryEntity cameraHisEntity=(CameraHistoryEntity)entity;
        ContentValues input = new ContentValues();
        input.put("detected_data", cameraHisEntity.getString("detected_data"));
        input.put("translated_data", cameraHisEntity.getString("translated_data"));
        input.put("image", cameraHisEntity.getString("image"));
        // The cap check runs before the insert, so with 100 rows one row is deleted first and the
        // table ends at 100 again; each insert removes at most one row. Example: with ids 1 to 100
        // present, minId is 1, row 1 is deleted, and the new row gets id 101.
        int rowCount = getRowCount();
        PTLog.logDebugTagged("CameraHistoryDBHandler","CameraHistoryDBHandler>>insert>>rowCount: "+rowCount);
        // Keep at most 100 records by removing the oldest one
        if (rowCount >= 100) {
            int minId = queryMinId();
            PTLog.logDebugTagged("CameraHistoryDBHandler","CameraHistoryDBHandler>>insert>>minId: "+minId);
            controller.delete("camera_history", "id=?", new String[]{""+minId});
        }
        return controller.insert("camera_history", input);
    }

    /**
     * Builds a CameraHistoryEntity from the three strings and inserts it through insertEntity, so
     * the 100-row cap applies here too. Returns the value from controller.insert.
     */
    public long insertHistory(final String detectedData, final String translatedData, final String image) {
        ImageHistory history=new ImageHistory();
        history.setDetectedData(detectedData);
        history.setTranslatedData(translatedData);
        history.setImage(image);
        BaseEntity entity=new CameraHistoryEntity(0,history);
        long rowId = insertEntity(entity);
        PTLog.logDebugTagged("CameraHistoryDBHandler","DB returned rowId: "+rowId);
        return rowId;
    }

    public long updateTranslatedData(final int id, final String translatedData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("translated_data", translatedData);

        // Matches the row by an id written directly into the where clause. The int from
        // controller.update is returned widened to long.
        int rowId = controller.update("camera_history",contentValues, "id = " + id, null);
        PTLog.logDebugTagged("CameraHistoryDBHandler","DB returned rowId: "+rowId);
        return rowId;
    }

    @Override
    public void runQuery() {
        Cursor cursor=controller.query(
            "camera_history",
            null,
            null,
            null,
            null,
            null,
            null);
        loadFromCursor(cursor);
    }

    public void createTable() {
        controller.execSql(createTableSql());
    }

    /**
     * Loads every row, newest first. On an empty table, items end up empty.
     */
    public void loadAllHistory() {
        String selectQuery = "Select * from camera_history order by id DESC";
        Cursor c = controller.rawQuery(selectQuery, null);
        if (c != null) {
            // items is cleared only when a cursor comes back, so a null cursor leaves the previous
            // contents in place.
            items.clear();
            if (c.moveToFirst()) {
                do {
                    DataObject e = new CameraHistoryEntity(UtilsCursor.getIntByName("id",c));
                    // The id is stored both as the entity id and as an id field; loadFromCursor
                    // sets only the entity id.
                    e.putLong("id", UtilsCursor.getIntByName("id",c));
                    e.putString("detected_data", UtilsCursor.getStringByName("detected_data",c));
                    e.putString("translated_data", UtilsCursor.getStringByName("translated_data",c));
                    e.putString("image", UtilsCursor.getStringByName("image",c));
                    add(e);
                }while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Deletes history with particular historyId
     * @param historyId - historyId of a history record
     */
    public void deleteById(final long historyId) {
        //delete row with the particular historyId
        String whereInput="id=?";
        ArrayList<String> params=new ArrayList<>();
        // The id is passed as a bound argument, so it is converted to its decimal string form
        // first.
        params.add(historyId + "");
        controller.delete("camera_history", whereInput, params.toArray(new String[params.size()]));
    }

    public void deleteAll() {
        controller.delete("camera_history", null, null);
    }
    /**
     * Returns up to 10 rows, newest first, after skipping skip rows; for example, skip 20 gives
     * the 21st to 30th newest. Past the end, or on a null cursor, the list is empty.
     */
    public ArrayList getHistoryPage(final int skip) {

        //select or query table with limit 0,10 skip,10 which will be 0-9,10-19,20-29 and so on
        String selectQuery = "Select * from camera_history order by id desc LIMIT " + skip + ",10";

        ArrayList<ImageHistory> historyArrayList=new ArrayList<>();
        Cursor cursor = controller.rawQuery(selectQuery, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    ImageHistory imageHistory=new ImageHistory();

                    imageHistory.setId(UtilsCursor.getIntByName("id",cursor));
                    imageHistory.setDetectedData(UtilsCursor.getStringByName("detected_data",cursor));
                    imageHistory.setTranslatedData(UtilsCursor.getStringByName("translated_data",cursor));
                    imageHistory.setImage(UtilsCursor.getStringByName("image",cursor));

                    historyArrayList.add(imageHistory);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return historyArrayList;
    }

    /**
     * Never returns null: when no row has that id, the result is an ImageHistory with id 0 and
     * null text fields.
     */
    public ImageHistory getHistoryById(final int id) {
        ImageHistory history = new ImageHistory();
        String selectQuery = "SELECT  * FROM camera_history WHERE id=" + id;
        Cursor cursor = controller.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {

            history = new ImageHistory(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3));
        }
        if (cursor != null) {
            cursor.close();
        }
        return history;
    }

    public ImageHistory getLatestHistory() {
        // Falls back the same way as getHistoryById: an empty ImageHistory when the table has no
        // rows.
        ImageHistory history = new ImageHistory();

        String selectQuery = "SELECT  * FROM camera_history ORDER BY id DESC LIMIT 1";
        Cursor cursor = controller.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {

            history = new ImageHistory(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3));
        }
        if (cursor != null) {
            cursor.close();
        }
        return history;
    }

    /**
     * Returns 0 if the query yields no cursor or no row.
     */
    public int getRowCount() {
        int rowCount = 0;
        Cursor cursor;
        String countQuery = "Select COUNT (*) FROM camera_history";

        cursor = controller.rawQuery(countQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowCount = cursor.getInt(0);
            }
            cursor.close();
        }
        return rowCount;
    }

    /**
     * Returns 0 when no cursor or row comes back. insertEntity calls it only once the table holds
     * 100 or more rows, so a real minimum exists at that point.
     */
    private int queryMinId(){
        int minId = 0;
        String minQuery  = "SELECT  min(id) FROM camera_history";
        Cursor cursor = controller.rawQuery(minQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                minId = cursor.getInt(0);
            }
            cursor.close();
        }
        return minId;
    }

    /**
     * clear(false) runs before any row is checked. Unlike loadAllHistory, rows arrive in the
     * query's default order, not newest first.
     */
    protected void loadFromCursor(Cursor c) {
        clear(false);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    DataObject e = new CameraHistoryEntity(UtilsCursor.getIntByName("id",c));
                    e.putString("detected_data", UtilsCursor.getStringByName("detected_data",c));
                    e.putString("translated_data", UtilsCursor.getStringByName("translated_data",c));
                    e.putString("image", UtilsCursor.getStringByName("image",c));
                    add(e);
                }while (c.moveToNext());
            }

            if (!c.isClosed()) {
                c.close();
            }
        }
    }
}
