package com.aldatix.pocketalk.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * class to represent json response for Language detection API
 *
 */
public class LanguageDetectionModel {

    @SerializedName("detect_response")
    @Expose
    private DetectResponse detectResponse;

    @SerializedName("result_code")
    @Expose
    private String resultCode;

    /**
     * gives detect response object
     *
     * @return detectResponse
     */
    public DetectResponse getDetectResponse() {
        return detectResponse;
    }


    /**
     * gives Result code of API
     *
     * @return resultCode
     */
    public String getResultCode() {
        return resultCode;
    }



    /**
     * Holds the detection candidates. getLanguages returns a raw List of Languages, or null when
     * the JSON has no languages key.
     */
    public static class DetectResponse {
        @SerializedName("languages")
        @Expose
        private List<Languages> languages = null;

        /**
         * list of languages due to detection
         * @return languages
         */
        public List getLanguages() {
            return languages;
        }

    }

    /**
     * One detected language with its code and confidence score.
     */
    public static class Languages{
        @SerializedName("confidence")
        @Expose
        private float confidence;
        @SerializedName("language_code")
        @Expose
        private String languageCode;

        /**
         * Detected language code
         *
         * @return languageCode
         */
        public String getLanguageCode() {
            return languageCode;
        }
    }

}
