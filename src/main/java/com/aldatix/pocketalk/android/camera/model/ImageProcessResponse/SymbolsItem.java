/*
 * Gson model for one symbol inside a word, the deepest level of the hierarchy. It holds the
 * symbol's text, bounding_box and property, and each is null when missing from the JSON.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

public class SymbolsItem{

	@SerializedName("bounding_box")
	private BoundingBox boundingBox;

	@SerializedName("property")
	private Property property;

	@SerializedName("text")
	private String text;

	public BoundingBox getBoundingBox(){
		return boundingBox;
	}

	public Property getProperty(){
		return property;
	}

	public String getText(){
		return text;
	}

	@Override
 	public String toString(){
		return 
			"SymbolsItem{" + 
			"boundingBox = '" + boundingBox + '\'' + 
			",property = '" + property + '\'' + 
			",text = '" + text + '\'' + 
			"}";
		}
}
