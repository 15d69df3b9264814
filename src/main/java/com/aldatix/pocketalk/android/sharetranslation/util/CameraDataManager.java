/*
 * Loads one camera translation history entry and reduces it to shareable strings: detected text,
 * translated text, source and target language codes, plus a PNG data URL of the image. All state
 * is static and shared, so setCameraParams must run before the getters; it resets every field
 * first and then fills the fields from the stored JSON. Stored data has two shapes: a nested one
 * with Block and Line sections, where the section for the current camera mode is preferred and the
 * other fills empty values, and a flat one that is read directly.
 */
package com.aldatix.pocketalk.android.sharetranslation.util;

import android.content.Context;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.camera.model.ImageHistory;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera Data Manager class for setting up parameters using the history object from the DB Handler and setting it for translation processes.
 */

public class CameraDataManager {

    /**
     * Working JSON for the last loaded entry; resetState replaces each of these with an empty
     * object before parsing.
     */
    private static JSONObject detectedJson, translatedJson, translatedBlockJson, translatedLineJson, detectedBlockJson, detectedLineJson;
    private static String languageCodeTo, languageCodeFrom;
    /**
     * The detected maps are keyed by Integer block index, and each value is a two-item list of
     * text, then language code. The translated lists hold one string per entry of translatedText.
     */
    private static HashMap detectedBlocks = new HashMap(), detectedLines = new HashMap();
    private static ArrayList translatedTexts = new ArrayList(), lineTranslatedTexts = new ArrayList(), blockTranslatedTexts = new ArrayList();
    /**
     * Stays -1 until setCameraParams reads the setting; 0 means block mode, and any other value is
     * treated as line mode.
     */
    private static int cameraMode = -1;
    private static String blockLanguageFrom = "", blockLanguageTo = "", lineLanguageFrom = "", lineLanguageTo = "";

    /**
     * Params for source language
     */
    private static String sourceLanguage = "";
    /**
     * Params for target language
     */
    private static String targetLanguage = "";
    /**
     * Params for detected text
     */
    private static String detectedText = "";
    /**
     * Params for translation text
     */
    private static String translatedText = "";
    /**
     * Params for screenshot base64
     */
    private static String screenshotBase64 = "";

    /**
     * Empties only the collections. The result strings and languages are kept, so the getters
     * still work after setCameraParams calls this at its end.
     */
    public static void clear() {
        detectedLines.clear();
        detectedBlocks.clear();
        lineTranslatedTexts.clear();
        blockTranslatedTexts.clear();
        translatedTexts.clear();
    }

    /**
     * Reads the array under translatedText and converts each element with toString, so a
     * non-string element becomes its JSON text. A missing key throws JSONException to the caller.
     */
    public static ArrayList getTranslatedTexts(JSONObject mImageJson) throws JSONException {
        ArrayList mTexts = new ArrayList();
        JSONArray mArray = mImageJson.getJSONArray("translatedText");
        for (int i = 0; i < mArray.length(); i++) {
            mTexts.add(mArray.get(i).toString());
        }
        return mTexts;
    }

    /**
     * Builds a map from each index of the blocks array to [Text, detectedLanguage]; for one block
     * {"Text":"Hi","detectedLanguage":"en"} the result is {0=[Hi, en]}. A missing key in any block
     * throws JSONException.
     */
    public static HashMap parseDetectedBlocks(JSONObject mImageJson) throws JSONException {
        HashMap mBlocks = new HashMap();
        JSONArray mTextBlocks = mImageJson.getJSONArray("blocks");
        for (int i = 0; i < mTextBlocks.length(); i++) {
            ArrayList mDetails = new ArrayList();
            String mDetectedText = mTextBlocks.getJSONObject(i).getString("Text");
            String mDetectedLang = mTextBlocks.getJSONObject(i).getString("detectedLanguage");
            PTLog.logDebugTagged("CameraDataManager","ShareTranslationData>>getBlockListFromJson>>detected text: " + mDetectedText + " detected language: " + mDetectedLang);
            mDetails.add(mDetectedText);
            mDetails.add(mDetectedLang);
            mBlocks.put(i, mDetails);
        }
        return mBlocks;
    }

    public static String getDetectedText() {
        return detectedText;
    }

    /**
     * Joins the first item of each map value, the text, with a trailing newline. {0=[Hi, en]}
     * gives "Hi\n", and an empty map gives the empty string that makes setCameraParams fall back
     * to the other mode.
     */
    public static String joinDetectedTexts(HashMap mDetectedMap) {
        String mDetected = "";
        for (Object o : mDetectedMap.entrySet()) {
            Map.Entry pair = (Map.Entry) o;
            ArrayList mTextAndLanguage = (ArrayList) pair.getValue();
            PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>getDetectedTextString>> Detected Text and language of block " + pair.getKey() + " from image: " + mTextAndLanguage);
            mDetected += mTextAndLanguage.get(0) + "\n";
        }
        return mDetected;
    }

    public static String getSourceLanguage() {
        return sourceLanguage;
    }

    public static String getTargetLanguage() {
        return targetLanguage;
    }

    public static String getTranslatedText() {
        return translatedText;
    }

    /**
     * Each entry is followed by a newline, so [Hola, Mundo] gives "Hola\nMundo\n"; an empty list
     * gives an empty string.
     */
    public static String joinTranslatedTexts(ArrayList translatedTexts) {
        String mTranslated = "";
        for (Object mLine : translatedTexts) {
            PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>getTranslatedTextString>> Translated Text : " + mLine);
            mTranslated += mLine + "\n";
        }
        return mTranslated;
    }

    /**
     * languageCodeTo falls back to "en" when the preference is not set. languageCodeFrom is
     * reset to empty, so flat data that lacks "languageCodeFrom" gives an empty source language.
     */
    public static void resetState(Context context) {
        languageCodeTo = SharedPrefUtil.getStringPrefWithDefault(context, "language_type_to_code", "en");
        languageCodeFrom = "";
        translatedBlockJson = new JSONObject();
        translatedLineJson = new JSONObject();
        detectedBlockJson = new JSONObject();
        detectedLineJson = new JSONObject();
        detectedJson = new JSONObject();
        translatedJson = new JSONObject();
        blockLanguageFrom = "";
        blockLanguageTo = "";
        lineLanguageFrom = "";
        lineLanguageTo = "";
        // Clearing the outputs here means a failed parse cannot leave the previous entry's text or
        // languages behind.
        sourceLanguage = "";
        targetLanguage = "";
        detectedText = "";
        translatedText = "";
        screenshotBase64 = "";
    }


    /**
     * Loads history entry historyId and fills the static result fields from it; read the results
     * with the getters afterwards.
     */
    public static void setCameraParams(int historyId, Context context) {
        resetState(context);

        cameraMode = SettingsManager.getCameraTranslationResultMode(context);
        PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Current camera mode: " + (cameraMode == 0 ? "Block Mode" : "Line Mode"));

        ImageHistory mImageHistory = CameraHistoryDBHandler.getInstance(context).getHistoryById(historyId);

        try {

            // Both stored strings must be JSON objects; otherwise the JSONObject constructor
            // throws JSONException, which the catch below logs.
            detectedJson = new JSONObject(mImageHistory.getDetectedData());
            translatedJson = new JSONObject(mImageHistory.getTranslatedData());

            PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Detected Data JSON: " + detectedJson.toString());
            PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Translated Data JSON: " + translatedJson.toString());

            // A Block key marks the nested shape. Line is then also required: getJSONObject throws
            // when it is absent, and control jumps to the catch.
            if (detectedJson.has("Block")) {

                detectedBlockJson = detectedJson.getJSONObject("Block");
                detectedLineJson = detectedJson.getJSONObject("Line");

                // The source language is optional in each section. A missing one stays empty and
                // may be filled from the other section below.
                if (detectedBlockJson.has("languageCodeFrom")) {
                    blockLanguageFrom = detectedBlockJson.getString("languageCodeFrom");
                }

                if (detectedLineJson.has("languageCodeFrom")) {
                    lineLanguageFrom = detectedLineJson.getString("languageCodeFrom");
                }

                if (translatedJson.has("Block")) {
                    translatedBlockJson = translatedJson.getJSONObject("Block");
                    PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Json Translated Block size: " + translatedBlockJson.length());
                }

                if (translatedJson.has("Line")) {
                    translatedLineJson = translatedJson.getJSONObject("Line");
                    PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Json Translated Line size: " + translatedLineJson.length());
                }

                // Each detected section must hold a blocks array, even an empty one; otherwise
                // parseDetectedBlocks throws.
                detectedBlocks = parseDetectedBlocks(detectedBlockJson);
                PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Json detected block " + detectedBlocks);

                detectedLines = parseDetectedBlocks(detectedLineJson);
                PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Json detected line: " + detectedLines);

                // Line is read after Block, so when both exist, translatedTexts and languageCodeTo
                // end up holding the Line values. Each section that is present must also carry
                // translatedText and languageCodeTo, or a JSONException is thrown.
                if (translatedJson.has("Block")) {
                    translatedTexts = getTranslatedTexts(translatedBlockJson);
                    languageCodeTo = translatedBlockJson.getString("languageCodeTo");
                    blockTranslatedTexts = getTranslatedTexts(translatedBlockJson);
                    blockLanguageTo = translatedBlockJson.getString("languageCodeTo");
                }

                if (translatedJson.has("Line")) {
                    translatedTexts = getTranslatedTexts(translatedLineJson);
                    languageCodeTo = translatedLineJson.getString("languageCodeTo");
                    lineTranslatedTexts = getTranslatedTexts(translatedLineJson);
                    lineLanguageTo = translatedLineJson.getString("languageCodeTo");
                }

                String mDetectedTextForBlockResult = joinDetectedTexts(detectedBlocks);
                String mDetectedTextForLineResult = joinDetectedTexts(detectedLines);

                String mTranslatedTextsForBlockResult = joinTranslatedTexts(blockTranslatedTexts);
                String mTranslatedTextsForLineResult = joinTranslatedTexts(lineTranslatedTexts);

                PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Block Result : Detected Text : " + mDetectedTextForBlockResult);
                PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Line Result : Detected Text : " + mDetectedTextForLineResult);

                PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Block Result : Translated Text : " + mTranslatedTextsForBlockResult);
                PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Line Result : Translated Text : " + mTranslatedTextsForLineResult);

                // Prefer the result of the current mode and fall back to the other mode when it is empty
                if (cameraMode == 0) {

                    // Each of the four values falls back on its own. Example in block mode: if the
                    // block detected text is empty but the line text is "Hi\n", the detected text
                    // comes from Line while the languages may still come from Block.
                    setDetectedText(mDetectedTextForBlockResult == null || mDetectedTextForBlockResult.isEmpty() ? mDetectedTextForLineResult : mDetectedTextForBlockResult);
                    setTranslatedText(mTranslatedTextsForBlockResult == null || mTranslatedTextsForBlockResult.isEmpty() ? mTranslatedTextsForLineResult : mTranslatedTextsForBlockResult);;
                    setTargetLanguage(blockLanguageTo == null || blockLanguageTo.isEmpty() ? lineLanguageTo : blockLanguageTo);
                    setSourceLanguage(blockLanguageFrom == null || blockLanguageFrom.isEmpty() ? lineLanguageFrom : blockLanguageFrom);

                } else {

                    // Line mode prefers the Line text and translation and uses Block only when the
                    // Line string is null or empty.
                    setDetectedText(mDetectedTextForLineResult != null && !mDetectedTextForLineResult.isEmpty() ? mDetectedTextForLineResult : mDetectedTextForBlockResult);
                    setTranslatedText(mTranslatedTextsForLineResult != null && !mTranslatedTextsForLineResult.isEmpty() ? mTranslatedTextsForLineResult : mTranslatedTextsForBlockResult);
                    // In line mode the target language falls back to the block value when the
                    // line value is empty, like the source language below.
                    setTargetLanguage(lineLanguageTo == null || lineLanguageTo.isEmpty() ? blockLanguageTo : lineLanguageTo);
                    setSourceLanguage(lineLanguageFrom == null || lineLanguageFrom.isEmpty() ? blockLanguageFrom : lineLanguageFrom);

                }

                // The stored image string gets the data:image/png;base64, prefix. Only the nested
                // shape sets the screenshot, so flat data leaves it empty.
                setScreenshotBase64(Base64Manager.toPngDataUrl(mImageHistory.getImage()));

                PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Block Result : Detected Language Code = " + blockLanguageFrom + " Detected Map = " + detectedBlocks + " Translated Block: " + blockTranslatedTexts + " translated language code: " + blockLanguageTo);
                PTLog.logDebugTagged("CameraDataManager", "ShareTranslationData>>setCameraParams>>Line Result : Detected Language Code = " + lineLanguageFrom + " Detected Map = " + detectedLines + " Translated Block: " + lineTranslatedTexts + " translated language code: " + lineLanguageTo);

            } else {

                // Flat shape: translatedText and languageCodeTo sit at the top level of the
                // translated JSON, and blocks sits at the top level of the detected JSON. Each of
                // these keys is required; only languageCodeFrom is optional.
                translatedTexts = getTranslatedTexts(translatedJson);
                languageCodeTo = translatedJson.getString("languageCodeTo");

                if (detectedJson.has("languageCodeFrom")) {
                    languageCodeFrom = detectedJson.getString("languageCodeFrom");
                }

                setDetectedText(joinDetectedTexts(parseDetectedBlocks(detectedJson)));
                setTranslatedText(joinTranslatedTexts(translatedTexts));

                setTargetLanguage(languageCodeTo);
                setSourceLanguage(languageCodeFrom);
            }
        } catch (JSONException e)
        {
            // Only the message is logged. Fields assigned before the failure keep their new
            // values, and the rest keep their reset ones.
            PTLog.logErrorTagged("CameraDataManager", e.toString());
        }

        // Runs after a successful parse and after a caught JSONException alike.
        clear();
    }

    public static void setDetectedText(String detectedText) {
        CameraDataManager.detectedText = detectedText;
    }

    public static void setSourceLanguage(String sourceLanguage) {
        CameraDataManager.sourceLanguage = sourceLanguage;
    }

    public static void setScreenshotBase64(String screenshotBase64) {
        CameraDataManager.screenshotBase64 = screenshotBase64;
    }

    public static void setTargetLanguage(String targetLanguage) {
        CameraDataManager.targetLanguage = targetLanguage;
    }

    public static void setTranslatedText(String translatedText) {
        CameraDataManager.translatedText = translatedText;
    }
}
