/*
 * Gson model for one corner point of a bounding box or polygon.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

public class VerticesItem{

	/**
	 * The coordinates are boxed Integers, so a coordinate missing from the JSON stays null instead
	 * of defaulting to 0.
	 */
	@SerializedName("x")
	private Integer X;

	@SerializedName("y")
	private Integer Y;

	public Integer getX(){
		return X;
	}

	public Integer getY(){
		return Y;
	}

	@Override
 	public String toString(){
		return 
			"VerticesItem{" + 
			"x = '" + X + '\'' + 
			",y = '" + Y + '\'' + 
			"}";
		}
}
