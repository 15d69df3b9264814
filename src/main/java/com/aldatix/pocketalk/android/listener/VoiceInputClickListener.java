/*
 * Single callback passing the voice input's new on or off state after a toggle.
 */
package com.aldatix.pocketalk.android.listener;

public interface VoiceInputClickListener {
    void onVoiceInputToggled(boolean newState);
}
