/*
 * Gson model used by pages, blocks, paragraphs, words and symbols alike, carrying
 * detected_languages and detected_break. Each getter returns null when its key is missing at that
 * level of the JSON.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class Property{

	@SerializedName("detected_languages")
	private List<DetectedLanguagesItem> detectedLanguages;

	@SerializedName("detected_break")
	private DetectedBreak detectedBreak;

	public DetectedBreak getDetectedBreak(){
		return detectedBreak;
	}

	public List<DetectedLanguagesItem> getDetectedLanguages(){
		return detectedLanguages;
	}

	@Override
 	public String toString(){
		return 
			"Property{" + 
			"detectedLanguages = '" + detectedLanguages + '\'' + 
			",detectedBreak = '" + detectedBreak + '\'' + 
			"}";
		}
}
