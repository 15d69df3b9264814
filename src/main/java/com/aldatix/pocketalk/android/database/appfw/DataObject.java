/*
 * JSON object whose typed getters pass the error message to PTLog and return fallback values
 * instead of throwing when a key is missing or holds the wrong type. The long constructor stores
 * the ID under the key "ID", and getId reads it back through getValue. The string constructor
 * parses JSON and sets no ID itself.
 */
package com.aldatix.pocketalk.android.database.appfw;

import com.aldatix.pocketalk.android.util.PTLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DataObject extends JSONObject{
	private String idKey = "ID";

	public DataObject(long id){
		super();
		putLong(idKey, id);
	}
	
	public DataObject(String json)throws JSONException{
		super(json);
	}
	
	public long getId(){
		return (Long) getValue(idKey);
		
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	public Object getValue(String key){
		Object obj = null;
		try{
			obj = get(key);
		}catch(JSONException e){
			PTLog.logDebugTagged("DataObject", e.getMessage());
		}
		return obj;
	}

	public void putLong(String key, long value){
		try{
			put(key, value);
		}catch(JSONException e){
			PTLog.logDebugTagged("DataObject", e.getMessage());
		}
	}
	
	public void putString(String key, String value){
		try{
			put(key, value);
		}catch(JSONException e){
			PTLog.logDebugTagged("DataObject", e.getMessage());
		}
	}

    @Override
    public boolean getBoolean(String key) {
        try{
            return super.getBoolean(key);
        }catch(JSONException e){
            PTLog.logDebugTagged("DataObject", e.getMessage());
            return false;
        }
    }

    @Override
	public int getInt(String key) {
		try{
			return super.getInt(key);
		}catch(JSONException e){
			PTLog.logDebugTagged("DataObject", e.getMessage());
			// Sentinel for a failed read; a stored value equal to it cannot be told apart from a
			// failure.
			return -999999999;
		}
	}
	
	@Override
	public long getLong(String key){
		try{
			return super.getLong(key);
		}catch(JSONException e){
			PTLog.logDebugTagged("DataObject", e.getMessage());
			return -999999999l;
		}
	}
	
	@Override
	public String getString(String key) {
		try{
			return super.getString(key);
		}catch(JSONException e){
			PTLog.logDebugTagged("DataObject", e.getMessage());
			// Callers must handle null for a missing or unreadable key.
			return null;
		}
	}
}
