/*
 * Gson model for full_text_annotation, holding all of the recognized text as one string plus a
 * pages list. The pages list is the root of the pages, blocks, paragraphs, words and symbols
 * hierarchy.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class FullTextAnnotation{

	@SerializedName("pages")
	private List<PagesItem> pages;

	@SerializedName("text")
	private String text;

	public List<PagesItem> getPages(){
		return pages;
	}

	@Override
 	public String toString(){
		return 
			"FullTextAnnotation{" + 
			"pages = '" + pages + '\'' + 
			",text = '" + text + '\'' + 
			"}";
		}
}
