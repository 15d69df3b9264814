/*
 * Declares the REST calls the network layer makes. Most hand their raw ResponseObject to a
 * NotifyObserver, while requestAccessKey reports through an ApiResponseListener.
 * RemoteRepositoryImpl cancels the token and stream-issuance requests by their tags,
 * "TAG_LICENSE_TOKEN" and "TAG_STREAM_ISSUANCE_ID".
 */
package com.aldatix.pocketalk.android.network;

import android.content.Context;

import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.util.AuthType;

public interface RestRepository {

    /**
     * RemoteRepositoryImpl passes its auth type string as authCode.
     */
    void requestLicenseToken(Context context, String authCode, NotifyObserver notifyObserver);

    void requestStreamIdIssuance(Context context, NotifyObserver notifyObserver);

    void requestTts(Context context, String textSnippet, String targetLanguage, NotifyObserver notifyObserver);

    void requestTtsWithSource(Context context, String textSnippet, String targetLanguage, String sourceLanguage,
                                          NotifyObserver notifyObserver);

    void requestLanguageDetection(Context context, String text, NotifyObserver notifyObserver);

    void requestAccessKey(Context context, String targetLanguage, String sourceLanguage,
                                      ApiResponseListener apiResponseListener);

    void cancelRequest(String tag);

    void requestSbNotificationLink(Context context, NotifyObserver notifyObserver);

    void requestLicenceConfirmation(Context context, String authCode, AuthType ptdevdev, NotifyObserver notifyObserver);
}
