/*
 * Wraps an OkHttp call so that its result reaches one NotifyObserver as a ResponseObject. The code
 * is 0 with the body text for a 2xx reply, or -1 with the body text or the exception message
 * otherwise. OkHttp runs enqueue callbacks on its own threads, so the observer is not called on
 * the main thread. Before the observer is told, replies to calls other than the license-token and
 * stream-issuance requests are checked for auth-failure result codes, which schedule a fresh
 * credential sync through the RemoteRepositoryImpl singleton.
 */
package com.aldatix.pocketalk.android.network;

import android.content.Context;

import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.util.PTLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ResponseParser {
    private final NotifyObserver observer;
    /**
     * Used only to look up the RemoteRepositoryImpl singleton and schedule its token sync.
     */
    private final Context context;

    public ResponseParser(final Context context, final NotifyObserver observer) {
        this.observer = observer;
        this.context = context;
    }

    /**
     * Get call back when server responded to our api request
     *
     * @param call request object
     */
    public synchronized void getResponse(final Call call) {
        // enqueue returns at once, so the synchronized lock covers only the enqueue itself, not
        // the callbacks.
        call.enqueue(new Callback() {
                         @Override
                         public void onResponse(final Call call,
                                                final Response response) throws IOException {
                             if (response.isSuccessful()) {
                                 PTLog.logDebugTagged("ResponseParser", ">>getResponse()>> onResponse: isSuccessful? >> YES >> " + response);
                             } else {
                                 PTLog.logDebugTagged("ResponseParser", ">>getResponse()>> onResponse: isSuccessful? >> NO >> " + response);
                             }
                             final ResponseBody body = response.body();
                             final String responseStr;
                             try {
                                 // string() reads the whole body once. A read error is passed to
                                 // this callback's onFailure, so the observer gets code -1 with
                                 // the exception.
                                 responseStr = body != null ? body.string() : null;
                             } catch (IOException e) {
                                 onFailure(call, e);
                                 return;
                             }

                             // The request tag names the API, for example "TAG_LANGUAGE_SETTING".
                             // An untagged request gives "", which is checked like any other API.
                             final Object tag = call.request().tag();
                             final String tagStr = tag != null ? tag.toString() : "";

                             // Do not process the generic authentication fail logic if the api is below
                             // 1. License Token Api
                             // 2. Stream Id issuance Api
                             // Their responses carry the token and access key, so they are not logged either
                             if (!(tagStr.equals("TAG_LICENSE_TOKEN") || tagStr.equals("TAG_STREAM_ISSUANCE_ID"))) {
                                 PTLog.logDebugTagged("ResponseParser", ">>getResponse()>> onResponse: responseStr >> " + responseStr);
                                 handleAuthenticationFail(tagStr, responseStr);
                             }


                             final ResponseObject responseObject = new ResponseObject();
                             // Non-2xx replies still carry their body as the message, so callers
                             // can read result_code from an error reply.
                             responseObject.setCode(response.isSuccessful() ? 0 : -1);
                             responseObject.setMessage(responseStr);
                             observer.onResponse(responseObject);

                         }

                         @Override
                         public void onFailure(final Call call, final IOException e) {
                             PTLog.logErrorTagged("ResponseParser", ">> getResponse()>> onFailure: " + e.getMessage());
                             final ResponseObject responseObject = new ResponseObject();
                             responseObject.setCode(-1);
                             responseObject.setData(e);
                             responseObject.setMessage(e.getMessage());
                             observer.onResponse(responseObject);
                         }
                     }
        );
    }

    /**
     * Will be executed if any api reponse contains any of the below result codes
     * 1. INFO_INVALID_AUTH
     * 2. WARN_INVALID_AUTH
     * 3. WARN_INPUT_PARAM only in case of SETTING LANGUAGE CALL
     *
     * will schedule a job for generating new license token and new streaming id
     */

    private void handleAuthenticationFail(final String tagStr, final String responseStr) {
        // Only the result_code field is read. A body that is not JSON or has no result_code throws
        // and is only logged, and no sync is scheduled.
        try {
            PTLog.logDebugTagged("ResponseParser", "handleAuthenticationFail() >> tag = " + tagStr + " response = " + responseStr);

            if (responseStr != null) {
                final JSONObject jsonObject = new JSONObject(responseStr);
                String errorMsg = jsonObject.get("result_code").toString();
                // For language detection, INFO_INVALID_AUTH schedules a sync only while
                // RestRepositoryImpl.requestsPaused is set. Clearing the flag means later such
                // failures schedule nothing until it is set again, while WARN_INVALID_AUTH from
                // this API falls to the general branch.
                if (tagStr.equals("TAG_LANGUAGE_DETECTION_API") &&
                        errorMsg.equals("INFO_INVALID_AUTH")) {
                    if (RestRepositoryImpl.requestsPaused) {
                        RemoteRepositoryImpl.getInstance(context).scheduleTokenSync(context,0);
                        RestRepositoryImpl.requestsPaused = false;
                    }
                } else {
                    if (errorMsg.equals("INFO_INVALID_AUTH") ||
                            errorMsg.equals("WARN_INVALID_AUTH") ||
                            (tagStr.equals("TAG_LANGUAGE_SETTING") && errorMsg.equals("WARN_INPUT_PARAM"))) {
                        // Retry count 0 clears any pending sync in RemoteRepositoryImpl before
                        // scheduling the new one.
                        RemoteRepositoryImpl.getInstance(context).scheduleTokenSync(context,0);
                    }
                }
            }

        } catch (Exception ex) {
            PTLog.logDebugTagged("ResponseParser", ex.getMessage());
        }
    }


}
