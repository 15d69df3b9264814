package com.aldatix.pocketalk.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * class to represent json response for TTS API
 */

public class TTSResponseModel {

    /**
     * Gson fills these fields from the TTS JSON reply; any key that is missing stays null.
     */
    @SerializedName("codec")
    @Expose
    private String codec;
    @SerializedName("tempo")
    @Expose
    private String tempo;
    @SerializedName("tts")
    @Expose
    private String tts;
    @SerializedName("result_code")
    @Expose
    private String resultCode;

    /**
     * gives codec
     *
     * @return codec
     */
    public String getCodec() {
        return codec;
    }


    /**
     * gives tts value of TTS API
     *
     * @return tts
     */
    public String getTts() {
        return tts;
    }

}
