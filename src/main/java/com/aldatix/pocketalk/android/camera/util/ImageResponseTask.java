/*
 * Background job that encodes a captured bitmap as Base64 JPEG and sends it through
 * RemoteRepositoryImpl.requestTts with a source language. handleResponse turns the reply into
 * block- and line-level JSON from PointUtils, or into an error code, and passes it to the
 * callback. The constructor computes screen-fit scale factors before the task runs, and those
 * factors scale coordinates in both JSON builds. The activity and context are held only weakly.
 */
package com.aldatix.pocketalk.android.camera.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Formatter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.aldatix.pocketalk.android.camera.listener.ImageResponseTaskCallback;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.ImageProcessingResponse;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user captured image to the server
 */
public class ImageResponseTask extends BackgroundWorker
{
    float screenDensity;
    /**
     * Weak references let the activity and context be collected while the request is pending, so
     * get() may return null.
     */
    private final WeakReference contextRef;
    private final WeakReference activityRef;
    private final ImageResponseTaskCallback callback;

    int screenHeight, screenWidth;
    /**
     * Factors of at most 1 that map bitmap coordinates onto the screen. They stay at Java's
     * default 0.0f if the context was already gone at construction.
     */
    float xFactor, yFactor;
    Bitmap bitmap;
    /**
     * When this list holds exactly one code, that code is used as the source language for both the
     * request and parsing.
     */
    ArrayList languageCodes;

    /**
     * The bitmap must be non-null here, because initScaleFactors reads its size right away.
     */
    public ImageResponseTask(Activity activity, Context context, Bitmap bitmapImage, ArrayList languageList, ImageResponseTaskCallback callback) {

        this.callback = callback;
        languageCodes = languageList;
        bitmap = bitmapImage;
        activityRef = new WeakReference<>(activity);
        contextRef = new WeakReference<>(context);
        initScaleFactors();
    }

    /**
     * Initializes x and y factors to support through out the processing
     */
    private void initScaleFactors() {

        Context context = (Context) contextRef.get();
        if (context != null) {
            screenHeight = Utill.getScreenHeight(context);
            screenWidth = Utill.getScreenWidth(context);
            screenDensity = Utill.getScreenDensity(context);

            PTLog.logDebugTagged("ImageResponseTask", "ITTGoogle>> Screen density" + screenDensity);
            PTLog.logDebugTagged("ImageResponseTask", "ImageResponseTask ITTGoogle>> Bitmap width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());

            // For example, a 2160-pixel-wide bitmap on a 1080-wide screen gives 0.5. Equal widths
            // give 1, the same as the else branch.
            if (bitmap.getWidth() >= screenWidth) {
                PTLog.logDebugTagged("ImageResponseTask", "ImageResponseTask ITTGoogle>> XFactor affected");
                xFactor = (float) screenWidth / (float) bitmap.getWidth();
            } else {
                xFactor = (float) 1;
            }

            if (bitmap.getHeight() > screenHeight) {
                PTLog.logDebugTagged("ImageResponseTask", "ImageResponseTask ITTGoogle>> YFactor affected");
                // For example, a 2400-high bitmap on a 1920-high screen gives 0.8. Shorter bitmaps
                // keep 1, so nothing is enlarged.
                yFactor = (float) screenHeight / (float) bitmap.getHeight();
            } else {
                yFactor = (float) 1;
            }

            PTLog.logDebugTagged("ImageResponseTask", "ImageResponseTask ITTGoogle>> XFactor: " + xFactor + ", YFactor: " + yFactor);

        } else {
            PTLog.logDebugTagged("ImageResponseTask", "ITTGoogle>> contextWeakReference.get()>> null");
        }
    }

    /**
     * Handles response from server on transcribe from the captured image in different scenarios
     *
     * @param activity       - Activity instance
     * @param context        - Context instance
     * @param responseObject - Response object from the server
     */
    private void handleResponse(Activity activity, Context context, ResponseObject responseObject) {

        ImageProcessingResponse imageProcessingResponse = null;
        PTLog.logDebugTagged("ImageResponseTask", "doInBackground: response is " + responseObject.toString());

        // if status is true
        if (responseObject.getCode() == 0) {

            try {
                imageProcessingResponse = new Gson().fromJson(responseObject.getMessage(), ImageProcessingResponse.class);
            }
            catch (JsonSyntaxException exception) {
                PTLog.logErrorTagged("ImageResponseTask", "ITTGoogle>> doInBackground()>> JsonSyntaxException: " + exception.toString());
                callback.onResponseError("Exception");
                return;
            }

            // Only result code "OK" is parsed further. A JSON syntax error reports "Exception". A null
            // result or any other result code reports "3", as does a nonzero response code.
            if (imageProcessingResponse != null && imageProcessingResponse.getResultCode().equals("OK")) {

                JSONObject blockJSON;
                JSONObject lineJSON;
                String sourceLanguage = "";

                // A single requested language overrides the detected locale. Otherwise the
                // annotation's locale is normalized by Utill, and with neither the language stays
                // an empty string.
                if (languageCodes != null && languageCodes.size() == 1) {
                    sourceLanguage = (String) languageCodes.get(0);
                } else if (imageProcessingResponse.getTextAnnotation() != null && imageProcessingResponse.getTextAnnotation().getLocale() != null) {
                    sourceLanguage = Utill.normalizeLanguageCode(imageProcessingResponse.getTextAnnotation().getLocale());
                }

                PTLog.logDebugTagged("ImageResponseTask", "Detected language code: " + sourceLanguage);

                try {

                    // build block and line JSON from the same annotation
                    blockJSON = PointUtils.buildBlockJson(activity, imageProcessingResponse.getFullTextAnnotation(), xFactor, yFactor, sourceLanguage);
                    lineJSON = PointUtils.buildLineJson(activity, imageProcessingResponse.getFullTextAnnotation(), xFactor, yFactor, sourceLanguage);
                    PTLog.logDebugTagged("ImageResponseTask", "Detected lineJSON: " + lineJSON);

                    // When Utill.isFeatureDisabled() is true, the raw JSON is also written to
                    // block.txt and line.txt.
                    if (Utill.isFeatureDisabled()) {
                        PointUtils.writeResponseFile(context, "block.txt", blockJSON.toString());
                        PointUtils.writeResponseFile(context, "line.txt", lineJSON.toString());
                    }

                    // if neither JSON has any blocks, report an error
                    if (!blockJSON.has("blocks") &&
                            !lineJSON.has("blocks")) {
                        callback.onResponseError("888");
                    } else {
                        // The callback receives {"Block": blockJSON, "Line": lineJSON}.
                        JSONObject result = new JSONObject();
                        result.put("Block" , blockJSON);
                        result.put("Line" , lineJSON);

                        callback.onResponseParsed(result);
                    }
                }
                catch (JSONException exception) {
                    PTLog.logErrorTagged("ImageResponseTask", "ITTGoogle>> doInBackground()>> JSONException: " + exception.toString());
                    callback.onResponseError("Exception");
                }
            } else {
                PTLog.logDebugTagged("ImageResponseTask", "ITTGoogle()>> doInBackground: response conversion failed");
                callback.onResponseError("3");
            }
        } else {
            PTLog.logDebugTagged("ImageResponseTask", "ITTGoogle()>> doInBackground: response code " + responseObject.getCode());
            callback.onResponseError("3");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {

        Context context = (Context) contextRef.get();
        Activity activity = (Activity) activityRef.get();

        String base64Image = CameraUtilities.encodeBitmapToBase64(bitmap);
        String sourceLanguage = "";

        // With no list or more than one code, an empty language is sent, and handleResponse may
        // later use the detected locale instead.
        if (languageCodes != null && languageCodes.size() == 1) {
            sourceLanguage = (String) languageCodes.get(0);
        }

        // Logs the size of the Base64 text as a readable file size, which needs the context read
        // above.
        PTLog.logDebugTagged("ImageResponseTask", "ImageConversion>> doInBackground: base64image size " + Formatter.formatFileSize(context, base64Image.getBytes().length));

        RemoteRepositoryImpl.getInstance(activity).requestTts(activity, base64Image, sourceLanguage,
                responseObject -> handleResponse(activity, context, responseObject));
        return null;
    }
}
