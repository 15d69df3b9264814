/*
 * Gson model for one entry of the engine tempo JSON: an engine name plus its slow, normal and
 * very-slow rate objects, which TempoValueParse searches by engine name.
 */
package com.aldatix.pocketalk.android.sdk.tempo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EngineValue {

    @SerializedName("engine_name")
    @Expose
    private String engineName;
    @SerializedName("slow")
    @Expose
    private Slow slow;
    @SerializedName("normal")
    @Expose
    private Normal normal;
    @SerializedName("verySlow")
    @Expose
    private VerySlow verySlow;

    public String getEngineName() {
        return engineName;
    }

    public Slow getSlow() {
        return slow;
    }

    public Normal getNormal() {
        return normal;
    }

    public VerySlow getVerySlow() {
        return verySlow;
    }



}
