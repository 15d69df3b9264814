/*
 * Callback interface with one method, onSocketInit; it is registered on a WebSocketRepository
 * through setSocketInitListener.
 */
package com.aldatix.pocketalk.android.network;

public interface SocketInitListener {
    void onSocketInit();
}
