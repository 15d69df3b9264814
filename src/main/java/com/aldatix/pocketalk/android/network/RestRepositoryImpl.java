package com.aldatix.pocketalk.android.network;

import android.content.Context;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.network.model.RestApiModel;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * REST repository implementation that sends its requests through OkHttp.
 */
public class RestRepositoryImpl implements RestRepository {

    private static final String TAG = "RestRepositoryImpl";

    public static volatile boolean requestsPaused;

    private final OkHttpClient httpClient;

    /** The context instance. */
    private final Context context;

    /**
     * Instantiates a new Rest repository.
     *
     * @param context the context
     */
    public RestRepositoryImpl(Context context) {
        // cancelRequest walks this client's dispatcher, so it reaches only calls made with the
        // client taken from ApiClient here.
        this.context = context;
        ApiClient apiClient = new ApiClient();

        httpClient = apiClient.getHttpClient();
    }

    /**
     * Cancels all queued and running calls tagged with the given tag.
     */
    @Override
    public void cancelRequest(String tag) {
        // Matches on the tag set from restApiModel.getMethod() in the send methods below, for
        // example "TAG_TTS_API".
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
        for (Call call : httpClient.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
    }

    /**
     * Sends a GET Request
     * @param notifyObserver observer that will be notified once the request's response available
     * or error occurred
     */
    private void sendGetRequest(RestApiModel restApiModel, NotifyObserver notifyObserver) {
        // A null model is dropped without notifying the observer.
        if (restApiModel != null) {
            try {
				Request request = new Request.Builder()
                        .url(restApiModel.getUrl())
                        .get()
                        .tag(restApiModel.getMethod())
                        .build();
				PTLog.logDebugTagged(TAG, "onGetRequest>> request>> " + request);
                ResponseParser responseParser=new ResponseParser(context,notifyObserver);
                // The observer is notified from ResponseParser, not here. The catch below covers
                // only failures while building or dispatching the call.
                responseParser.getResponse( httpClient.newCall(request));
            } catch (Exception e) {
                PTLog.logErrorTagged(TAG, e.getMessage());
                ResponseObject responseObject = new ResponseObject();
                responseObject.setCode(-1);
                responseObject.setMessage("Error parsing length");
                notifyObserver.onResponse(responseObject);
            }
        }
    }

/**
     * Sends a POST Request
     * @param notifyObserver observer that will be notified once the request's response available
     * or error occurred
     */
    private void sendPostRequest(RestApiModel restApiModel, NotifyObserver notifyObserver) {
        // A null model is dropped without notifying the observer.
        if (restApiModel != null) {
            try {

				Request request = new Request.Builder()
                        .url(restApiModel.getUrl())
                        .post(restApiModel.getBody())
                        .addHeader("Media-type", "application/x-www-form-urlencoded;charset=utf-8")
                        .addHeader("Content-Length", Long.toString(restApiModel.getBody().contentLength()))
                        .tag(restApiModel.getMethod())
                        .build();
				PTLog.logDebugTagged(TAG, "onPostRequest>> request>> " + request);

                ResponseParser responseParser=new ResponseParser(context,notifyObserver);
                responseParser.getResponse( httpClient.newCall(request));

            } catch (IOException e) {
                PTLog.logErrorTagged(TAG, e.getMessage());
                ResponseObject responseObject = new ResponseObject();
                responseObject.setCode(-1);
                responseObject.setMessage("Error parsing length");
                notifyObserver.onResponse(responseObject);
            }
        }
    }

    /**
     * Requests Image To Text service from server using POST request
     *
     * @param encodedImage String representing image data file
     * @param language     String representing language code
     * @param notifyObserver NotifyObserver instance, which will be notified once the request's response available
     * or error occurred
     */
    @Override
    public void requestTts(Context context, String encodedImage, String language, NotifyObserver notifyObserver) {
        PTLog.logDebugTagged(TAG, ">>sendRequestForItt() called");
        final String licenceKey = SettingsManager.getAuthLicenseToken(context);
        FormBody param = new FormBody.Builder()
                .add("image_string", encodedImage)
                .add("lang_code", language)
                .add("license_token", licenceKey)
                .build();

        // Only the length of the encoded image is logged, not the data.
        PTLog.logDebugTagged(TAG, ">>sendRequestForItt() param: image data length: " + encodedImage.length() + " langCode: " + language);
        RestApiModel model = new RestApiModel(ApiUtil.getImagesAnnotateUrl(context),
                param, "TAG_VISION_CAMERA_API");
        sendPostRequest(model, notifyObserver);
    }

    /**
     * Requests the SB notification link using a GET request.
     *
     * @param context the context
     */
    @Override
    public void requestSbNotificationLink(Context context, NotifyObserver notifyObserver) {
        PTLog.logVoiceDebug(TAG, ">>sendGetRequestForSBNotificationLink() called");

        RestApiModel model = new RestApiModel(ApiUtil.getUrlConfigUrl(context),
                null, "TAG_SB_NOTIFICATION_LINK");
        sendGetRequest(model, notifyObserver);
    }

    /**
     * Requests Text To Speech service from server using POST request
     *
     * @param language     String representing language code
     * @param text         text to be spoken
     * @param tempo        tempo value
     * @param notifyObserver NotifyObserver instance, which will be notified once the request's response available
     * or error occurred
     */
    @Override
    public void requestTtsWithSource(Context context, String language, String text, String tempo, NotifyObserver notifyObserver) {
        PTLog.logDebugTagged(TAG, ">>sendRequestForTts() called");
        final String licenceKey = SettingsManager.getAuthLicenseToken(context);
        FormBody param = new FormBody.Builder()
                .add("language", language)
                .add("text", text)
                .add("tempo", tempo)
                .add("license_token", licenceKey)
                .build();

        PTLog.logDebugTagged(TAG, "sendRequestForTts>> params>>" + param.toString());
        RestApiModel model = new RestApiModel(ApiUtil.getTtsUrl(context),
                param, "TAG_TTS_API");
        sendPostRequest(model, notifyObserver);
    }

    /**
     * Request licence confirmation.
     *
     * @param context    the context
     * @param couponCode the coupon code
     * @param authType   the auth type
     * @param notifyObserver the notify observer
     */
    @Override
    public void requestLicenceConfirmation(Context context, String couponCode, AuthType authType, NotifyObserver notifyObserver) {

        PTLog.logVoiceDebug(TAG, ">>sendRequestForLicenseConfirmation() called");

        // The coupon code is masked in the log.
        PTLog.logVoiceDebug(TAG, ">>sendRequestForLicenseConfirmation() couponCode--> " + "****");

        FormBody.Builder postParam = new FormBody.Builder();

        // Any other auth type, including null, sends a form with no credential field.
        if (AuthType.SB_AUTH == authType) {
            postParam.add("coupon_code", couponCode);
        } else if (AuthType.SERIAL_AUTH == authType) {
            postParam.add("serial", couponCode);
        } else if (AuthType.FREE_TRIAL_AUTH == authType) {
            postParam.add("trial_key", couponCode);
            postParam.add("trial_type", "app");
        }

        PTLog.logDebugTagged(TAG, "sendRequestForLicenseConfirmation>> params>>" + postParam.toString());
        RestApiModel model = new RestApiModel(ApiUtil.getLicenseUrl(context),
                postParam.build(), "TAG_LICENSE_CONFIRMATION");
        sendPostRequest(model, notifyObserver);
    }

    /**
     * Requests a stream ID for PCM audio streaming, using the languages last sent to the
     * language setting API or, if none were sent, the stored languages.
     *
     * @param context the context
     * @param notifyObserver the NotifyObserver object to notify once the response is available
     */
    @Override
    public void requestStreamIdIssuance(Context context, NotifyObserver notifyObserver) {
        PTLog.logVoiceDebug(TAG, ">>sendRequestForStreamIdIssuance() called");
        String apiSrcLang = SettingsManager.getLanguageSettingApiSrcLng(context);
        String apiDstLang = SettingsManager.getLanguageSettingApiDestLng(context);
        // An empty value means the language setting API has no stored pair yet, so the user's
        // stored languages are used instead. The getters must not return null, or isEmpty()
        // throws.
        String srcLang = apiSrcLang.isEmpty() ? SettingsManager.getSourceLanguage(context) : apiSrcLang;
        String dstLang = apiDstLang.isEmpty() ? SettingsManager.getTargetLanguage(context) : apiDstLang;
        final String licenceKey = SettingsManager.getAuthLicenseToken(context);
        // Builds the string "PCM, 16000, 16, 1, L".
        String codec = "PCM" + ", " + 16000 + ", " + "16" + ", " + 1 + ", " + "L";
        FormBody param = new FormBody.Builder()
                .add("codec", codec)
                .add("srclang", srcLang)
                .add("destlang", dstLang)
                .add("license_token", licenceKey)
                .build();

        PTLog.logDebugTagged(TAG, "sendRequestForStreamIdIssuance>> params>>" + param.toString());
        RestApiModel model = new RestApiModel(ApiUtil.getCreateUrl(context),
                param, "TAG_STREAM_ISSUANCE_ID");
        sendPostRequest(model, notifyObserver);
    }

    /**
     * Request send to language detection api.
     *
     * @param context the context
     * @param text the input text as String
     * @param notifyObserver the NotifyObserver object to notify once the response is available
     */
    @Override
    public void requestLanguageDetection(Context context, String text, NotifyObserver notifyObserver) {
        PTLog.logDebugTagged(TAG, ">>sendRequestForLanguageDetectionAPI() called");
        final String licenceKey = SettingsManager.getAuthLicenseToken(context);
        FormBody param = new FormBody.Builder()
                .add("content", text)
                .add("license_token", licenceKey)
                .build();

        PTLog.logDebugTagged(TAG, ">>sendRequestForLanguageDetectionAPI() param: text: " + text);
        RestApiModel model = new RestApiModel(ApiUtil.getDetectLanguageUrl(context),
                param, "TAG_LANGUAGE_DETECTION_API");
        sendPostRequest(model, notifyObserver);
    }

    /**
     * Sends license token request to license server
     * @param context - application context
     * @param authType name of the auth type; any other value sends the in-app purchase data
     * @param notifyObserver NotifyObserver instance, which will be notified once the request's response available
     * or error occurred
     */
    @Override
    public void requestLicenseToken(Context context, String authType, NotifyObserver notifyObserver) {
        PTLog.logVoiceDebug(TAG, ">>sendRequestForLicenseToken() called");
        FormBody.Builder postParams = new FormBody.Builder();

        // The auth type is matched case-insensitively against the enum names, and a null authType
        // throws here. Any unmatched value falls through to the in-app purchase fields.
        if (authType.equalsIgnoreCase(AuthType.FREE_TRIAL_AUTH.name())) {
            postParams.add("trial_key", Utill.getWidevineDeviceId());
            postParams.add("trial_type", "app");
        } else if (authType.equalsIgnoreCase(AuthType.SB_AUTH.name())) {
            postParams.add("coupon_code", SettingsManager.getCouponCode(context));
        } else if (authType.equalsIgnoreCase(AuthType.SERIAL_AUTH.name())) {
            postParams.add("serial", SettingsManager.getCouponCode(context));
        } else {
            postParams.add("android_purchase_token", SettingsManager.getInappPurchaseToken(context));
            postParams.add("android_product_id", SettingsManager.getCurrentSubscription(context));
        }
        // These two fields are added for every auth type, after the type-specific ones.
        postParams.add("client_info", "Pocketalk_app_android");
        postParams.add("udid", Utill.getOrCreateUuid(context));
        PTLog.logDebugTagged(TAG, "sendRequestForLicenseToken>> params>>" + postParams.toString());

        RestApiModel restApiModel = new RestApiModel(ApiUtil.getTokenUrl(context),
                postParams.build(), "TAG_LICENSE_TOKEN");
        sendPostRequest(restApiModel, notifyObserver);
    }

    /**
     * Sends the language setting request unless the given languages equal the ones last
     * stored, and stores them once the server answers OK.
     *
     * @param context the current context instance.
     * @param sourceLanguage the source language code
     * @param targetLanguage the target language code
     * @param listener listener notified of the result, may be null
     */
    @Override
    public void requestAccessKey(Context context, String sourceLanguage, String targetLanguage, ApiResponseListener listener) {
        PTLog.logVoiceDebug(TAG, ">>requestLanguageSettingApiIfNeeded() called");
        String srcLang = SettingsManager.getLanguageSettingApiSrcLng(context);
        String dstLang = SettingsManager.getLanguageSettingApiDestLng(context);
        // When the pair equals the one last stored after an OK answer, no request is sent and the
        // listener gets an empty string.
        if (srcLang.equals(sourceLanguage) && dstLang.equals(targetLanguage)) {
            if(listener != null) listener.onFailure("");
            return;
        } else {
            NotifyObserver notifyObserver = new NotifyObserver() {
                @Override
                public void onResponse(ResponseObject response) {
                    // With a null listener the response is ignored, so the languages are never
                    // stored even when the server answers OK.
                    if (listener != null) {
                        try {
                            PTLog.logVoiceDebug(TAG, "requestLanguageSettingApiIfNeeded()>>sendRequestForLanguageSetting response: " + response.getMessage());
                            // Only code 0 is parsed as JSON. The pair is stored only when
                            // result_code is "OK", so any other answer keeps the old pair and the
                            // next call sends the request again.
                            if (response.getCode() == 0) {
                                JSONObject jObject = new JSONObject(response.getMessage());
                                String resultStatus = jObject.get("result_code").toString();
                                if(resultStatus.equals("OK")){
                                    SettingsManager.setLanguageSettingApiSrcLng(context, sourceLanguage);
                                    SettingsManager.setLanguageSettingApiDestLng(context, targetLanguage);
                                    listener.onFailure(resultStatus);
                                } else {
                                    listener.onSuccess(resultStatus);
                                }
                            } else {
                                Object responseData = response.getData();
                                // All four named types extend IOException, so any IOException maps
                                // to POOR_NETWORK_ERROR. Other failures pass their message
                                // through.
                                if ((responseData instanceof SSLHandshakeException) | (responseData instanceof SocketTimeoutException)
                                        | (responseData instanceof NoRouteToHostException) | (responseData instanceof UnknownHostException)
                                        | (responseData instanceof IOException)) {
                                    listener.onSuccess("POOR_NETWORK_ERROR");
                                } else {
                                    listener.onSuccess(response.getMessage());
                                }
                            }
                        }catch (Exception e){
                            // A body that is not JSON or has no result_code throws, and is
                            // logged here and reported to the listener as an error (onSuccess).
                            PTLog.logVoiceError(TAG, "requestLanguageSettingApiIfNeeded>>sendRequestForLanguageSetting Exception: " + e.getMessage());
                            listener.onSuccess(e.getMessage());
                        }
                    }
                }
            };

            sendRequestForLanguageSetting(context, sourceLanguage, targetLanguage, notifyObserver);
        }
    }

    /**
     * Sends a new translation language setting.
     *
     * @param context the current context
     * @param sourceLanguage the source language code
     * @param targetLanguage the target language code
     * @param notifyObserver the NotifyObserver object to notify once the response is available
     */
    public void sendRequestForLanguageSetting(Context context, String sourceLanguage, String targetLanguage, NotifyObserver notifyObserver) {
        PTLog.logVoiceDebug(TAG, ">>sendRequestForLanguageSetting() called");
        final String licenceKey = SettingsManager.getAuthLicenseToken(context);
        FormBody param = new FormBody.Builder()
                .add("access_key", ApiUtil.getStoredSetting(context))
                .add("srclang", sourceLanguage)
                .add("destlang", targetLanguage)
                .add("token", licenceKey)
                .build();

        PTLog.logDebugTagged(TAG, "sendRequestForLanguageSetting>> params>>" + param.toString());
        RestApiModel model = new RestApiModel(ApiUtil.getLanguageUrl(context),
                param, "TAG_LANGUAGE_SETTING");
        sendPostRequest(model, notifyObserver);
    }


}
