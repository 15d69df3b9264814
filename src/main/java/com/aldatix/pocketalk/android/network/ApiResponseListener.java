package com.aldatix.pocketalk.android.network;

/**
 * Results are delivered as plain strings, a response body or an error message.
 */
public interface ApiResponseListener {

    void onSuccess(String responseString);

    void onFailure(String errorMessage);
}
