/*
 * Singleton engine whose doTts treats the text as Base64-encoded audio and hands the decoded bytes
 * to the listener synchronously, on the calling thread. When the bytes lack a RIFF descriptor and
 * a comma-separated codec was set, it prefixes a WAV header built from that codec; otherwise the
 * bytes go out unchanged. Language, codec and listener live on the shared instance and persist
 * between calls.
 */
package com.aldatix.pocketalk.android.sdk.engine;

import android.app.Activity;
import android.util.Base64;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.util.WaveHeader;
import com.aldatix.pocketalk.android.sdk.util.WaveUtils;

import java.io.ByteArrayOutputStream;

public class TTSBase64 extends TTSBase {

    private static TTSBase instance;
    private TTSListener listener;
    private String language;
    /**
     * With this empty default the codec never contains a comma, so no header is added until
     * setCodec supplies one.
     */
    private String codec = "";

    private TTSBase64() {
    }

    public static TTSBase getInstance() {
        if (instance == null) {
            instance = new TTSBase64();
        }
        return instance;
    }

    @Override
    public void shutdown() {
        stop();
    }

    @Override
    public void doTts(String text, TTSListener listener) {
        this.listener = listener;
        try {
            // Malformed Base64 throws IllegalArgumentException, which the outer catch reports
            // through onError.
            byte[] content = Base64.decode(text, Base64.DEFAULT);

            if(!WaveUtils.getDescriptor(content).equals("RIFF") && this.codec.contains(",")){
                PTLog.logDebugTagged("TTSBase64", "doTTS() >> wav header is not found >> trying to append manually from provided codec");

                // Field 0 is not read; fields 1 to 3 are sample rate, bits per sample and
                // channels, so "x,16000,16,1" gives a 16000 Hz, 16-bit, mono header. Fewer than
                // four fields, or a field that is not a number, throws and ends in onError.
                String[] codecInfo = this.codec.split(",");
                try{
                    int sample = Integer.parseInt(codecInfo[1].trim());
                    int bitsPerSample = Integer.parseInt(codecInfo[2].trim());
                    int channel = Integer.parseInt(codecInfo[3].trim());
                    // Format 1 is PCM in the WAV header, and the data length is the decoded byte
                    // count.
                    WaveHeader wav = new WaveHeader((short) 1, (short) channel, sample , (short) bitsPerSample, content.length);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    wav.write(stream);
                    stream.write(content);

                    byte[] returnData = stream.toByteArray();

                    stream.close();

                    this.listener.onAudio(returnData);

                }catch (Exception e){
                    PTLog.logDebugTagged("TTSBase64","doTTS() >> exception while creating header: "+e.getMessage());
                    this.listener.onError("Failed to create wave header >> " + e.getMessage());
                }
            }else{
                PTLog.logDebugTagged("TTSBase64", "doTTS() >> header is found");
                // Also reached for headerless data when the codec has no comma, so the raw bytes
                // are passed on as they are.
                this.listener.onAudio(content);
            }
        } catch (Exception e) {
            PTLog.logDebugTagged("TTSBase64","TTSBase64>>doTTS() exception: "+e.getMessage());
            this.listener.onError(e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "Base64 Audio Track Player";
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getLanguage() {
        if (hasLanguageVariant()) {
            // For "en_US" this returns "US"; for "a_b_c" it returns only the second part, "b".
            String[] components = language.split("_");
            return (components.length > 1) ? components[1] : language;
        } else {
            return language;
        }
    }

    @Override
    public boolean hasLanguageVariant() {
        return (language != null) ? language.contains("_") : false;
    }

    @Override
    public TTSBase initialize(Activity activity) {
        PTLog.logDebugTagged("TTSBase64","TTSBase64>>initialize()");
        this.activity = activity;

        return this;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void stop() {
        PTLog.logDebugTagged("TTSBase64","TTSBase64>>stop()");
        if (listener != null) {
            listener = null;
        }
    }

    public void setCodec(String engineCodec) {
        this.codec = engineCodec;
    }
}
