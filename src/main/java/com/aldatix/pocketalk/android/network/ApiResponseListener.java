package com.aldatix.pocketalk.android.network;

/**
 * Results are delivered as plain strings, a response body or an error message. As every caller
 * reads it, an OK arrives through onFailure and an error or refusal through onSuccess.
 */
public interface ApiResponseListener {

    void onSuccess(String responseString);

    void onFailure(String errorMessage);
}
