package com.aldatix.pocketalk.android.translation.listener;

/**
 * Callbacks for voice recording.
 */

public interface RecordingListener {

    /**
     * Receives a text result.
     *
     * @param token    the text
     */
    void onTextResult(String token);

    /**
     * Called when recording stops.
     */
    void onRecordingStop();

    /**
     * Called when recording starts.
     */
    void onRecordingStart();

    /**
     * Called when a recording error is received.
     */
    void onRecordingError(int status);

    /**
     * Receives raw audio data.
     * @param data the audio bytes
     */
    void onAudioData(byte[] data);
}
