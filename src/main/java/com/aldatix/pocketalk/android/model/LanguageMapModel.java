/*
 * Keeps a SQLite table that maps spoken language names to language codes, filled from an XML
 * asset. execute reads each item element's attribute values by position, as code, translated code,
 * then up to seven trimmed lowercase names, and inserts one row per item inside a single
 * transaction. findLanguageCode takes spoken text and looks for a row whose code matches the
 * current app language and one of whose seven names matches the text, returning that row's
 * translated code. recreateTable drops and rebuilds the table before refilling it, and runQuery
 * loads every row into the in-memory item list via readEntries.
 */
package com.aldatix.pocketalk.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.BaseDbModel;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.UtilsCursor;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.util.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LanguageMapModel extends BaseDbModel {

	/**
	 * Shared lazily created instance; the context given on the first getInstance call is the one
	 * it keeps, and later arguments are ignored.
	 */
	public static LanguageMapModel instance;

	private String mappingFileName;

	public LanguageMapModel(Context context) {
		super(context);
		this.mappingFileName = "language_mapping_by_voice.xml";
	}

	/**
	 * Return instance
	 */
	public static LanguageMapModel getInstance(Context context) {
		if (instance == null) {
			instance = new LanguageMapModel(context);
		}
		return instance;
	}

	/**
	 * Drop and create table with default data.
	 */
	public void recreateTable(){
		// Dropping before creating makes the table follow the current createTableSql columns even
		// if an older layout exists.
		controller.execSql(dropTableSql());
		controller.execSql(createTableSql());
		clearTable();
		run();
	}

	@Override
	protected ResponseObject execute() {
		if(this.mappingFileName == null || this.mappingFileName.equals("")) {
			PTLog.logDebugTagged("LanguageMapModel", "doExecute() >> filename  is null");
			return null;
		}
		// load xml
		XMLParser parser = new XMLParser();
		parser.loadXmlFromAssets(this.context, this.mappingFileName);
		NodeList item = parser.getElementsByTagName("item");

		// do entries cleaning
		clear(false);

		PTLog.logDebugTagged("LanguageMapModel", "doExecute() >> starting transaction");
		// All inserts below run inside one transaction and are committed together at the end of
		// the loop.
		controller.beginTransaction();

		// insert value entries in table
		for (int i = 0; i < item.getLength(); i++) {
			Node node = item.item(i);
			NamedNodeMap nodeMap = node.getAttributes();
			// Values are kept by position, in the order the parser's NamedNodeMap returns them;
			// null values become "" so later positions do not shift.
			List<String> nodeValue = new ArrayList<String>();
			for (int j = 0; j < nodeMap.getLength(); j++) {
				Node attributeNode = nodeMap.item(j);
				if (attributeNode.getNodeValue() != null) {
					nodeValue.add(attributeNode.getNodeValue());
				}else{
					nodeValue.add("");
				} // end-if
			} // end-for
			// Positions 0 and 1 are the code and translated code, taken as written; an item with
			// fewer than three attributes makes get(2) throw IndexOutOfBoundsException.
			String locale = nodeValue.get(0);
			String locale_tr = nodeValue.get(1);

			// Names are trimmed and lowercased before storage, for example " English " becomes
			// "english".
			String valOne = nodeValue.get(2).trim().toLowerCase();
			String valTwo = "";
			String valThree = "";
			String valFour = "";
			String valFive = "";
			String valSix = "";
			String valSeven = "";

			// Names past the first are optional; an item with five attributes fills valOne to
			// valThree and leaves valFour to valSeven as "".
			if(nodeValue.size() > 3){
				valTwo = nodeValue.get(3).trim().toLowerCase();
			}

			if(nodeValue.size() > 4){
				valThree = nodeValue.get(4).trim().toLowerCase();
			}

			if(nodeValue.size() > 5){
				valFour = nodeValue.get(5).trim().toLowerCase();
			}

			if(nodeValue.size() > 6){
				valFive = nodeValue.get(6).trim().toLowerCase();
			}

			if(nodeValue.size() > 7){
				valSix = nodeValue.get(7).trim().toLowerCase();
			}

			if(nodeValue.size() > 8){
				valSeven = nodeValue.get(8).trim().toLowerCase();
			}
			insertMapping(locale, locale_tr, valOne, valTwo, valThree, valFour, valFive,valSix,valSeven);
		}

		PTLog.logDebugTagged("LanguageMapModel", "doExecute() >> ending transaction");
		controller.commitTransaction();
		return null;

	}

	/**
	 * Inserts entity into database.
	 */
	@Override
	public long insertEntity(BaseEntity entity) {
		// The entity must be a LanguageMapEntity or the cast throws; each column is copied under
		// its own name from the entity's string map.
		LanguageMapEntity mapEntity = (LanguageMapEntity)entity;
		ContentValues value = new ContentValues();
		value.put(Table.COL_TXT_CODE, mapEntity.getString(Table.COL_TXT_CODE));
		value.put(Table.COL_TXT_CODE_TR, mapEntity.getString(Table.COL_TXT_CODE_TR));
		value.put(Table.COL_TXT_VALUE_ONE, mapEntity.getString(Table.COL_TXT_VALUE_ONE));
		value.put(Table.COL_TXT_VALUE_TWO, mapEntity.getString(Table.COL_TXT_VALUE_TWO));
		value.put(Table.COL_TXT_VALUE_THREE, mapEntity.getString(Table.COL_TXT_VALUE_THREE));
		value.put(Table.COL_TXT_VALUE_FOUR, mapEntity.getString(Table.COL_TXT_VALUE_FOUR));
		value.put(Table.COL_TXT_VALUE_FIVE, mapEntity.getString(Table.COL_TXT_VALUE_FIVE));
		value.put(Table.COL_TXT_VALUE_SIX, mapEntity.getString(Table.COL_TXT_VALUE_SIX));
		value.put(Table.COL_TXT_VALUE_SEVEN, mapEntity.getString(Table.COL_TXT_VALUE_SEVEN));
		return controller.insert(Table.TABLE_NAME, value);
	}

	/**
	 * Reads all rows of the table into the item list
	 */
	@Override
	public void runQuery() {
		// No selection or ordering is given, so every row comes back in the database's order.
		Cursor cursor = controller.query(Table.TABLE_NAME, null, null, null, null, null, null);
		readEntries(cursor);
	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless and leaves existing rows in place.
	 */
	public void createTable() {
		PTLog.logDebugTagged("LanguageMapModel", "createTable() >> creating table if required: ");
		controller.execSql(createTableSql());
	}

	/**
	 * With no where clause every row is deleted; the table itself stays.
	 */
	public void clearTable() {
		controller.delete(Table.TABLE_NAME, null, null);
	}

	/**
	 * This method will get Language code on the basis of String Value
	 * @param lang
	 * @return String
	 */
	public String findLanguageCode(String lang) {
		PTLog.logDebugTagged("LanguageMapModel", "getLanguageCode() >> searching language code for: " + lang);

		// Only surrounding spaces are removed here; case is ignored by COLLATE NOCASE in the
		// query, and a null lang throws at trim.
		String value = lang.trim();
		// One row matches when its TXT_CODE equals the app language and any of the seven names
		// equals the text; for example, with app code X, input " ABC " matches a row of code X
		// whose TXT_VALUE_THREE is "abc".
		String selectQuery = "SELECT * FROM " + Table.TABLE_NAME + " WHERE " + Table.COL_TXT_CODE + " = ? COLLATE NOCASE AND" +
				" ( " +
				Table.COL_TXT_VALUE_ONE + " = ? COLLATE NOCASE OR " +
				Table.COL_TXT_VALUE_TWO + " = ? COLLATE NOCASE OR " +
				Table.COL_TXT_VALUE_THREE + " = ? COLLATE NOCASE OR " +
				Table.COL_TXT_VALUE_FOUR + " = ? COLLATE NOCASE OR " +
				Table.COL_TXT_VALUE_FIVE + " = ? COLLATE NOCASE OR " +
				Table.COL_TXT_VALUE_SIX + " = ? COLLATE NOCASE OR " +
				Table.COL_TXT_VALUE_SEVEN + " = ? COLLATE NOCASE ) LIMIT 1";
		// The first argument fills the TXT_CODE placeholder and the same trimmed value fills all
		// seven name placeholders; a null app code becomes the string "null" through
		// String.valueOf.
		String[] selectionArgs = new String[] {
				String.valueOf(SettingsManager.getAppLanguageCode(this.context)),
				value, value, value, value, value, value, value
		};


		Cursor c = controller.rawQuery(selectQuery, selectionArgs);
		String locale = "";
		// A null cursor and a query with no match both end with "" returned.
		if (c == null) {
			PTLog.logDebugTagged("LanguageMapModel", "Selected language code by voice: " + locale);
			return "";
		}
		if (c.moveToFirst()) {
			// LIMIT 1 means this loop runs at most once, leaving locale as the TXT_CODE_TR of the
			// single match.
			do {
				locale = UtilsCursor.getStringByName(Table.COL_TXT_CODE_TR, c);
			} while (c.moveToNext());
		}
		if (!c.isClosed()) {
			c.close();
		}
		PTLog.logDebugTagged("LanguageMapModel", "Selected language code by voice: " + locale);
		return locale;
	}

	/**
	 * Counts by loading every row into a cursor; a null cursor gives 0.
	 */
	public int getRowCount() {
		Cursor c = controller.rawQuery("SELECT  * FROM "
				+ Table.TABLE_NAME, null);
		int rowCount = 0;
		if (c != null) {
			rowCount = c.getCount();
			if (!c.isClosed()) {
				c.close();
			}
		}
		return rowCount;
	}

	/**
	 * Inserts entity into database. This method will create entity and insert in database
	 */
	public void insertMapping(String code, String code_tr, String val_one,
							  String val_two, String val_three, String val_four,
							  String val_five, String val_six, String val_seven){
		// The id argument of 0 has no effect, because this constructor always passes -1 to its
		// parent.
		LanguageMapEntity entity = new LanguageMapEntity(0, code, code_tr, val_one,val_two,val_three,val_four,val_five,val_six,val_seven);
		insertEntity(entity);
	}

	/**
	 * Replaces the item list with one LanguageMapEntity per cursor row, keyed by column name, and
	 * closes the cursor afterwards; a null cursor leaves the list empty.
	 */
	protected void readEntries(Cursor cursor) {
		// clean entries before read
		clear(false);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Unlike inserted entities, rows read back carry the database's own id column
					// value.
					DataObject coloums = new LanguageMapEntity(UtilsCursor.getIntByName("id", cursor));
					coloums.putString(Table.COL_TXT_CODE, UtilsCursor.getStringByName(Table.COL_TXT_CODE, cursor));
					coloums.putString(Table.COL_TXT_CODE_TR, UtilsCursor.getStringByName(Table.COL_TXT_CODE_TR, cursor));
					coloums.putString(Table.COL_TXT_VALUE_ONE, UtilsCursor.getStringByName(Table.COL_TXT_VALUE_ONE, cursor));
					coloums.putString(Table.COL_TXT_VALUE_TWO, UtilsCursor.getStringByName(Table.COL_TXT_VALUE_TWO, cursor));
					coloums.putString(Table.COL_TXT_VALUE_THREE, UtilsCursor.getStringByName(Table.COL_TXT_VALUE_THREE, cursor));
					coloums.putString(Table.COL_TXT_VALUE_FOUR, UtilsCursor.getStringByName(Table.COL_TXT_VALUE_FOUR, cursor));
					coloums.putString(Table.COL_TXT_VALUE_FIVE, UtilsCursor.getStringByName(Table.COL_TXT_VALUE_FIVE, cursor));
					coloums.putString(Table.COL_TXT_VALUE_SIX, UtilsCursor.getStringByName(Table.COL_TXT_VALUE_SIX, cursor));
					coloums.putString(Table.COL_TXT_VALUE_SEVEN, UtilsCursor.getStringByName(Table.COL_TXT_VALUE_SEVEN, cursor));

					add(coloums); // save to list
				} while (cursor.moveToNext());
			}
			// closing connection
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Column names shared by the CREATE statement, the insert values, the lookup query and the
	 * entity keys, so renaming one here changes all of them.
	 */
	public static class Table {

		public static final String TABLE_NAME = "LanguageMap";

		public static final String COL_TXT_CODE = "TXT_CODE";

		public static final String COL_TXT_CODE_TR = "TXT_CODE_TR";

		public static final String COL_TXT_VALUE_ONE = "TXT_VALUE_ONE";

		public static final String COL_TXT_VALUE_TWO = "TXT_VALUE_TWO";

		public static final String COL_TXT_VALUE_THREE = "TXT_VALUE_THREE";

		public static final String COL_TXT_VALUE_FOUR = "TXT_VALUE_FOUR";

		public static final String COL_TXT_VALUE_FIVE = "TXT_VALUE_FIVE";

		public static final String COL_TXT_VALUE_SIX = "TXT_VALUE_SIX";

		public static final String COL_TXT_VALUE_SEVEN = "TXT_VALUE_SEVEN";
	}

	/**
	 * id is the only non-TEXT column; all code and name columns are plain TEXT with no
	 * constraints, so duplicate mappings are allowed.
	 */
	public static String createTableSql() {
		return "CREATE TABLE IF NOT EXISTS " + Table.TABLE_NAME + "("
				+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Table.COL_TXT_CODE + " TEXT,"
				+ Table.COL_TXT_CODE_TR + " TEXT,"
				+ Table.COL_TXT_VALUE_ONE + " TEXT,"
				+ Table.COL_TXT_VALUE_TWO + " TEXT,"
				+ Table.COL_TXT_VALUE_THREE + " TEXT,"
				+ Table.COL_TXT_VALUE_FOUR + " TEXT,"
				+ Table.COL_TXT_VALUE_FIVE + " TEXT,"
				+ Table.COL_TXT_VALUE_SIX + " TEXT,"
				+ Table.COL_TXT_VALUE_SEVEN + " TEXT"
				+ ");";
	}

	public static String dropTableSql() {
		return "DROP TABLE IF EXISTS " + Table.TABLE_NAME;
	}

	/**
	 * Map entity class
	 */
	public static class LanguageMapEntity extends BaseEntity {

		/**
		 * Used by readEntries to build a row object around an existing database id.
		 */
		public LanguageMapEntity(long id) {
			super(id);
		}

		public LanguageMapEntity(int id, String code, String code_tr, String val_one,
								  String val_two, String val_three, String val_four,
								  String val_five,String val_six,String val_seven) {
			super(-1);
			putString(Table.COL_TXT_CODE, code);
			putString(Table.COL_TXT_CODE_TR, code_tr);
			putString(Table.COL_TXT_VALUE_ONE, val_one);
			putString(Table.COL_TXT_VALUE_TWO, val_two);
			putString(Table.COL_TXT_VALUE_THREE, val_three);
			putString(Table.COL_TXT_VALUE_FOUR, val_four);
			putString(Table.COL_TXT_VALUE_FIVE, val_five);
			putString(Table.COL_TXT_VALUE_SIX, val_six);
			putString(Table.COL_TXT_VALUE_SEVEN, val_seven);
		}
    }
}
