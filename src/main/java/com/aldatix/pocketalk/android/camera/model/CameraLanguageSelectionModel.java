/*
 * Persists camera language selections in CameraLanguageSelectionTable, one row per language code
 * with a native-language id. It loads them into the inherited items list, most recently saved
 * first. saveSelection deletes any row with the same code before inserting, so each code appears
 * once and a re-saved code gets the highest id. Loading filters codes against the language map of
 * the CameraTranslationLanguageModel singleton, so that map should be filled before execute runs.
 * updateAutoRecognition rewrites a stored comma-separated code to the current default option.
 */
package com.aldatix.pocketalk.android.camera.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.BaseDbModel;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.DatabaseController;
import com.aldatix.pocketalk.android.database.UtilsCursor;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.util.PTLog;

public class CameraLanguageSelectionModel extends BaseDbModel {

    public static class Table {
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static CameraLanguageSelectionModel getInstance(final Context context) {
        return new CameraLanguageSelectionModel(context);
    }

    private final String logTag =getClass().getSimpleName();
    public CameraLanguageSelectionModel(
        final Context context) {
        super(context);
    }

    public static String createTableSql(){
        return "CREATE TABLE IF NOT EXISTS " + "CameraLanguageSelectionTable" + "(" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "TXT_LANGUAGE_CODE" + " TEXT," +
                "TXT_LANGUAGE_ID_NATIVE"  + " INTEGER" + ");";
    }

    /**
     * This method resolves the Language setting based on provided string
     * and then based on string return the language identifier
     *
     * @param context      - Application Context
     * @param languageCode - languageCode providing whether to resolve native
     *                     or target language
     * @return resolved language identifier
     */
    public static String resolveLanguageSetting(final Context context, final String languageCode) {
        // Only the two position keys are looked up in settings; any other string is treated as an
        // already resolved code and returned as is. A null languageCode throws
        // NullPointerException.
        if (languageCode.equals("camera_selected_position_native_language") ||
            languageCode.equals("camera_selected_position_target_language")) {
            return (languageCode.equals("camera_selected_position_native_language"))? SettingsManager.getCameraSelectedPositionNativeLanguage(context) : SettingsManager.getCameraSelectedPositionTargetLanguage(context);
        } else {
            return languageCode;
        }
    }

    public static class LanguageSelectionEntity extends BaseEntity {
        public LanguageSelectionEntity(final long id){
            super(id);
        }

        /**
         * The id argument is not used. The entity starts with id -1, so the database assigns the
         * row id on insert.
         */
        public LanguageSelectionEntity(final int id, final String code,final int idNative){
            super(-1L);
            this.putString("TXT_LANGUAGE_CODE", code);
            this.putLong("TXT_LANGUAGE_ID_NATIVE", idNative);
        }
    }

    @Override
    protected ResponseObject execute() {
        ResponseObject response = new ResponseObject();
        loadSelectionsIntoList();
        return response;
    }

    @Override
    public long insertEntity(BaseEntity entity) {
        // The entity must be a LanguageSelectionEntity, or the cast throws ClassCastException.
        LanguageSelectionEntity selectionEntity=(LanguageSelectionEntity)entity;
        ContentValues input = new ContentValues();
        input.put("TXT_LANGUAGE_CODE", selectionEntity.getString("TXT_LANGUAGE_CODE"));
        input.put("TXT_LANGUAGE_ID_NATIVE", selectionEntity.getInt("TXT_LANGUAGE_ID_NATIVE"));

        return controller.insert("CameraLanguageSelectionTable", input);
    }

    @Override
    public void runQuery() {
        Cursor cursor=controller.query(
            "CameraLanguageSelectionTable",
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
     * Method that is responsible to lookup data in DB and load into memory
     */
    private void loadSelectionsIntoList() {
        // Rows are read oldest first (ascending id), and every kept row after the first is
        // inserted at index 0, so items ends up newest first. Example: ids 1, 2, 3 give items 3,
        // 2, 1.
        String query = "Select * from CameraLanguageSelectionTable order by id ASC";
        Cursor c = controller.rawQuery(query, null);
        if (c != null) {
            if (c.moveToFirst()) {
                // items is cleared only when at least one row exists, so an empty table leaves
                // earlier contents in items.
                items.clear();
                do {
                    DataObject e = new LanguageSelectionEntity(UtilsCursor.getIntByName("id",c));
                    //set the native language code
                    String lang = UtilsCursor.getStringByName("TXT_LANGUAGE_CODE",c);
                    e.putString("TXT_LANGUAGE_CODE", lang);
                    e.putString("TXT_LANGUAGE_ID_NATIVE", UtilsCursor.getStringByName("TXT_LANGUAGE_ID_NATIVE",c));
                    // Keep only known language codes or locale specific codes
                    if (CameraTranslationLanguageModel.getInstance(context).languageMap.containsKey(lang) || lang.contains(",")) {
                        if (items.size() == 0) {
                            add(e);
                        } else {
                            insertAt(0, e);
                        }
                    }
                } while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
    }


    public void saveSelection(final String key, final int languageIdNative) {
        LanguageSelectionEntity entity = new LanguageSelectionEntity(0, key,languageIdNative);

        //Delete all item with  the same key
        controller.delete("CameraLanguageSelectionTable","TXT_LANGUAGE_CODE=?",new String[]{String.valueOf(key)});
        insertEntity(entity);
    }

    protected void loadFromCursor(Cursor c) {
        // Unlike loadSelectionsIntoList, rows are kept in cursor order and are not filtered.
        clear(false);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    DataObject e = new LanguageSelectionEntity(UtilsCursor.getIntByName("id",c));
                    e.putString("TXT_LANGUAGE_CODE", UtilsCursor.getStringByName("TXT_LANGUAGE_CODE",c));
                    e.putString("TXT_LANGUAGE_ID_NATIVE", UtilsCursor.getStringByName("TXT_LANGUAGE_ID_NATIVE",c));
                    add (e);
                }while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
        }

    }

    public int updateSelection(final BaseEntity entity) {
        LanguageSelectionEntity selectionEntity=(LanguageSelectionEntity)entity;

        ContentValues cv = new ContentValues();
        cv.put("TXT_LANGUAGE_CODE",selectionEntity.getString("TXT_LANGUAGE_CODE"));
        cv.put("TXT_LANGUAGE_ID_NATIVE",selectionEntity.getInt("TXT_LANGUAGE_ID_NATIVE"));

        // updating row
        String whereClause = "id=?";
        // Targets the row by the entity's own id, so the entity must carry the id of an existing
        // row. Returns the value from controller.update.
        String [] whereArgs={DatabaseController.longToString(
            entity.getId())};
        return controller.update("CameraLanguageSelectionTable", cv, whereClause, whereArgs);
    }

    /**
     * Replaces a stored locale specific (comma separated) language code
     * with the current default language option.
     */
    public void updateAutoRecognition() {
        PTLog.logDebugTagged(logTag,"updateAutomaticRecognitionIfNeeded>> start");
        // Only the first row whose code contains a comma is examined; any further comma-separated
        // rows stay unchanged.
        final String querySql = "SELECT * FROM CameraLanguageSelectionTable WHERE " +
            "TXT_LANGUAGE_CODE " + " LIKE '%,%' LIMIT 1";
        Cursor cursor = controller.rawQuery(querySql, null);
        PTLog.logDebugTagged(logTag,"updateAutomaticRecognitionIfNeeded>> is cursor null: "+(cursor==null));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String code = UtilsCursor.getStringByName("TXT_LANGUAGE_CODE",cursor);
                String codeDefault=SettingsManager.getDefaultLanguageOption(context);
                int languageNative=UtilsCursor.getIntByName("TXT_LANGUAGE_ID_NATIVE",cursor);
                int id = UtilsCursor.getIntByName("id",cursor);

                // Update only if the stored code differs from the current default
                if (!codeDefault.equals(code)) {
                    PTLog.logDebugTagged(logTag,"updateAutomaticRecognitionIfNeeded>> needed true");
                    LanguageSelectionEntity entity = new LanguageSelectionEntity(id);
                    entity.putString("TXT_LANGUAGE_CODE", codeDefault);
                    entity.putLong("TXT_LANGUAGE_ID_NATIVE", languageNative);
                    int rowAffected = updateSelection(entity);
                    PTLog.logDebugTagged(logTag,"updateAutomaticRecognitionIfNeeded>> row effected: "+rowAffected);
                } else {
                    PTLog.logDebugTagged(logTag,"updateAutomaticRecognitionIfNeeded>> needed false");
                }
                PTLog.logDebugTagged(logTag,"updateAutomaticRecognitionIfNeeded>> end");
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
