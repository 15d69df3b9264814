/*
 * Gson model for one text_annotations entry, holding the description text, a bounding_poly and a
 * locale.
 */
package com.aldatix.pocketalk.android.camera.model.ImageProcessResponse;

import com.google.gson.annotations.SerializedName;

public class TextAnnotationsItem{

	@SerializedName("description")
	private String description;

	@SerializedName("bounding_poly")
	private BoundingPoly boundingPoly;

	@SerializedName("locale")
	private String locale;

	/**
	 * Only locale has a getter; description and bounding_poly can be read only through toString.
	 */
	public String getLocale(){
		return locale;
	}

	@Override
 	public String toString(){
		return 
			"TextAnnotationsItem{" + 
			"description = '" + description + '\'' + 
			",boundingPoly = '" + boundingPoly + '\'' + 
			",locale = '" + locale + '\'' + 
			"}";
		}
}
