/*
 * Stores translated chat exchanges in the SQLite table ChatTable through the inherited controller,
 * and keeps a paged in-memory list (items) of them for the history screens. Each row belongs to
 * history while INT_IS_DELETE is 0 and to favorites while INT_IS_LIKED is 1; deleteChat and
 * removeByStatus clear one of these memberships and delete rows that would be left in neither.
 * insertChat trims the oldest row once 10000 history rows exist, then writes through insertEntity.
 * loadMore reads 500 rows per call after those already held and prepends them, while loadEntities
 * builds items from a full-table cursor.
 */
package com.aldatix.pocketalk.android.translation.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldatix.pocketalk.android.database.BaseDbModel;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.DatabaseController;
import com.aldatix.pocketalk.android.database.UtilsCursor;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.util.PTLog;

/**
 * Model of the ChatTable. Executes sql queries on this table.
 */
public class ChatTableModel extends BaseDbModel {
    /**
     * Instance to be used in order to directly access this table.
     */
    public static ChatTableModel instance;

    /**
     * Constructor
     *
     * @param context application context.
     */
    public ChatTableModel(Context context) {
        super(context);
    }

    /**
     * this method will get CHAT table model.
     *
     * @param context application context.
     * @return CHAT TABLE INSTANCE.
     */
    public static ChatTableModel getInstance(Context context) {
        // Created on the first call only; later calls return the same object and ignore their
        // context argument.
        if (instance == null) {
            instance = new ChatTableModel(context);

        }
        return instance;
    }

    /**
     * @return query string for creating chat table if it does not exist.
     */
    public static String getCreateTableSql() {
        // IF NOT EXISTS leaves an existing table untouched, and AUTOINCREMENT keeps ids rising
        // without reuse, so the smallest id is the oldest surviving row.
        return "CREATE TABLE IF NOT EXISTS ChatTable(id INTEGER PRIMARY KEY AUTOINCREMENT,TXT_NATIVE TEXT,TXT_FILE_NAME TEXT,INT_FLAG_NATIVE INTEGER,TXT_TRANSLATED TEXT,INT_FLAG_TRANSLATED INTEGER,INT_IS_NATIVE INTEGER,TXT_TRANSLATED_LANGUAGE TEXT,TXT_NATIVE_LANGUAGE TEXT,INT_IS_LIKED INTEGER,INT_IS_LEFT INTEGER,INT_IS_DELETE INTEGER,INT_ID_FAV INTEGER);";
    }

    /**
     * Smallest id among all rows, whatever their flags; 0 when the query gives no cursor or no
     * first row.
     */
    private int getMinId() {
        int min = 0;
        String sql = "SELECT  min(id) FROM ChatTable";
        Cursor cursor = controller.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            min = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return min;
    }

    /**
     * this method will get the count of liked chats, or of not deleted chats.
     *
     * @param isFav true to count liked chats, false to count not deleted chats.
     * @return number of matching chats.
     */
    public int getCount(boolean isFav) {
        // A count query with a WHERE clause always returns exactly one row, so the first row is
        // read directly; a null cursor gives 0.
        Cursor cursor;
        if (isFav) {
            cursor = controller.rawQuery("Select count(INT_IS_LIKED) from ChatTable where INT_IS_LIKED=1", null);
        } else {
            cursor = controller.rawQuery("Select count(INT_IS_DELETE) from ChatTable where INT_IS_DELETE=0", null);

        }
        int count = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    public long insertChat(String textNative, String textFileName, int textFlagNative, String textTranslated
            , int textFlagTranslated, String textNativeLang, String textTranslatedLang, int isNative, int isLiked
            , int isLeft, int isDelete, int chatIdFav) {
        // The 0 given as id is not read by this constructor, which starts the entity at id -1.
        ChatEntity item = new ChatEntity(0, textNative, textFileName, textFlagNative, textTranslated
                , textFlagTranslated, textNativeLang, textTranslatedLang, isNative, isLiked, isLeft, isDelete, chatIdFav);

        // Keep at most 10000 not deleted chats by dropping the oldest one.
        if (getCount(false) >= 10000) {
            // One row, the lowest id in the whole table whatever its flags, is deleted per insert.
            // Example: with 10000 history rows and id 42 the lowest, row 42 is deleted and the new
            // row is then inserted.
            int minId = getMinId();
            controller.delete("ChatTable", "id=?",
                    new String[]{"" + minId});
        }
        return insertEntity(item);
    }

    /**
     * this method will get the query result and convert the cursor to chat data objects.
     *
     * @param cursor result set of the executed query.
     */
    protected void loadEntities(Cursor cursor) {
        clear(false);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Column positions are looked up by name for every row; items are appended in
                    // the cursor's order.
                    DataObject item = new ChatEntity(UtilsCursor.getIntByName("id", cursor));
                    item.putString("TXT_NATIVE", UtilsCursor.getStringByName("TXT_NATIVE", cursor));
                    item.putString("TXT_FILE_NAME", UtilsCursor.getStringByName("TXT_FILE_NAME", cursor));
                    item.putLong("INT_FLAG_NATIVE", UtilsCursor.getIntByName("INT_FLAG_NATIVE", cursor));
                    item.putString("TXT_TRANSLATED", UtilsCursor.getStringByName("TXT_TRANSLATED", cursor));
                    item.putLong("INT_FLAG_TRANSLATED", UtilsCursor.getIntByName("INT_FLAG_TRANSLATED", cursor));
                    item.putString("TXT_TRANSLATED_LANGUAGE", UtilsCursor.getStringByName("TXT_TRANSLATED_LANGUAGE", cursor));
                    item.putString("TXT_NATIVE_LANGUAGE", UtilsCursor.getStringByName("TXT_NATIVE_LANGUAGE", cursor));
                    item.putString("INT_IS_NATIVE", UtilsCursor.getStringByName("INT_IS_NATIVE", cursor));
                    item.putLong("INT_IS_LIKED", UtilsCursor.getIntByName("INT_IS_LIKED", cursor));
                    item.putLong("INT_IS_LEFT", UtilsCursor.getIntByName("INT_IS_LEFT", cursor));
                    item.putLong("INT_IS_DELETE", UtilsCursor.getIntByName("INT_IS_DELETE", cursor));
                    add(item);
                } while (cursor.moveToNext());
            }
            // The cursor is closed after the loop, also when it had no rows.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * this method will load more data from database to display in chat history.
     *
     * @return the number of rows read.
     */
    public int loadMore(boolean isFav) {
        // The offset is the number of items already held, so each call fetches the next page only
        // while items contains just rows loaded by earlier loadMore calls with the same isFav.
        int offset = items.size();
        String sql = "";
        if (isFav) {
            // LIMIT offset,500 skips offset rows and returns up to 500. Favorites come
            // latest-liked first by INT_ID_FAV, history newest first by id; e.g. with 500 items
            // held, rows 501 to 1000 of that order are read.
            sql = "Select * from ChatTable where INT_IS_LIKED=1 order by INT_ID_FAV desc" +
                    " LIMIT " + offset + "," + 500;
        } else {
            sql = "Select * from ChatTable where INT_IS_DELETE=0 order by id desc" +
                    " LIMIT " + offset + "," + 500;

        }

        Cursor cursor = controller.rawQuery(sql, null);
        if (cursor == null) {
            return 0;
        }

        if (cursor.moveToFirst()) {
            // Indices are resolved once here instead of by name for each row.
            int idIdx = cursor.getColumnIndex("id");
            int txtNativeIdx = cursor.getColumnIndex("TXT_NATIVE");
            int txtFileNameIdx = cursor.getColumnIndex("TXT_FILE_NAME");
            int intFlagNativeIdx = cursor.getColumnIndex("INT_FLAG_NATIVE");
            int txtTranslatedIdx = cursor.getColumnIndex("TXT_TRANSLATED");
            int intFlagTranslatedIdx = cursor.getColumnIndex("INT_FLAG_TRANSLATED");
            int txtTranslatedLangIdx = cursor.getColumnIndex("TXT_TRANSLATED_LANGUAGE");
            int txtNativeLangIdx = cursor.getColumnIndex("TXT_NATIVE_LANGUAGE");
            int intIsNativeIdx = cursor.getColumnIndex("INT_IS_NATIVE");
            int intIsLikedIdx = cursor.getColumnIndex("INT_IS_LIKED");
            int intIsLeftIdx = cursor.getColumnIndex("INT_IS_LEFT");
            int intIsDeleteIdx = cursor.getColumnIndex("INT_IS_DELETE");
            int intIdFavIdx = cursor.getColumnIndex("INT_ID_FAV");
            do {
                DataObject item = new ChatEntity(UtilsCursor.getIntByIndex(idIdx, cursor));
                item.putString("TXT_NATIVE", UtilsCursor.getStringByIndex(txtNativeIdx, cursor));
                item.putString("TXT_FILE_NAME", UtilsCursor.getStringByIndex(txtFileNameIdx, cursor));
                item.putLong("INT_FLAG_NATIVE", UtilsCursor.getIntByIndex(intFlagNativeIdx, cursor));
                item.putString("TXT_TRANSLATED", UtilsCursor.getStringByIndex(txtTranslatedIdx, cursor));
                item.putLong("INT_FLAG_TRANSLATED", UtilsCursor.getIntByIndex(intFlagTranslatedIdx, cursor));
                item.putString("TXT_TRANSLATED_LANGUAGE", UtilsCursor.getStringByIndex(txtTranslatedLangIdx,
                        cursor));
                item.putString("TXT_NATIVE_LANGUAGE", UtilsCursor.getStringByIndex(txtNativeLangIdx,
                        cursor));
                item.putString("INT_IS_NATIVE", UtilsCursor.getStringByIndex(intIsNativeIdx, cursor));
                item.putLong("INT_IS_LIKED", UtilsCursor.getIntByIndex(intIsLikedIdx, cursor));
                item.putLong("INT_IS_LEFT", UtilsCursor.getIntByIndex(intIsLeftIdx, cursor));
                item.putLong("INT_IS_DELETE", UtilsCursor.getIntByIndex(intIsDeleteIdx, cursor));
                item.putLong("INT_ID_FAV", UtilsCursor.getIntByIndex(intIdFavIdx, cursor));
                // Rows arrive in descending order and each one after the first is inserted at the
                // front, so the list ends in ascending order. Example: ids 10, 9, 8 give [10],
                // then [9, 10], then [8, 9, 10]; a following page with 7 and 6 gives [6, 7, 8, 9,
                // 10].
                if (items.size() == 0) {
                    add(item);
                } else {
                    insertAt(0, item);
                }
            } while (cursor.moveToNext());
        }
        // Rows read by this call; fewer than 500 means the end of the matching rows was reached.
        int count = cursor.getCount();
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return count;
    }

    /**
     * Status 1 hides the row from history counts and pages without deleting it; status 0 shows it
     * again.
     */
    public void updateDeleteStatus(int status, long id) {
        ContentValues cv = new ContentValues();
        cv.put("INT_IS_DELETE", status);

        String whereClause = "id=?";
        String[] whereArgs = new String[]{DatabaseController.longToString(id)};
        controller.update("ChatTable", cv, whereClause, whereArgs);
    }

    public void updateLikeStatus(int status, long id) {
        // Each call stamps the row with one more than the current largest INT_ID_FAV, for status 0
        // as well as 1, so the favorites order puts the latest liked row first; e.g. a maximum of
        // 7 gives 8.
        int count = controller.getMaxValue("ChatTable", "INT_ID_FAV");
        ContentValues cv = new ContentValues();
        cv.put("INT_IS_LIKED", status);
        cv.put("INT_ID_FAV", count + 1);
        String whereClause = "id=?";
        String[] whereArgs = new String[]{DatabaseController.longToString(id)};
        controller.update("ChatTable", cv, whereClause, whereArgs);
    }

    /**
     * Loads the chat history data from database.
     *
     * @return an empty response object.
     */
    @Override
    protected ResponseObject execute() {
        // Create response object to return.
        ResponseObject response = new ResponseObject();
        // Because loadMore offsets by the items already held, a first call on an empty list loads
        // the newest 500 history rows and later calls load older pages.
        loadMore(false);
        return response;
    }

    /**
     * insert an entity to the database
     *
     * @param entity entity to be inserted
     * @return the result of the insert.
     */
    @Override
    public long insertEntity(BaseEntity entity) {
        // Any other BaseEntity subtype fails this cast with ClassCastException. The id is not
        // written, so the table's AUTOINCREMENT assigns it.
        ChatEntity chat = (ChatEntity) entity;
        ContentValues cv = new ContentValues();
        cv.put("TXT_NATIVE", chat.getString("TXT_NATIVE"));
        cv.put("TXT_FILE_NAME", chat.getString("TXT_FILE_NAME"));
        cv.put("INT_FLAG_NATIVE", chat.getInt("INT_FLAG_NATIVE"));
        cv.put("TXT_TRANSLATED", chat.getString("TXT_TRANSLATED"));
        cv.put("INT_FLAG_TRANSLATED", chat.getString("INT_FLAG_TRANSLATED"));
        cv.put("TXT_TRANSLATED_LANGUAGE", chat.getString("TXT_TRANSLATED_LANGUAGE"));
        cv.put("TXT_NATIVE_LANGUAGE", chat.getString("TXT_NATIVE_LANGUAGE"));
        cv.put("INT_IS_NATIVE", chat.getString("INT_IS_NATIVE"));
        cv.put("INT_IS_LIKED", chat.getInt("INT_IS_LIKED"));
        cv.put("INT_IS_LEFT", chat.getInt("INT_IS_LEFT"));
        cv.put("INT_IS_DELETE", chat.getInt("INT_IS_DELETE"));
        cv.put("INT_ID_FAV", chat.getInt("INT_ID_FAV"));

        return this.controller.insert("ChatTable", cv);
    }

    /**
     * Direct execution of the query.
     */
    @Override
    public void runQuery() {

        String query = null;
        String[] queryParams = null;

        // A null selection reads every row regardless of its flags, and loadEntities turns them
        // into items.
        Cursor cursor = controller.query("ChatTable", null, query, queryParams,
                null, null, null);
        // Pull in the needed data of the result set.
        loadEntities(cursor);
    }

    /**
     * This method will create the table in the database if it does not exist.
     */
    public void clearTable() {
        // Only the create statement runs, so an existing table keeps all its rows.
        controller.execSql(ChatTableModel.getCreateTableSql());
    }

    /**
     * this method will delete chat object.
     *
     * @param id         chat id.
     * @param isDeleteFav true to remove the chat from favorites, false to remove it from history.
     * @return true if chat row is deleted, false if only its status is updated.
     */
    public boolean deleteChat(long id, boolean isDeleteFav) {
        // Decides by the row's two flags: a favorite still in history loses only the membership
        // named by isDeleteFav and the method returns false; any other row is deleted outright and
        // it returns true. Example: liked, INT_IS_DELETE 0, isDeleteFav false gives INT_IS_DELETE
        // 1, so the row stays in favorites.
        if (getLikeStatus(id) > 0) {
            PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>delete>> item is already favorite");
            // Already out of history, the row is only a favorite, so it is deleted whatever
            // isDeleteFav says.
            if (getDeleteStatus(id) > 0) {
                PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>delete>> item is deleted");
                controller.delete("ChatTable", "id=?",
                        new String[]{id + ""});
                return true;
            } else {
                PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>delete>> item is not deleted");

                if (isDeleteFav) {
                    updateLikeStatus(0, id);
                    PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>delete>> favorite status updated");

                } else {
                    updateDeleteStatus(1, id);
                    PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>delete>> delete status updated");

                }
                return false;

            }

        } else {
            // A row that is not a favorite is deleted for either isDeleteFav value.
            PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>delete>> item is not favorite yet");
            controller.delete("ChatTable", "id=?",
                    new String[]{id + ""});
            return true;
        }
    }

    /**
     * Empties one list for every row at once while keeping rows the other list still needs.
     */
    public void removeByStatus(RemoveStatus removeStatus) {
        switch (removeStatus) {
            case REMOVE_FAVORITE:
                // Rows already out of history are deleted first; every remaining row then loses
                // its like flag and stays in history.
                controller.delete("ChatTable", "INT_IS_DELETE=?",
                        new String[]{"1"});
                ContentValues cv = new ContentValues();
                // The string value goes into an INTEGER column, which SQLite's type affinity
                // converts to the number.
                cv.put("INT_IS_LIKED", "0");
                controller.update("ChatTable", cv, null, null);
                break;
            case REMOVE_HISTORY:
                // Non-favorite rows are deleted first; every remaining row is then marked deleted
                // and stays in favorites.
                controller.delete("ChatTable", "INT_IS_LIKED=?",
                        new String[]{"0"});
                ContentValues cv2 = new ContentValues();
                cv2.put("INT_IS_DELETE", "1");
                controller.update("ChatTable", cv2, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when no row matches or no cursor is returned, and closes the cursor on both
     * paths; the id is a long, so the concatenated query holds only digits.
     */
    public ChatEntity getChatById(long id) {
        String sql = "select * from ChatTable where id=" + id;
        Cursor cursor = controller.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int idIdx = cursor.getColumnIndex("id");
            int txtNativeIdx = cursor.getColumnIndex("TXT_NATIVE");
            int txtFileNameIdx = cursor.getColumnIndex("TXT_FILE_NAME");
            int intFlagNativeIdx = cursor.getColumnIndex("INT_FLAG_NATIVE");
            int txtTranslatedIdx = cursor.getColumnIndex("TXT_TRANSLATED");
            int intFlagTranslatedIdx = cursor.getColumnIndex("INT_FLAG_TRANSLATED");
            int txtTranslatedLangIdx = cursor.getColumnIndex("TXT_TRANSLATED_LANGUAGE");
            int txtNativeLangIdx = cursor.getColumnIndex("TXT_NATIVE_LANGUAGE");
            int intIsNativeIdx = cursor.getColumnIndex("INT_IS_NATIVE");
            int intIsLikedIdx = cursor.getColumnIndex("INT_IS_LIKED");
            int intIsLeftIdx = cursor.getColumnIndex("INT_IS_LEFT");
            int intIsDeleteIdx = cursor.getColumnIndex("INT_IS_DELETE");
            int intIdFavIdx = cursor.getColumnIndex("INT_ID_FAV");

            ChatEntity item = new ChatEntity(UtilsCursor.getIntByIndex(idIdx, cursor));
            item.putString("TXT_NATIVE", UtilsCursor.getStringByIndex(txtNativeIdx, cursor));
            item.putString("TXT_FILE_NAME", UtilsCursor.getStringByIndex(txtFileNameIdx, cursor));
            item.putLong("INT_FLAG_NATIVE", UtilsCursor.getIntByIndex(intFlagNativeIdx, cursor));
            item.putString("TXT_TRANSLATED", UtilsCursor.getStringByIndex(txtTranslatedIdx, cursor));
            item.putLong("INT_FLAG_TRANSLATED", UtilsCursor.getIntByIndex(intFlagTranslatedIdx, cursor));
            item.putString("TXT_TRANSLATED_LANGUAGE", UtilsCursor.getStringByIndex(txtTranslatedLangIdx, cursor));
            item.putString("TXT_NATIVE_LANGUAGE", UtilsCursor.getStringByIndex(txtNativeLangIdx, cursor));
            item.putString("INT_IS_NATIVE", UtilsCursor.getStringByIndex(intIsNativeIdx, cursor));
            item.putLong("INT_IS_LIKED", UtilsCursor.getIntByIndex(intIsLikedIdx, cursor));
            item.putLong("INT_IS_LEFT", UtilsCursor.getIntByIndex(intIsLeftIdx, cursor));
            item.putLong("INT_IS_DELETE", UtilsCursor.getIntByIndex(intIsDeleteIdx, cursor));
            item.putLong("INT_ID_FAV", UtilsCursor.getIntByIndex(intIdFavIdx, cursor));
            cursor.close();
            return item;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;

        }
    }

    /**
     * Returns 1 only when the stored value is exactly 1, otherwise 0, and also 0 when no cursor is
     * returned.
     */
    public int getDeleteStatus(long id) {
        // Running query to get delete status of this object from the database.
        Cursor cursor = controller.rawQuery("SELECT * FROM ChatTable WHERE id = ?",
                new String[]{String.valueOf(id)});
        if (cursor != null) {
            cursor.moveToFirst();
            int deleteIndex = cursor.getColumnIndex("INT_IS_DELETE");
            int chatBallonDeleteStatus = cursor.getInt(deleteIndex);
            cursor.close();
            if (chatBallonDeleteStatus == 1) {

                return 1;
            } else {
                return 0;
            }

        } else {
            return 0;
        }
    }

    /**
     * Same normalization for INT_IS_LIKED; deleteChat treats any value above 0 as a favorite.
     */
    public int getLikeStatus(long id) {
        // Running query to get like status of this object from the database.
        Cursor cursor = controller.rawQuery("SELECT * FROM ChatTable WHERE id = ?",
                new String[]{String.valueOf(id)});
        if (cursor != null) {
            cursor.moveToFirst();
            int likeIndex = cursor.getColumnIndex("INT_IS_LIKED");
            int chatBallonLikeStatus = cursor.getInt(likeIndex);
            cursor.close();
            if (chatBallonLikeStatus == 1) {
                PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>getLikeStatus>> liked object: " +
                        id);

                return 1;
            } else {
                PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>getLikeStatus>> liked object: " +
                        "no object is found");
                return 0;
            }

        } else {
            PTLog.logDebugTagged("ChatTableModel", "ChatTableModel>>ChatBallon>>getLikeStatus>> liked object: " +
                    "no object is found");

            return 0;
        }
    }

    /**
     * Selects which list removeByStatus empties.
     */
    public enum RemoveStatus {
        /**
         * mark remove_favorite
         */
        REMOVE_FAVORITE,
        /**
         * mark remove_history.
         */
        REMOVE_HISTORY;

    }

    /**
     * A DataObject keyed by the ChatTable column names, the same keys insertEntity reads and the
     * loaders write.
     */
    public static class ChatEntity extends BaseEntity {
        /**
         * Constructor
         *
         * @param id the id of the entity.
         */
        public ChatEntity(long id) {
            super(id);
        }

        /**
         * The native language comes before the translated one here, the same order insertChat
         * passes them; swapping either side would store each language in the other's column.
         */
        public ChatEntity(int id, String txtNative, String txtFileName, int intFlagNative,
                          String txtTranslated, int intFlag, String txtNativeLang, String txtTranslatedLang,
                          int intIsNative, int isLiked, int isLeft, int isDelete, int idFav) {
            super(-1L);
            DataObject object = this;
            object.putString("TXT_NATIVE", txtNative);
            object.putString("TXT_FILE_NAME", txtFileName);
            object.putLong("INT_FLAG_NATIVE", intFlagNative);
            object.putString("TXT_TRANSLATED", txtTranslated);
            object.putLong("INT_FLAG_TRANSLATED", intFlag);
            object.putString("TXT_TRANSLATED_LANGUAGE", txtTranslatedLang);
            object.putString("TXT_NATIVE_LANGUAGE", txtNativeLang);
            object.putLong("INT_IS_NATIVE", intIsNative);
            object.putLong("INT_IS_LIKED", isLiked);
            object.putLong("INT_IS_LEFT", isLeft);
            object.putLong("INT_IS_DELETE", isDelete);
            object.putLong("INT_ID_FAV", idFav);

        }

    }

    /**
     * Table describing CHAT database table.
     */
    public static class Table {
    }
}
