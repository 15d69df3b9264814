/*
 * Gson model holding the vertices list of a bounding_box. Callers read its corner points through
 * getVertices, which returns null when the key is missing.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class BoundingBox{

	@SerializedName("vertices")
	private List<VerticesItem> vertices;

	public List<VerticesItem> getVertices(){
		return vertices;
	}

	@Override
 	public String toString(){
		return 
			"BoundingBox{" + 
			"vertices = '" + vertices + '\'' + 
			"}";
		}
}
