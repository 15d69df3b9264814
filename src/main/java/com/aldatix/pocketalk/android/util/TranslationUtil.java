/*
 * Wraps the speech SDK for the app: engine checks, tempo storage and text-to-speech playback. The
 * engine checks other than isSdkInitialized query the shared SelectEngineModel, and
 * isPlaybackReady and playTts first select the engine for a language code on it, changing that
 * selection for later callers. playTts picks one route: replaying a cached audio file, passing
 * text to a TTSResponsive engine, or requesting speech data from the server for a TTSBase64
 * engine. Failures reach the listener as error code 3, and clearTtsCache cancels pending TTS
 * requests and stops speech.
 */
package com.aldatix.pocketalk.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.model.TTSResponseModel;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.PockeTalkSdk;
import com.aldatix.pocketalk.android.sdk.appfw.SdkSettingsManager;
import com.aldatix.pocketalk.android.sdk.engine.TTSBase;
import com.aldatix.pocketalk.android.sdk.engine.TTSBase64;
import com.aldatix.pocketalk.android.sdk.engine.TTSResponsive;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sdk.model.SelectEngineModel;

import java.io.File;

public class TranslationUtil {

    public static String getDefaultTempo(Context context) {
        return SdkSettingsManager.getLastSelectedTempoValue(context);
    }

    public static boolean isEngineReady(Context context) {
        SelectEngineModel selectEngineModel = SelectEngineModel.getInstance(context);
        return selectEngineModel.hasEngines();
    }

    public static boolean isSdkInitialized() {
        return PockeTalkSdk.getInstance().isEngineReady();
    }

    public static boolean hasEngineForLanguage(Context context, String language) {
        SelectEngineModel selectEngineModel = SelectEngineModel.getInstance(context);
        return selectEngineModel.getSttEngine(language) != null;
    }

    /**
     * Returns false only when the selected engine is enabled but has no language variant; a
     * missing engine counts as ready.
     */
    public static boolean isPlaybackReady(Context context, String language) {
        SelectEngineModel selectEngineModel = SelectEngineModel.getInstance(context);
        selectEngineModel.selectEngineByCode(language);

        TTSBase selectedTtsEngine = selectEngineModel.getEngine();
        if (selectedTtsEngine != null && selectedTtsEngine.isEnabled() && !selectedTtsEngine.hasLanguageVariant()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasSpeechEngineFor(Context context, String language) {
        SelectEngineModel selectEngineModel = SelectEngineModel.getInstance(context);
        return selectEngineModel.getTtsEngine(language) != null;
    }

    public static void playTts(Activity activity, String language, String utterance, String lastPlayedFileName, TextToSpeechListener listener) {
        PTLog.logDebugTagged("TranslationUtil", "playTts()>> called with  languageCode : " + language + " fileName : " + lastPlayedFileName);

        SelectEngineModel selectEngineModel = SelectEngineModel.getInstance(activity);
        selectEngineModel.selectEngineByCode(language);

        TTSBase selectedTtsEngine = selectEngineModel.getEngine();

        File audioFile = Utill.getTtsAudioFile(activity, lastPlayedFileName);
        if (audioFile.exists() && selectedTtsEngine != null && !TextUtils.isEmpty(lastPlayedFileName)) {
            PTLog.logDebugTagged("TranslationUtil", "playTts()>> selected TTS engine : " + selectedTtsEngine.getName());
            PTLog.logDebugTagged("TranslationUtil", "playTts()>> audio file: " + lastPlayedFileName + " is exists ");

            try {
                // readFileBytes throws for unreadable or oversized files; any exception becomes
                // error 3 on the listener, called on the current thread.
                byte[] audioData = FileUtil.readFileBytes(audioFile);
                PockeTalkSdk.getInstance().speakBytes(activity, language, audioData, listener);
            } catch (Exception e) {
                PTLog.logException("TranslationUtil", e);

                listener.onError(3);
            }
        } else {
            PTLog.logDebugTagged("TranslationUtil", "playTts()>> audio file: " + lastPlayedFileName + " is not exists >> trying to play with engine");

            if (selectedTtsEngine instanceof TTSResponsive) {
                PTLog.logDebugTagged("TranslationUtil", "playTts()>> selected TTS engine : TTSResponsive");

                // This route passes the utterance straight to speakWithCodec; the stored tempo is
                // not sent.
                PockeTalkSdk.getInstance().speakWithCodec(activity, utterance, language, listener);
            } else if (selectedTtsEngine instanceof TTSBase64) {
                PTLog.logDebugTagged("TranslationUtil", "playTts()>> selected TTS engine : TTSBase64");

                PTLog.logDebugTagged("TranslationUtil", "tempoValue check>>> " + selectedTtsEngine.getLanguage());
                final String tempoValue = getDefaultTempo(activity);
                PTLog.logDebugTagged("TranslationUtil", "tempoValue>>> " + tempoValue);

                // Errors from this callback are posted with runOnUiThread, while the success path
                // calls speakText directly.
                RemoteRepositoryImpl.getInstance(activity).requestTtsWithSource(activity, language, utterance, tempoValue, response -> {
                    PTLog.logDebugTagged("TranslationUtil", "playTts()>> tts server: response is " + response.toString());

                    // Only a code of 0 counts as success; any other code reports error 3.
                    if (response.getCode() == 0) {
                        // A failed parse gives null from GsonUtil and so takes the error branch;
                        // an empty tts string is handled the same way.
                        TTSResponseModel ttsResponseModel = (TTSResponseModel) GsonUtil.fromJson(response.getMessage(), TTSResponseModel.class);
                        if (ttsResponseModel != null && !ttsResponseModel.getTts().isEmpty()) {
                            ((TTSBase64) selectedTtsEngine).setCodec(ttsResponseModel.getCodec());
                            PockeTalkSdk.getInstance().speakText(activity, ttsResponseModel.getTts(), language, listener);
                        } else {
                            PTLog.logDebugTagged("TranslationUtil", "playTts()>> tts server: response conversion failed");
                            activity.runOnUiThread(() -> listener.onError(3));
                        }
                    } else {
                        PTLog.logDebugTagged("TranslationUtil", "playTts()>> tts server: response code " + response.getCode());
                        activity.runOnUiThread(() -> listener.onError(3));

                    }
                });
            } else {
                PTLog.logDebugTagged("TranslationUtil", "playTts()>> selected TTS engine is null");
                listener.onError(3);
            }
        }
    }

    /**
     * Stores the tempo that getDefaultTempo returns and that playTts sends with server requests.
     */
    public static void setTempo(Context context, String tempo) {
        SdkSettingsManager.setLastSelectedTempoValue(context, tempo);
    }

    public static void clearTtsCache(Context context) {
        // Requests tagged TAG_TTS_API are cancelled even when the SDK is not ready; stopSpeaking
        // runs only once isEngineReady reports true.
        RemoteRepositoryImpl.getInstance(context).getRestRepository().cancelRequest("TAG_TTS_API");
        if (isSdkInitialized())
            PockeTalkSdk.getInstance().stopSpeaking();
    }
}
