/*
 * Holds the "tempo_rate" string for very slow speed; findTempoRate selects it by this class's
 * simple name.
 */
package com.aldatix.pocketalk.android.sdk.tempo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerySlow {

    @SerializedName("tempo_rate")
    @Expose
    private String tempoRate;

    public String getTempoRate() {
        return tempoRate;
    }

}
