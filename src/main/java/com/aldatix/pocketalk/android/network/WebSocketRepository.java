/*
 * Contract for a socket-based translation channel: callers open and close the connection, register
 * listeners or an observer to receive results, and send text, voice input or translation requests
 * through it.
 */
package com.aldatix.pocketalk.android.network;

import android.app.Activity;

import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.translation.listener.SpeechToTextListener;
import com.aldatix.pocketalk.android.translation.listener.TextToTextListener;

public interface WebSocketRepository {
    void connect();
    void disconnect();

    void setSocketInitListener(SocketInitListener listener);
    void subscribe(NotifyObserver notifyObserver);
    boolean isAudioSent();
    void sendText(String text, String tag);
    void setSpeechToTextListener(final SpeechToTextListener speechToTextListener);
    void setAutoReconnect(boolean isAutoConnect);
    String getSocketUrl();
    void startVoiceInput(Activity activity, int requestCode);
    void setMuted(boolean isMuted);
    /**
     * Languages and the privacy flag are given on each call, together with a listener passed with
     * that request.
     */
    void translateText(String srcLang, String dstLang, String text, boolean isPrivacyOn, TextToTextListener textToTextListener);
}
