/*
 * Loads engine tempo rates from the bundled "engine-tempo-value.json" asset into one process-wide
 * instance and answers lookups by engine name and speed. The constructor reads the asset as text,
 * Gson maps it through TempoEngineModel, and the resulting EngineValue list is cached in mValues.
 * findTempoRate reloads once if that cache is still unset and then scans it.
 */
package com.aldatix.pocketalk.android.sdk.tempo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class TempoValueParse {


    private List<EngineValue> mValues;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile TempoValueParse sTempoValueParse;


    private TempoValueParse(Context context) {
        loadEngineValues(context);
    }

    /**
     * Only the Context passed on the first call is used to load data; later calls return the
     * existing instance unchanged.
     */
    public static TempoValueParse getInstance(Context context){
        if (sTempoValueParse == null) {
            synchronized (TempoValueParse.class) {
                if (sTempoValueParse == null) {
                    sTempoValueParse = new TempoValueParse(context);
                }

            }
        }

        return sTempoValueParse;
    }


    private String loadJsonFromAssets(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("engine-tempo-value.json");
            try {
                // The whole asset is read by a single read() into a buffer sized by available(),
                // then decoded as UTF-8.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                json = new String(buffer, "UTF-8");
            } finally {
                is.close();
            }
        } catch (Exception ex) {
            // unreadable asset: null is returned
        }
        return json;
    }

    /**
     * Method to load all the model classes from json
     */
    private void loadEngineValues(Context context) {
        TempoEngineModel list = null;
        String jsonString = loadJsonFromAssets(context);
        Type type = new TypeToken<TempoEngineModel>() {}.getType();
        list = new Gson().fromJson(jsonString, type);

        // If parsing yields no model, mValues stays unset and findTempoRate tries loading again.
        if(null!=list)
            mValues = (List<EngineValue>) list.getEngineValue();

    }

    /**
     * Method to find the tempo rate using given values
     * @param engine is an engine name
     * @param engineType is an engine type (Normal, Slow, VerySlow)
     */
    public String findTempoRate(Context context, String engine, String engineType){
        String tempoRate = "";
        if(mValues == null){
            loadEngineValues(context);
        }

        for (EngineValue value : mValues){
            if(value.getEngineName().equalsIgnoreCase(engine)){
                // The speed is chosen by comparing each rate object's runtime class simple name
                // with engineType, ignoring case, so "slow", "Normal" or "VERYSLOW" select Slow,
                // Normal or VerySlow; renaming those classes changes the accepted values.
                if(value.getSlow().getClass().getSimpleName().equalsIgnoreCase(engineType)){
                    tempoRate = value.getSlow().getTempoRate();
                    break;
                }else if(value.getNormal().getClass().getSimpleName().equalsIgnoreCase(engineType)){
                    tempoRate = value.getNormal().getTempoRate();
                    break;
                }else if(value.getVerySlow().getClass().getSimpleName().equalsIgnoreCase(engineType)){
                    tempoRate = value.getVerySlow().getTempoRate();
                    break;
                }
            }
        }
      // Returns the empty string when no entry matches both the engine name and the speed.
      return tempoRate;
    }
}
