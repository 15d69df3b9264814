/*
 * Hooks to start, stop and reset processing, and to report whether it is currently running.
 */
package com.aldatix.pocketalk.android.listener;

public interface STTProcessingListener {

    void onProcessingStart();

    void onProcessingStop();

    boolean isProcessing();

    void onProcessingReset();
}
