/*
 * Gson model wrapping the type string of a detected_break. getType returns the string as it was
 * read, or null when it is missing.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("NullableProblems")
public class DetectedBreak{

	@SerializedName("type")
	private String type;

	public String getType(){
		return type;
	}

	@Override
 	public String toString(){
		return 
			"DetectedBreak{" + 
			"type = '" + type + '\'' + 
			"}";
		}
}
