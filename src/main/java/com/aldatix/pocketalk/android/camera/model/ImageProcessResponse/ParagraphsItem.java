/*
 * Gson model for one paragraph inside a block, holding its bounding_box, property and words list.
 * getWords returns null when the paragraph has no words key, so callers must check the result
 * before looping over it.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class ParagraphsItem{

	@SerializedName("bounding_box")
	private BoundingBox boundingBox;

	@SerializedName("property")
	private Property property;

	@SerializedName("words")
	private List<WordsItem> words;

	public List<WordsItem> getWords(){
		return words;
	}

	@Override
 	public String toString(){
		return 
			"ParagraphsItem{" + 
			"boundingBox = '" + boundingBox + '\'' + 
			",property = '" + property + '\'' + 
			",words = '" + words + '\'' + 
			"}";
		}
}
