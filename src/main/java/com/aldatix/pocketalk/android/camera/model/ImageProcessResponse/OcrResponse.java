/*
 * Gson model holding the responses list of an ocr_response. ImageProcessingResponse reads only its
 * first entry, and its getters return null when this list is null or empty.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class OcrResponse{

	@SerializedName("responses")
	private List<ResponsesItem> responses;

	public List<ResponsesItem> getResponses(){
		return responses;
	}

	@Override
 	public String toString(){
		return 
			"OcrResponse{" + 
			"responses = '" + responses + '\'' + 
			"}";
		}
}
