/*
 * Gson model for one page of the full-text annotation, holding its blocks list, a property, and
 * the page width and height.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagesItem{

	@SerializedName("blocks")
	private List<BlocksItem> blocks;

	/**
	 * Height and width are primitive ints, so missing keys read as 0; only toString uses them
	 * here.
	 */
	@SerializedName("height")
	private int height;

	@SerializedName("property")
	private Property property;

	@SerializedName("width")
	private int width;

	public List<BlocksItem> getBlocks(){
		return blocks;
	}

	@Override
 	public String toString(){
		return 
			"PagesItem{" + 
			"blocks = '" + blocks + '\'' + 
			",property = '" + property + '\'' + 
			",width = '" + width + '\'' + 
			",height = '" + height + '\'' + 
			"}";
		}
}
