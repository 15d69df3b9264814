/*
 * Abstract base for speech engines. It keeps a public sample rate that defaults to 16000 and can
 * be overridden until resetSampleRate. doTts and doTtsWithLanguage have default bodies that only
 * log, and setAudioPlayerListener and stop are empty, so subclasses override only what they use.
 */
package com.aldatix.pocketalk.android.sdk.engine;

import android.app.Activity;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.listeners.AudioPlayerListener;

public abstract class TTSBase {

    public int sampleRate = 16000;

    protected Activity activity;
    protected boolean enabled = true;

    public void doTts(String text, TTSListener listener) {
        PTLog.logDebugTagged("TTSBase",getClass().getSimpleName() + " does not implement doTTS method");
    }

    public void doTtsWithLanguage(String text, String targetLang, TTSListener listener){
        PTLog.logDebugTagged("TTSBase",getClass().getSimpleName() + " does not implement doTTS method");
    }

    public abstract void shutdown();

    public abstract String getName();

    public int getSampleRate() {
        return sampleRate;
    }

    public abstract boolean isEnabled();

    public abstract String getLanguage();

    public abstract boolean hasLanguageVariant();

    public abstract TTSBase initialize(Activity activity);

    public abstract boolean isSupported();

    public abstract boolean isRemote();

    public abstract void setLanguage(String language);

    public void setAudioPlayerListener(AudioPlayerListener audioPlayerListener) {
    }

    public void setSampleRate(int rate){
        sampleRate = rate;
    }
    public void resetSampleRate() {
        sampleRate = 16000;
    }

    public abstract void setEnabled(boolean enabled);

    public void stop() {
    }

    /**
     * Callback for a doTts request: the engine delivers either the audio as a byte array through
     * onAudio or a message through onError.
     */
    public interface TTSListener {
        void onError(String errMsg);

        void onAudio(byte[] data);
    }
}
