/*
 * Gson model for one word inside a paragraph, holding its bounding_box, property and symbols list.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordsItem{

	@SerializedName("bounding_box")
	private BoundingBox boundingBox;

	@SerializedName("property")
	private Property property;

	@SerializedName("symbols")
	private List<SymbolsItem> symbols;

	public Property getProperty(){
		return property;
	}

	/**
	 * Returns the list as it was deserialized, or null when the key is missing; the word's text is
	 * available only symbol by symbol through each SymbolsItem.getText.
	 */
	public List<SymbolsItem> getSymbols(){
		return symbols;
	}

	@Override
 	public String toString(){
		return 
			"WordsItem{" + 
			"boundingBox = '" + boundingBox + '\'' + 
			",property = '" + property + '\'' + 
			",symbols = '" + symbols + '\'' + 
			"}";
		}
}
