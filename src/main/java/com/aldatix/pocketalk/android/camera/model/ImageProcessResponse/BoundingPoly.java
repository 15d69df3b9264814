/*
 * Gson model holding the vertices list of a bounding_poly. It has no getter, so the list can be
 * read only through toString.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class BoundingPoly{

	@SerializedName("vertices")
	private List<VerticesItem> vertices;

	@Override
 	public String toString(){
		return 
			"BoundingPoly{" + 
			"vertices = '" + vertices + '\'' + 
			"}";
		}
}
