/*
 * Coordinates the app's remote calls behind one singleton: it forwards TTS, language detection,
 * licence confirmation and notification-link requests to a RestRepository, and it exposes a
 * WebSocketRepository for speech input. It also runs a two-stage credential sync that requests a
 * license token and, on an OK result, chains into a stream-id issuance request. Failures in either
 * stage feed one shared retry counter, and each retry restarts the whole chain through a
 * main-looper Handler; the outcome is delivered once to a single pending ApiResponseListener.
 * licenseTokenState reads SYNCING while a token request is in flight and SUCCESS after exit, and
 * initializeSttPrerequisites waits on it before asking for an STT access key.
 */
package com.aldatix.pocketalk.android.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.sbauthentication.model.LicenseConfResponse;
import com.aldatix.pocketalk.android.sbauthentication.model.PushNotificationURLResponse;
import com.aldatix.pocketalk.android.sdk.util.FunctionUtil;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.listener.SpeechToTextListener;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.GsonUtil;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import org.json.JSONObject;

public class RemoteRepositoryImpl implements RemoteRepository {
    private final WebSocketRepository webSocketRepository;
    private final RestRepository restRepository;
    /**
     * processTokenResponse posts an Event holding true here when the token request is refused with
     * WARN_INVALID_AUTH.
     */
    private final MutableLiveData<Event<Boolean>> tokenEvent = new MutableLiveData<>();
    private static RemoteRepositoryImpl instance;
    /**
     * The one caller waiting for the sync outcome. requestLicenseToken sets it, and
     * exitTokenAndAccessKeyRetry clears it after its single callback, so scheduled background
     * syncs that run later report to no one.
     */
    private ApiResponseListener listener;
    private static final String LOG_TAG = "RemoteRepositoryImpl";
    /**
     * Delayed syncs posted here run on the main thread, and removeCallbacksAndMessages(null) on it
     * cancels every pending sync and marker message at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by both stages and reset only on exit. A token failure followed by an issuance
     * failure therefore uses up both of the two retries.
     */
    private int tokenRetryCount = 0;
    /**
     * Starts at SUCCESS so an STT start with no sync running proceeds at once. postValue allows
     * updates from any thread, but the value is applied later on the main thread, so a read right
     * after may still see the old state.
     */
    private final MutableLiveData<LicenseTokenSyncState> licenseTokenState;

    /**
     * Builds both repositories from the given context; only the first getInstance call reaches
     * here.
     */
    private RemoteRepositoryImpl(Context context) {
        restRepository = new RestRepositoryImpl(context);
        webSocketRepository = new WebSocketRepositoryImpl(context);
        licenseTokenState = new MutableLiveData<>(LicenseTokenSyncState.SUCCESS);
    }

    /**
     * get singleton instance of RemoteRepositoryImpl
     *
     * @param context context
     * @return singleton instance of RemoteRepositoryImpl
     */
    public static RemoteRepositoryImpl getInstance(final Context context) {
        // The outer test skips locking once the instance exists. Only the first caller's context
        // is used, and contexts passed later are ignored.
        if (instance == null) {
            synchronized (RemoteRepositoryImpl.class) {
                if (instance == null) {
                    instance = new RemoteRepositoryImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any pending listener, and the replaced one never gets a callback. When offline or
     * with a null context, the current listener gets onSuccess("") (the error callback) right away.
     */
    public void requestLicenseToken(final Context context,
                             final String authType,
                             final ApiResponseListener newListener) {
        PTLog.logDebugTagged(LOG_TAG, "processTokenAndAccessKeyRequestAndResponse()>>>called");
        // Assigned before the connectivity check so that the offline branch below reports to this
        // new listener.
        listener = newListener;
        if (context != null && NetworkStateMonitor.getInstance(context).isConnected()) {
            PTLog.logDebugTagged(LOG_TAG, "processTokenAndAccessKeyRequestAndResponse()>>>sendRequestForLicenseToken API called");
            licenseTokenState.postValue(LicenseTokenSyncState.SYNCING);
            restRepository.requestLicenseToken(context, authType, response -> {
                processTokenResponse(context, authType, response);
            });
        } else {
            exitTokenAndAccessKeyRetry(false, "", "TAG_LICENSE_TOKEN");
            PTLog.logDebugTagged(LOG_TAG, "processSocketConnection()>>>no internet connection");
        }
    }

    /**
     * Second stage, normally reached from processTokenResponse after the token is stored. When
     * offline it ends the sync with an empty error code.
     */
    public void requestStreamIdIssuance(final Context context, final String authType) {
        PTLog.logDebugTagged(LOG_TAG, "processIdIssuanceRequestAndResponse()>>>called");
        if (context != null && NetworkStateMonitor.getInstance(context).isConnected()) {
            PTLog.logDebugTagged(LOG_TAG, "processIdIssuanceRequestAndResponse()>>>StreamIdIssuance API called");
            restRepository.requestStreamIdIssuance(context, response -> {
                processIdIssuanceResponse(context, authType, response);
            });
        } else {
            PTLog.logDebugTagged(LOG_TAG, "processIdIssuanceRequestAndResponse()>>>no internet connection");
            exitTokenAndAccessKeyRetry(false, "", "TAG_STREAM_ISSUANCE_ID");
        }
    }

    /**
     * An OK result with response code 0 stores the token and starts stage two. WARN_INVALID_AUTH
     * ends the sync and raises tokenEvent without a retry. Anything else retries, so for example
     * code -1 with result_code "OK" still takes the retry branch.
     */
    private void processTokenResponse(final Context context, final String authType, final ResponseObject response) {
        try {
            // the response carries the license token, so only its code is logged
            PTLog.logDebugTagged(LOG_TAG, "processTokenAndAccessKeyRequestAndResponse()>> update: code = " + response.getCode());
            // A null or non-JSON body, or a missing result_code or token key, throws here and
            // lands in the catch, which counts as a retryable failure.
            final JSONObject jsonObject = new JSONObject(response.getMessage());
            final Object resultCode = jsonObject.get("result_code");
            if (response.getCode() == 0 && "OK".equals(resultCode)) {
                final Object streamIdIssuanceAccessKey = jsonObject.get("token");
                SettingsManager.setAuthLicenseToken(context, streamIdIssuanceAccessKey.toString());
                requestStreamIdIssuance(context, authType);
            } else if (response.getCode() == 0 && resultCode.equals("WARN_INVALID_AUTH")) {
                exitTokenAndAccessKeyRetry(false, "", "TAG_LICENSE_TOKEN");
                // The listener first gets the error callback with an empty code; the event then
                // tells tokenEvent observers that the authorization was refused.
                postTokenEvent(true);
            } else {
                retryTokenAndAccessKey(context,authType,resultCode.toString(), "TAG_LICENSE_TOKEN");
            }
        } catch (Exception ex) {
            PTLog.logDebugTagged(LOG_TAG, "processTokenAndAccessKeyRequestAndResponse()>> update: " + ex.getMessage());
            retryTokenAndAccessKey(context,authType,"", "TAG_LICENSE_TOKEN");
        }
    }

    /**
     * A non-zero code and WARN_INPUT_PARAM retry. OK stores the access key and sync time and ends
     * with success, and any other result code ends with failure and no retry.
     */
    private void processIdIssuanceResponse(final Context context, final String authType, final ResponseObject response) {
        try {
            if (response.getCode() != 0) {
                retryTokenAndAccessKey(context,authType,"", "TAG_STREAM_ISSUANCE_ID");
                return;
            }
            final JSONObject jsonObject = new JSONObject(response.getMessage());
            // the response carries the access key, so only its code is logged
            PTLog.logDebugTagged(LOG_TAG, "processIdIssuanceRequestAndResponse()>> update: code = " + response.getCode());
            final Object resultCode = jsonObject.get("result_code");
            if ("OK".equals(resultCode)) {
                final Object streamIdIssuanceAccessKey = jsonObject.get("access_key");
                SettingsManager.setStreamIdIssuanceAccessKey(context, streamIdIssuanceAccessKey.toString());
                // The -1 schedule below measures its 25-minute wait from the time stored here.
                SettingsManager.setLicenseTokenSyncTime(context, System.currentTimeMillis());
                exitTokenAndAccessKeyRetry(true, "", "TAG_STREAM_ISSUANCE_ID");
                // Because the sync time was just stored, timeDifference is near 0 and the delay
                // comes out at about 1,500,000 ms.
                scheduleTokenSync(context,-1); // first schedule at -1 for run whenever needed based on lastTokenSync date
            } else if ("WARN_INPUT_PARAM".equals(resultCode)) {
                retryTokenAndAccessKey(context,authType,"", "TAG_STREAM_ISSUANCE_ID");
            } else {
                // Unrecognised result codes end the sync with an empty code rather than the
                // server's code.
                exitTokenAndAccessKeyRetry(false, "", "TAG_STREAM_ISSUANCE_ID");
            }
        } catch (Exception ex) {
            PTLog.logDebugTagged(LOG_TAG, "processIdIssuanceRequestAndResponse()>> update: " + ex.getMessage());
            retryTokenAndAccessKey(context,authType,"", "TAG_STREAM_ISSUANCE_ID");
        }
    }

    /**
     * We have token sync retry mechanism when
     *
     *
     * If there is any network call failure we will retry
     * If there is any internal server error/ runtime error we will retry
     * If there is authorization failure(server error say token expired) then its out of scope
     * If we have maximum retry count is 2 (3 attempts)
     */
    private void retryTokenAndAccessKey(final Context context, final String authType, final String resultCode, final String apiName) {
        // With the counter at 0 and then 1, retries are scheduled at counts 1 and 2; the third
        // failure exits and hands resultCode to the listener.
        if (tokenRetryCount < 2) {
            tokenRetryCount++;
            PTLog.logDebugTagged(LOG_TAG, "RetryTAG: retryTokenAndAccessKey() >> currentTokenRetryCount = " + tokenRetryCount);
            PTLog.logDebugTagged(LOG_TAG, "RetryTAG: retryTokenAndAccessKey() >> retrying API: " + apiName);
            // Each retry restarts from requestLicenseToken, even when stage two failed. Its delay
            // comes from Utill.computeExponentialValue for count 1 or 2, and neither count clears
            // pending handler work.
            scheduleTokenSyncWithAuth(context, authType, tokenRetryCount);
        } else {
            exitTokenAndAccessKeyRetry(false, resultCode,apiName);
        }
    }

    /**
     * Resets the retry count, notifies the pending listener and marks the token sync as finished.
     * As every caller reads ApiResponseListener, an OK arrives through onFailure and an error or
     * refusal through onSuccess.
     * @param isSuccess flag used to decide to notify success/failure to UI
     */
    private void exitTokenAndAccessKeyRetry(final boolean isSuccess, final String CODE,final String apiName) {
        tokenRetryCount = 0;
        PTLog.logDebugTagged(LOG_TAG, "RetryTAG: exitTokenAndAccessKeyRetry() >> currentTokenRetryCount reset with API: " + apiName);
        PTLog.logDebugTagged(LOG_TAG, "RetryTAG: exitTokenAndAccessKeyRetry() >> currentTokenRetryCount = " + tokenRetryCount);
        if (listener != null) {
            if (isSuccess) {
                listener.onFailure(CODE);
            } else {
                listener.onSuccess(CODE);
            }
        }
        // Clearing the listener here makes the callback one-shot.
        listener = null;
        // SUCCESS is posted whether the sync succeeded or failed, which releases any STT setup
        // waiting on this state.
        licenseTokenState.postValue(LicenseTokenSyncState.SUCCESS);
    }

    public RestRepository getRestRepository() {
        return restRepository;
    }

    @Override
    public WebSocketRepository getWebSocketRepository() {
        return webSocketRepository;
    }

    public MutableLiveData<Event<Boolean>> getTokenEvent() {
        return tokenEvent;
    }

    public void postTokenEvent(final boolean isExpired) {
        tokenEvent.postValue(new Event<>(isExpired));
    }

    /**
     * Schedules with the stored auth type. -1 waits out the 25-minute window since the last sync,
     * and 0 drops all pending handler work first, as ResponseParser does on auth failures.
     */
    public void scheduleTokenSync(final Context context,final int retryCount) {
        PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSync >> called");
        scheduleTokenSyncWithAuth(context, null,retryCount);
    }

    /**
     * Works out a delay, then either posts a delayed runTokenSync or, when the delay is zero or
     * negative, requests the token at once on the calling thread with the current listener.
     */
    private void scheduleTokenSyncWithAuth(final Context context, String authType,final int retryCount) {
        // A null or empty auth type, as passed by scheduleTokenSync, falls back to the one saved
        // in SettingsManager.
        if (TextUtils.isEmpty(authType)) {
            authType = SettingsManager.getAuthType(context);
        }
        PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSyncWithAuth() >> started with retryCount: "+ retryCount);
        final String authTypeFinal = authType;
        // This delay applies to retry counts other than -1; the -1 branch below overwrites it.
        long delay = Utill.computeExponentialValue(retryCount);
        PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSyncWithAuth() >> calculateIntervalDelayinMillis delay = " + delay + " ms");
        if (retryCount == -1) {
            // wait until 25 minutes have passed since the last sync
            long lastSyncTimeMilli =SettingsManager.getLicenseTokenSyncTime(context);
            PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSyncWithAuth() >>  last sync time "+ FunctionUtil.formatDate(lastSyncTimeMilli,"yyyy-MM-dd HH:mm:ss"));
            long currentTimeInMilli =  System.currentTimeMillis();
            long timeDifference = currentTimeInMilli - lastSyncTimeMilli;
            // For example, a last sync 10 minutes ago gives timeDifference 600,000 ms, so delay =
            // 1,500,000 - 600,000 = 900,000 ms. A last sync 30 minutes ago gives 0 and an
            // immediate request.
            if (timeDifference >= 25 * 60 * 1000) {
                delay= 0;
            } else {
                delay = (25 * 60 * 1000) - timeDifference;
            }
            PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSyncWithAuth() >> delay = " + delay + " ms");
        } else if (retryCount == 0) {
            // Count 0 cancels every pending sync runnable and marker, so the fresh schedule below
            // is not skipped by the hasMessages check.
            handler.removeCallbacksAndMessages(null);
        }

        if (delay >0) {
            // hasMessages(0) is the guard against posting a second runnable, and the empty message
            // sent just after the post is what it looks for.
            if (!handler.hasMessages(0)) {
                handler.postDelayed(() -> runTokenSync(context, authTypeFinal), delay);
                handler.sendEmptyMessage(0);
                PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSyncWithAuth() >> token sync runnable schedule");
            } else {
                PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSyncWithAuth() >> token sync worker already schedule");
            }
        } else {
            PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSyncWithAuth() >> token sync run immediate");
            // Passing the field hands the same pending listener on, since requestLicenseToken
            // reassigns it.
            requestLicenseToken(context, authType,listener);
        }
    }

    /**
     * runs a scheduled token sync
     *
     * @param context   application context
     * @param authType authentication type
     */
    private void runTokenSync(final Context context, final String authType) {
        // Reads the listener when the sync runs, not when it was scheduled, so it is null if the
        // sync already exited before this ran.
        requestLicenseToken(context, authType,listener);
        PTLog.logDebugTagged(LOG_TAG, "scheduleTokenSyncWithAuth() >> token sync runnable execution done");
    }

    /**
     * Drops every pending handler runnable and cancels both in-flight sync requests by their tags.
     * It does not reset tokenRetryCount or clear the listener.
     */
    public void cancelTokenSync() {
        PTLog.logDebugTagged(LOG_TAG, "cancelTokenSyncHandler() >> token sync cancel scheduled");
        handler.removeCallbacksAndMessages(null);
        restRepository.cancelRequest("TAG_LICENSE_TOKEN");

        restRepository.cancelRequest("TAG_STREAM_ISSUANCE_ID");
    }

    @Override
    public void setSpeechToTextListener(SpeechToTextListener speechToTextListener) {
        webSocketRepository.setSpeechToTextListener(speechToTextListener);
    }

    /**
     * When offline or with a null context, the observer is answered synchronously on the calling
     * thread with code 101 and "No internet" instead of a request.
     */
    public void getLanguageCodeFromDetection(final Context context, final String textSnippet,
                                                        final NotifyObserver notifyObserver) {
        if (context != null && NetworkStateMonitor.getInstance(context).isConnected()) {
            PTLog.logDebugTagged(LOG_TAG, "getLanguageCodeFromDetectionApi()>>>Language Detection API called");
            restRepository.requestLanguageDetection(context, textSnippet, notifyObserver);
        } else {
            final ResponseObject responseObject = new ResponseObject();
            responseObject.setCode(101);
            responseObject.setMessage("No internet");
            notifyObserver.onResponse(responseObject);
            PTLog.logDebugTagged(LOG_TAG, "getLanguageCodeFromDetectionApi()>>>no internet connection");
        }

    }

    /**
     * No connectivity check is made. The listener parameter shadows the field, so the pending sync
     * listener is untouched. A parsed reply reports onFailure("OK") and an unparsable one
     * onSuccess("ERR_UNKNOWN").
     */
    public void sendSbNotificationLinkRequest(final Context context, final ApiResponseListener listener) {
        restRepository.requestSbNotificationLink(context, result -> {
            final PushNotificationURLResponse pushNotificationURLResponse = (PushNotificationURLResponse) GsonUtil.fromJson(result.getMessage(), PushNotificationURLResponse.class);
            if (pushNotificationURLResponse != null) {
                PTLog.logDebugTagged(LOG_TAG, "sendGetRequestForSBNotificationLink()>> getSbNotification7DayBeforeLink: " + pushNotificationURLResponse.getSevenDaysBeforeLink());
                PTLog.logDebugTagged(LOG_TAG, "sendGetRequestForSBNotificationLink()>> getSbNotification1DayAfterLink: " + pushNotificationURLResponse.getOneDayAfterLink());
                PTLog.logDebugTagged(LOG_TAG, "sendGetRequestForSBNotificationLink()>> getSbNotification7DaysAfterLink: " + pushNotificationURLResponse.getSevenDaysAfterLink());

                // Only non-empty links overwrite the stored preference, so an empty link keeps
                // whatever value was saved before.
                if (!pushNotificationURLResponse.getSevenDaysBeforeLink().isEmpty()) {
                    SettingsManager.setPreference(context, "TAG_SEVEN_DAYS_BEFORE_EXPIRY_NOTIFICATION", pushNotificationURLResponse.getSevenDaysBeforeLink());
                }
                if (!pushNotificationURLResponse.getOneDayAfterLink().isEmpty()) {
                    SettingsManager.setPreference(context, "TAG_ONE_DAY_AFTER_EXPIRY_NOTIFICATION", pushNotificationURLResponse.getOneDayAfterLink());
                }
                if (!pushNotificationURLResponse.getSevenDaysAfterLink().isEmpty()) {
                    SettingsManager.setPreference(context, "TAG_SEVEN_DAYS_AFTER_EXPIRY_NOTIFICATION", pushNotificationURLResponse.getSevenDaysAfterLink());
                }

                if (listener != null) {
                    listener.onFailure("OK");

                }

            } else {
                if (listener != null) {
                    listener.onSuccess("ERR_UNKNOWN");
                }
            }
        });
    }

    /**
     * Only an OK result with an acceptable license string reaches onFailure; every refusal reaches
     * onSuccess with its code. With a null listener the reply is not used at all, and the expiry
     * is not saved.
     */
    public void sendLicenceConfirmation(final Context context, final String authCode, final AuthType authType, final ApiResponseListener listener) {

        PTLog.logDebugTagged(LOG_TAG, "sendRequestForLicenceConfirmationApi()>> Param-auth code: " + authCode);
        PTLog.logDebugTagged(LOG_TAG, "sendRequestForLicenceConfirmationApi()>> Param-auth type: " + authType);

        restRepository.requestLicenceConfirmation(context, authCode, authType, result -> {
            final LicenseConfResponse licenseConfResponse = (LicenseConfResponse) GsonUtil.fromJson(result.getMessage(), LicenseConfResponse.class);
            if (listener != null) {
                if (licenseConfResponse != null) {
                    final String resultCode = licenseConfResponse.getResultCode();

                    if (resultCode.equals("OK")) {
                        final String licenseStr = licenseConfResponse.getLicenseStr();
                        // Serial auth needs a license string that starts with ptapps in any letter
                        // case. For example "PTApps-01" passes after toLowerCase, while "xyz" is
                        // answered with INVALID_LICENSE_STR.
                        if (authType == AuthType.SERIAL_AUTH && !licenseStr.toLowerCase().startsWith("ptapps")) {
                            PTLog.logDebugTagged(LOG_TAG, "sendRequestForLicenceConfirmationApi()>> Invalid license_str>> " + licenseStr);
                            listener.onSuccess("INVALID_LICENSE_STR");
                        } else {
                            // Only SB and free-trial auth store the licence expiry, which is saved
                            // as the coupon expiry date.
                            if (authType == AuthType.SB_AUTH || authType == AuthType.FREE_TRIAL_AUTH) {
                                PTLog.logDebugTagged(LOG_TAG, "sendRequestForLicenceConfirmationApi()>> Saving License_exp>> " + licenseConfResponse.getLicenseExp());
                                SettingsManager.setCouponExpiryDate(context, licenseConfResponse.getLicenseExp());
                            }
                            listener.onFailure(resultCode);
                        }
                    } else {
                        listener.onSuccess(resultCode);
                    }
                } else {
                    listener.onSuccess("ERR_UNKNOWN");
                }
            }
        });

    }

    /**
     * Offline or with a null context, the observer is answered at once with code 101, the same
     * reply as language detection gives.
     */
    public void requestTts(final Context context,final String ttsText,
                                  final String languageCode,
                                  final NotifyObserver notifyObserver) {
        PTLog.logDebugTagged(LOG_TAG, "getTtsFromText()>>>called");

        if (context != null && NetworkStateMonitor.getInstance(context).isConnected()) {
            PTLog.logDebugTagged(LOG_TAG, "getTtsFromText()>>>tts API called");
            restRepository.requestTts(context, ttsText, languageCode, notifyObserver);
        } else {
            final ResponseObject responseObject = new ResponseObject();
            responseObject.setCode(101);
            responseObject.setMessage("No internet");
            notifyObserver.onResponse(responseObject);
            PTLog.logDebugTagged(LOG_TAG, "getImageFromText()>>>no internet connection");
        }
    }

    /**
     * Works like requestTts but also passes the source language.
     */
    public void requestTtsWithSource(final Context context,final String ttsText,
                                  final String targetLanguage,
                                   final String sourceLanguage,
                                  final NotifyObserver notifyObserver) {
        PTLog.logDebugTagged(LOG_TAG, "getTtsFromText()>>>called");
        if (context != null && NetworkStateMonitor.getInstance(context).isConnected()) {
            PTLog.logDebugTagged(LOG_TAG, "getTtsFromText()>>>tts API called");
            restRepository.requestTtsWithSource(context, ttsText, targetLanguage,sourceLanguage, notifyObserver);
        } else {
            final ResponseObject responseObject = new ResponseObject();
            responseObject.setCode(101);
            responseObject.setMessage("No internet");
            notifyObserver.onResponse(responseObject);
            PTLog.logDebugTagged(LOG_TAG, "getTtsFromText()>>>no internet connection");
        }

    }

    /**
     * Starts voice input at once but asks for the STT access key only once licenseTokenState reads
     * SUCCESS. While a sync is SYNCING, the request waits until exitTokenAndAccessKeyRetry posts
     * SUCCESS. A caller that is not an AppCompatActivity gets voice input but no access key
     * request.
     */
    public void initializeSttPrerequisites(Activity activity, int requestCode, String targetLanguageCode, String sourceLanguageCode) {
        if (activity != null) {
            getWebSocketRepository().startVoiceInput(activity, requestCode);
            if (activity instanceof AppCompatActivity) {
                // With the activity as lifecycle owner, the observer receives the current state
                // once the activity is active and is dropped when the activity is destroyed.
                licenseTokenState.observe((AppCompatActivity) activity,
                        new Observer<LicenseTokenSyncState>() {
                            @Override
                            public void onChanged(LicenseTokenSyncState licenseTokenSyncState) {
                                PTLog.logDebugTagged("RemoteRepositoryImpl", " initializeSTTPrerequisites() >> observer onChanged >> state " + licenseTokenSyncState);
                                if (licenseTokenSyncState == LicenseTokenSyncState.SUCCESS) {
                                    // Removing the observer first makes it one-shot, so a later
                                    // sync cycle does not request a second access key.
                                    licenseTokenState.removeObserver(this);
                                    getRestRepository().requestAccessKey(activity , targetLanguageCode,
                                            sourceLanguageCode,
                                            new ApiResponseListener() {
                                                @Override
                                                public void onSuccess(String message) {
                                                    PTLog.logDebugTagged("RemoteRepositoryImpl", message);
                                                    if ("POOR_NETWORK_ERROR".equals(message)) {
                                                        // POOR_NETWORK_ERROR mutes the socket after a 1000
                                                        // ms delay on the main thread.
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> mute(), 1000);
                                                    }
                                                }
                                                @Override
                                                public void onFailure(String message) {
                                                    getWebSocketRepository().setSocketInitListener(() -> { });
                                                }
                                                private void mute() {
                                                    getWebSocketRepository().setMuted(true);
                                                }
                                            });
                                } else if (licenseTokenSyncState == LicenseTokenSyncState.FAILED) {
                                    licenseTokenState.removeObserver(this);
                                    getWebSocketRepository().sendText("", "Server error. Try again later");
                                    // Resetting to SUCCESS after the error text leaves the state
                                    // ready for the next STT start.
                                    licenseTokenState.postValue(LicenseTokenSyncState.SUCCESS);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Auto-reconnect is set on the socket repository before the normal setup runs, so it is in
     * place when voice input starts.
     */
    public void initializeSttPrerequisitesWithFlag(Activity activity, int requestCode, String targetLanguageCode, String sourceLanguageCode, boolean enableAutoReconnect) {
        if (activity != null) {
            getWebSocketRepository().setAutoReconnect(enableAutoReconnect);
            initializeSttPrerequisites(activity, requestCode, targetLanguageCode, sourceLanguageCode);
        }
    }
}
