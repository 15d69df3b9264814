/*
 * Top-level Gson model for the reply, holding a result_code string and an ocr_response. The first
 * entry of that response's responses list supplies both the full-text annotation and the first
 * text annotation.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

public class ImageProcessingResponse{

	@SerializedName("result_code")
	private String resultCode;

	@SerializedName("ocr_response")
	private OcrResponse ocrResponse;

	/**
	 * Returns responses[0] without risk of a null pointer. It returns null when ocr_response is
	 * missing or its list is null or empty, so both public getters share one check.
	 */
	private ResponsesItem getFirstResponse() {
		if (ocrResponse != null) {
			if (ocrResponse.getResponses() != null && ocrResponse.getResponses().size() > 0) {
				return ocrResponse.getResponses().get(0);
			}
		}
		return null;
	}

	public FullTextAnnotation getFullTextAnnotation() {
		ResponsesItem response = getFirstResponse();
		if (response != null) {
			if (response.getFullTextAnnotation() != null) {
				return response.getFullTextAnnotation();
			}
		}
		return null;
	}

	public String getResultCode(){
		return resultCode;
	}

	/**
	 * Returns only element 0 of text_annotations. It gives null if any level on the way is missing
	 * or the list is empty.
	 */
	public TextAnnotationsItem getTextAnnotation() {
		ResponsesItem response = getFirstResponse();
		if (response != null) {
			if (response.getTextAnnotations() != null && response.getTextAnnotations().size() > 0) {
				return response.getTextAnnotations().get(0);
			}
		}
		return null;
	}

	@Override
 	public String toString(){
		return 
			"ImageProcessingResponse{" + 
			"result_code = '" + resultCode + '\'' + 
			",ocr_response = '" + ocrResponse + '\'' + 
			"}";
		}
}
