/*
 * Gson model for one block of recognized text, holding its block_type, bounding_box, property and
 * paragraphs list. Gson fills each field from the JSON key of the same name, and a field stays
 * null when its key is missing.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class BlocksItem{

	@SerializedName("block_type")
	private String blockType;

	@SerializedName("bounding_box")
	private BoundingBox boundingBox;

	@SerializedName("paragraphs")
	private List<ParagraphsItem> paragraphs;

	@SerializedName("property")
	private Property property;

	public BoundingBox getBoundingBox(){
		return boundingBox;
	}

	/**
	 * Returns the list exactly as it was deserialized, or null when the block had no paragraphs
	 * key.
	 */
	public List<ParagraphsItem> getParagraphs(){
		return paragraphs;
	}

	@Override
 	public String toString(){
		return 
			"BlocksItem{" + 
			"boundingBox = '" + boundingBox + '\'' + 
			",blockType = '" + blockType + '\'' + 
			",property = '" + property + '\'' + 
			",paragraphs = '" + paragraphs + '\'' + 
			"}";
		}
}
