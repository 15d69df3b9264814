/*
 * Callback through which a model delivers a ResponseObject.
 */
package com.aldatix.pocketalk.android.database.appfw;

public interface NotifyObserver {
	public void onResponse(ResponseObject ro);
}
