/*
 * Callbacks reporting audio playback start, stop, and failure with a message.
 */
package com.aldatix.pocketalk.android.sdk.listeners;

public interface AudioPlayerListener {
    void onStart();

    void onError(String message);

    void onStop();
}
