/*
 * Gson model for one entry of the responses array. It gives two views of the same recognition:
 * full_text_annotation with its nested pages, and the flat text_annotations list.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class ResponsesItem{

	@SerializedName("full_text_annotation")
	private FullTextAnnotation fullTextAnnotation;

	/**
	 * ImageProcessingResponse reads only the first element of this list.
	 */
	@SerializedName("text_annotations")
	private List<TextAnnotationsItem> textAnnotations;

	public FullTextAnnotation getFullTextAnnotation(){
		return fullTextAnnotation;
	}

	public List<TextAnnotationsItem> getTextAnnotations(){
		return textAnnotations;
	}

	@Override
 	public String toString(){
		return 
			"ResponsesItem{" + 
			"fullTextAnnotation = '" + fullTextAnnotation + '\'' + 
			",textAnnotations = '" + textAnnotations + '\'' + 
			"}";
		}
}
