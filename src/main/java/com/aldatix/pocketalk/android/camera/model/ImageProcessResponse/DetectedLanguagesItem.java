/*
 * Gson model for one detected_languages entry, which pairs a language_code with a confidence
 * score.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

public class DetectedLanguagesItem{

	/**
	 * The confidence is a primitive double, so a missing key leaves 0.0 rather than null; only
	 * toString reads it.
	 */
	@SerializedName("confidence")
	private double confidence;

	@SerializedName("language_code")
	private String languageCode;

	public String getLanguageCode(){
		return languageCode;
	}

	@Override
 	public String toString(){
		return 
			"DetectedLanguagesItem{" + 
			"confidence = '" + confidence + '\'' + 
			",languageCode = '" + languageCode + '\'' + 
			"}";
		}
}
