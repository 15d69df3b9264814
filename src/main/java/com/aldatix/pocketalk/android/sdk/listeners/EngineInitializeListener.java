/*
 * Single callback that delivers an engine initialization result as an integer code.
 */
package com.aldatix.pocketalk.android.sdk.listeners;

public interface EngineInitializeListener {
    void onResult(int message_code);
}
