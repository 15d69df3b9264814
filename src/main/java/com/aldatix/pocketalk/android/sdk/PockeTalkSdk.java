/*
 * Single entry point that hands SDK calls on to other components. initialize stores the activity
 * and runs a PockeTalkInitializationTask in the background, and downloadEngineFileIfNecessary
 * schedules a one-time download through FunctionUtil. The speak and stop methods forward to the
 * shared TTSEngineSelector instance. The only state kept is the stored activity and the last
 * initialization task; the speak methods take their own Activity rather than using the stored one.
 */
package com.aldatix.pocketalk.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.asyncs.PockeTalkInitializationTask;
import com.aldatix.pocketalk.android.sdk.engine.TTSEngineSelector;
import com.aldatix.pocketalk.android.sdk.listeners.EngineInitializeListener;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sdk.util.FunctionUtil;

public class PockeTalkSdk {

    /**
     * Created on the first getInstance call and reused after that; creation takes no lock.
     */
    private static PockeTalkSdk instance;
    private PockeTalkInitializationTask initializationTask;
    private Activity activity;

    private PockeTalkSdk(){

    }
    public static PockeTalkSdk getInstance(){
        if(instance == null){
            instance = new PockeTalkSdk();
        }
        return instance;
    }

    /**
     * Builds a fresh task on each call because a BackgroundWorker runs at most once, and relies on
     * initialize having set activity first.
     */
    private void startInitialization(EngineInitializeListener listener){
        initializationTask = new PockeTalkInitializationTask(activity,listener);
        initializationTask.execute();
    }


    public void speakText(Activity activity, String text, String languageCode, TextToSpeechListener listener){
        TTSEngineSelector.getInstance().speak(activity, text, languageCode, listener);
    }

    public void downloadEngineFileIfNecessary(Context context) {
        PTLog.logDebugTagged("PockeTalkSdk","PT sdk >> downloadEngineFileIfNecessary() called");
        FunctionUtil.scheduleOneTimeDownload(context);
    }

    public void initialize(Activity activity, EngineInitializeListener listener) {
        this.activity = activity;
        startInitialization(listener);
    }

    public boolean isEngineReady() {
        return TTSEngineSelector.getInstance().isSpeaking();
    }

    public void speakBytes(Activity mActivity, String languageCode, byte[] content, TextToSpeechListener listener) {
        TTSEngineSelector.getInstance().speakFromAudioData(mActivity, languageCode, content, listener);
    }

    public void stopSpeaking() {
        TTSEngineSelector.getInstance().stop();
    }

    /**
     * speakAfterMapping takes the language before the text, so the two arguments change places
     * here.
     */
    public void speakWithCodec(Activity activity, String text, String lang, TextToSpeechListener listener) {
        TTSEngineSelector.getInstance().speakAfterMapping(activity, lang, text, listener);
    }
}
