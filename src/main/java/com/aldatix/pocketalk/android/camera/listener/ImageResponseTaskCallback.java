/*
 * Callback that receives either a parsed JSON response or the id of an image whose response
 * failed.
 */
package com.aldatix.pocketalk.android.camera.listener;

import org.json.JSONObject;

public interface ImageResponseTaskCallback {
    void onResponseParsed( JSONObject responseJsonObject);
    void onResponseError(String imageId);
}
