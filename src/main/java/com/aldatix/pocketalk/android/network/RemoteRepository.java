/*
 * Interface for the remote side: it exposes the WebSocketRepository and takes the listener for
 * speech-to-text callbacks.
 */
package com.aldatix.pocketalk.android.network;

import com.aldatix.pocketalk.android.translation.listener.SpeechToTextListener;

public interface RemoteRepository {
    WebSocketRepository getWebSocketRepository();

    void setSpeechToTextListener(final SpeechToTextListener listener);
}
