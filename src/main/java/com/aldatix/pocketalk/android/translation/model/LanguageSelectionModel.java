/*
 * Stores the user's chosen languages in an SQLite table of language code and numeric id, and reads
 * country-to-language lists from a per-language asset. execute loads rows into the inherited items
 * list, keeping only codes known to TranslationLanguageModel and putting the newest row first.
 * runQuery reloads every row in table order. replaceLanguage removes the rows for a code and adds
 * a fresh one, so the next load shows that code at the top. createTable must run before any other
 * query touches the table.
 */
package com.aldatix.pocketalk.android.translation.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.BaseDbModel;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.UtilsCursor;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageSelectionModel extends BaseDbModel {
    public LanguageSelectionModel(Context context) {
        super(context);
    }

    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS LanguageSelectionTable(id INTEGER PRIMARY KEY AUTOINCREMENT,TXT_LANGUAGE_CODE TEXT,TXT_LANGUAGE_ID_NATIVE INTEGER);";
    }

    public static LanguageSelectionModel create(Context context) {
        return new LanguageSelectionModel(context);
    }

    /**
     * Reads rows in ascending id order; the first kept row is appended and each later one is
     * inserted at position 0, so items end up newest first, e.g. ids 1, 2, 3 become 3, 2, 1. Rows
     * whose code is missing from languageMap are skipped. items is cleared only when the query
     * returns at least one row, so an empty table leaves the previous list in place.
     */
    private void loadLanguages() {
        Cursor c = this.controller.rawQuery("Select * from LanguageSelectionTable order by id ASC", null);
        if (c != null) {
            if (c.moveToFirst()) {
                this.items.clear();
                do {
                    DataObject item = new LanguageSelectionEntity(UtilsCursor.getIntByName("id", c));
                    String code = UtilsCursor.getStringByName("TXT_LANGUAGE_CODE", c);
                    item.putString("TXT_LANGUAGE_CODE", code);
                    item.putString("TXT_LANGUAGE_ID_NATIVE", UtilsCursor.getStringByName("TXT_LANGUAGE_ID_NATIVE", c));
                    if (TranslationLanguageModel.getInstance(this.context).languageMap.containsKey(code)) {
                        if (this.items.size() == 0) {
                            this.add(item);
                        } else {
                            this.insertAt(0, item);
                        }
                    }
                } while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    @Override
    protected ResponseObject execute() {
        ResponseObject response = new ResponseObject();
        loadLanguages();
        return response;
    }

    @Override
    public long insertEntity(BaseEntity entity) {
        LanguageSelectionEntity item = (LanguageSelectionEntity) entity;
        ContentValues values = new ContentValues();
        values.put("TXT_LANGUAGE_CODE", item.getString("TXT_LANGUAGE_CODE"));
        values.put("TXT_LANGUAGE_ID_NATIVE", Integer.valueOf(item.getInt("TXT_LANGUAGE_ID_NATIVE")));
        return this.controller.insert("LanguageSelectionTable", values);
    }

    @Override
    public void runQuery() {
        // Loads every column of every row, in the order the query returns them.
        loadFromCursor(this.controller.query("LanguageSelectionTable", null, null, null, null, null, null));
    }

    public void createTable() {
        this.controller.execSql(LanguageSelectionModel.getCreateTableSql());
    }

    /**
     * Opens the asset for the app's current language and finds the first country whose English
     * name equals countryName exactly, with case counting. Each listed language parameter is
     * mapped to a display name through TranslationLanguageModel, and entries that map to null are
     * skipped. Returns an empty list when the asset is missing or unreadable or no country
     * matches; after a JSON error it returns the names collected before the error.
     */
    public ArrayList getLanguageNamesForCountry(String countryName) {
        ArrayList languageNames = new ArrayList();
        String filePath = "country_selection_list_" + SettingsManager.getAppLanguageCode(context) + ".json";
        if (Utill.assetExists(this.context, filePath)) {
            String data = Utill.readAssetText(this.context, filePath);

            if (data != null) {
                try {
                    JSONArray countryList = new JSONObject(data).getJSONArray("country_list");
                    if (countryList != null && countryList.length() > 0) {
                        for (int i = 0; i < countryList.length(); i++) {
                            JSONObject jsonObject = countryList.getJSONObject(i);
                            if (jsonObject.getJSONObject("country_name").getString("en").equals(countryName)) {
                                JSONArray languageList = jsonObject.getJSONArray("language_list");
                                if (languageList != null && languageList.length() > 0) {
                                    for (int k = 0; k < languageList.length(); k++) {
                                        String languageName = TranslationLanguageModel.getInstance(context).getLanguageNameForParam(languageList.getString(k));
                                        if (languageName != null) {
                                            languageNames.add(languageName);
                                            PTLog.logDebugTagged("LanguageSelectionModel", ">>>index, name: " + k + ", " + languageName);
                                        }
                                    }
                                }
                                return languageNames;
                            }
                        }
                    }
                } catch (JSONException je) {
                    PTLog.logErrorTagged("LanguageSelectionModel", "LanguageSelectionModel >> JSONException: " + je.toString());
                }
            }
        }
        return languageNames;
    }

    /**
     * Delete and update new language in DB
     *
     * @param langCode      String of new language code
     * @param languageIdNew int of new language id
     */

    public void replaceLanguage(String langCode, int languageIdNew) {
        // Deleting every row with this code before inserting leaves at most one row for it, and
        // its new, higher id makes loadLanguages show it first.
        LanguageSelectionEntity mEntity = new LanguageSelectionEntity(0, langCode, languageIdNew);
        // quotes are doubled so the code cannot break out of the SQL literal
        String whereClause = "TXT_LANGUAGE_CODE='" + String.valueOf(langCode).replace("'", "''") + "'";
        controller.delete("LanguageSelectionTable", whereClause, null);

        insertEntity(mEntity);
    }

    /**
     * Unlike loadLanguages, this empties the list first and keeps every row in cursor order,
     * including codes not found in languageMap.
     */
    protected void loadFromCursor(Cursor c) {
        clear(false);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    DataObject item = new LanguageSelectionEntity(UtilsCursor.getIntByName("id", c));
                    item.putString("TXT_LANGUAGE_CODE", UtilsCursor.getStringByName("TXT_LANGUAGE_CODE", c));
                    item.putString("TXT_LANGUAGE_ID_NATIVE", UtilsCursor.getStringByName("TXT_LANGUAGE_ID_NATIVE", c));
                    add(item);
                } while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    public static class Table {
    }

    public static class LanguageSelectionEntity extends BaseEntity {

        /**
         * Builds an entity for insertion with id -1; only langCode and languageIdNew are stored,
         * the latter under the TXT_LANGUAGE_ID_NATIVE key that insertEntity reads back.
         */
        public LanguageSelectionEntity(int languageIdNative, String langCode, int languageIdNew) {
            super(-1L);
            this.putString("TXT_LANGUAGE_CODE", langCode);
            this.putLong("TXT_LANGUAGE_ID_NATIVE", languageIdNew);
        }


        public LanguageSelectionEntity(long mId) {
            super(mId);
        }
    }
}
