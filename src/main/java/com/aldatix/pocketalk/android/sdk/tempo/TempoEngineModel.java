/*
 * Gson root of the tempo JSON; its "engine_value" array becomes the list that TempoValueParse
 * casts back to EngineValue.
 */
package com.aldatix.pocketalk.android.sdk.tempo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TempoEngineModel {
    @SerializedName("engine_value")
    @Expose
    private List<EngineValue> engineValue = null;

    public List getEngineValue() {
        return engineValue;
    }



}
