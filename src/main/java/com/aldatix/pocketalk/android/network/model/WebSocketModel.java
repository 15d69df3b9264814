/*
 * Opens one OkHttp WebSocket when constructed, sends binary audio and text frames over it, and
 * turns each connection callback into a ResponseObject for the observer passed in. The constructor
 * goes through createWebSocket, which marks the state CONNECTING, and then createWebSocketSession,
 * which builds the request, shuts down any client this model still holds and opens the socket with
 * a WssListener. From then on the listener moves the shared state field as the connection opens,
 * closes or fails. cancel drops the socket, after which both send methods do nothing. A cancelled
 * model is not reopened, since createWebSocket is reached only from the constructor.
 */
package com.aldatix.pocketalk.android.network.model;

import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.network.ApiClient;
import com.aldatix.pocketalk.android.network.WebSocketRepositoryImpl;
import com.aldatix.pocketalk.android.util.PTLog;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Owns one WebSocket and its OkHttpClient, and reports every event to the observer as a
 * ResponseObject. Codes: 1 opened, 0 text frame, -1 closing, closed or failed, -2 I/O failure, and
 * 404 when response.code() returns 404.
 */
public class WebSocketModel {

    /**
     * Moved by the listener callbacks, by createWebSocket and by setState; getState returns it,
     * and cancel only logs it.
     */
    public enum ConnectionState {
        CONNECTION_FAILED, CONNECTING, CONNECTED, CONNECTION_CLOSING, CONNECTION_CLOSED;
    }

    /**
     * OkHttp invokes these callbacks itself, not through this class; each forwarding callback
     * builds a fresh ResponseObject and hands it to notifyObserver.
     */
    private class WssListener extends WebSocketListener {

        // Connection closed
        @Override
        public void onClosed(final WebSocket webSocket, int code, final String reason) {
            super.onClosed(webSocket, code, reason);
            PTLog.logVoiceError(TAG, "WssListener>>onClosed()>> close code: " + code +
                    ", cause: " + reason);
            // The state is updated before the observer is called, so an observer that reads
            // getState already sees CONNECTION_CLOSED.
            setState(ConnectionState.CONNECTION_CLOSED);
            final ResponseObject response = new ResponseObject();
            response.setCode(-1);
            response.setMessage("WebSocket connection closed");
            notifyObserver(response);
        }

        // Connection closing
        @Override
        public void onClosing(final WebSocket webSocket, final int code, final String reason) {
            super.onClosing(webSocket, code, reason);
            // Replies to the peer's close with 1000, the WebSocket normal-closure code, so the
            // close handshake can finish and onClosed can follow.
            webSocket.close(1000, null);
            PTLog.logVoiceDebug(TAG, "WssListener>>onClosing>> " + code + " " + reason);
            setState(ConnectionState.CONNECTION_CLOSING);
            final ResponseObject response = new ResponseObject();
            response.setCode(-1);
            response.setMessage("WebSocket connection closing");
            notifyObserver(response);
        }

        @Override
        public void onFailure(final WebSocket webSocket, final Throwable t,
                final Response response) {
            super.onFailure(webSocket, t, response);
            // response may be null here; the log then shows null, and the 404 check below is
            // skipped.
            PTLog.logVoiceError(TAG, "WssListener>>onFailure>> message: " + t.getMessage() +
                    ", class: " + t.getClass().getSimpleName() + ", cause: " + t.getCause() +
                    ", response code: " + response);
            final ResponseObject result = new ResponseObject();
            result.setMessage(t.getMessage());
            // Branch order decides the code: an HTTP 404 response wins over any exception type,
            // then the exact Socket closed case, then I/O exceptions, then everything else.
            if (null != response && response.code() == 404) {
                setState(ConnectionState.CONNECTION_FAILED);
                result.setCode(404);
            } else if (t.getClass().getSimpleName().equals("SocketException") &&
                    null != t.getMessage() &&
                    t.getMessage().equals("Socket closed")) {
                // Reached only when the class's simple name is exactly SocketException and its
                // message is Socket closed; a ConnectException fails the name test and goes to the
                // next branch.
                PTLog.logVoiceDebug(TAG, "WssListener>>onFailure>> Socket closed with Exception: " +
                        t.getClass().getSimpleName());
                setState(ConnectionState.CONNECTION_CLOSED);
                result.setCode(-1);

            } else if (t instanceof ConnectException | t instanceof NoRouteToHostException |
                    t instanceof SocketException | t instanceof UnknownHostException |
                    t instanceof SSLHandshakeException | t instanceof EOFException |
                    t instanceof IOException) {
                // IOException is in the list, so every IOException subclass ends here. This branch
                // leaves the state as it was, for example still CONNECTING after an
                // UnknownHostException.
                result.setCode(-2);
                PTLog.logVoiceDebug(TAG, "WssListener>>onFailure>> t instance of " +
                        t.getClass().getSimpleName());
            } else {
                PTLog.logVoiceDebug(TAG, "WssListener>>onFailure>> else case");
                // Any other throwable, such as a RuntimeException, marks the connection failed.
                setState(ConnectionState.CONNECTION_FAILED);
                result.setCode(-1);
            }

            notifyObserver(result);
        }

        @Override
        public void onMessage(final WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
            // Text frames reach the observer unchanged, as the message of a code 0 result.
            PTLog.logVoiceDebug(TAG, "WssListener>>onMessage>>text : " + text);
            final ResponseObject response = new ResponseObject();
            response.setCode(0);
            response.setMessage(text);
            notifyObserver(response);
        }

        @Override

        public void onMessage(final WebSocket webSocket, final ByteString bytes) {
            super.onMessage(webSocket, bytes);
            // Binary frames are logged and dropped; nothing reaches the observer.
            PTLog.logVoiceError(TAG, "WssListener>>onMessage>>bytes : NOT Handled!!");
        }

        @Override
        public void onOpen(final WebSocket webSocket, final Response response) {
            super.onOpen(webSocket, response);
            PTLog.logVoiceDebug(TAG, "WebSocket connection opened");
            setState(ConnectionState.CONNECTED);
            // Clears the repository's shared streaming flag on every open, before the observer
            // hears of it.
            WebSocketRepositoryImpl.mIsStreamingActive.set(false);
            final ResponseObject obj = new ResponseObject();
            obj.setCode(1);
            obj.setMessage("");
            notifyObserver(obj);
        }
    }

    private static final String TAG    = "WebSocketModel";
    /**
     * Kept so a later session can shut it down; shutdownClient sets it to null.
     */
    private              OkHttpClient            client;
    private final        NotifyObserver          observer;
    /**
     * Starts as CONNECTION_CLOSED; the constructor changes it to CONNECTING before the connection
     * is opened.
     */
    private              ConnectionState         state = ConnectionState.CONNECTION_CLOSED;
    /**
     * Null after cancel, which turns both send methods into no-ops.
     */
    private              WebSocket               socket;

    public WebSocketModel(final NotifyObserver observer, final String streamUrl,
                          final HashMap<String, String> headers,
                          final String cookieString) {
        this.observer = observer;
        // The connection starts here; success or failure arrives later through WssListener, not as
        // a return value.
        socket = createWebSocket(streamUrl, headers, cookieString);
    }

    private void notifyObserver(final ResponseObject obj) {
        // Without an observer every event is dropped silently.
        if (null != observer) {
            observer.onResponse(obj);
        }
    }

    private WebSocket createWebSocket(final String url, final HashMap<String, String> headerMap,
            final String cookieString) {
        PTLog.logVoiceDebug(TAG, "createWebSocket()>> called");
        // Set before the asynchronous connect, so any listener callback that runs afterwards
        // replaces it.
        setState(ConnectionState.CONNECTING);
        return createWebSocketSession(url, headerMap, cookieString, new WssListener());
    }

    private WebSocket createWebSocketSession(final String url,
            final HashMap<String, String> headerMap, final String cookieString,
            final WebSocketListener listener) {
        PTLog.logVoiceDebug(TAG, "createWebSocketSession()>> called");
        final Request.Builder builder = new Request.Builder();
        // A null header map means no extra headers are added.
        if (null != headerMap) {
            headerMap.forEach(builder::addHeader);
        }
        // The cookie string becomes the request tag, not a header; OkHttp does not transmit tags
        // itself.
        builder.url(url)
                .tag(cookieString);
        final Request request = builder.build();
        PTLog.logVoiceDebug(TAG, "createWebSocketSession()>> request: " + request.url().toString());
        // Any earlier client is shut down before the field is replaced. From the constructor the
        // field is still null, so only the log and the null assignment run.
        shutdownClient();
        client = new ApiClient().getHttpClient();
        return client.newWebSocket(request, listener);
    }

    /**
     * Blocks the calling thread, polling isTerminated every 10 ms, until the executor reached
     * through client.dispatcher().executorService() finishes. Interrupts are logged and the wait continues. Other
     * exceptions end the wait.
     */
    private void shutdownClient() {
        PTLog.logVoiceDebug(TAG, ">> wsClientShutdown()>> called");
        try {
            // Skips a null client and a client whose executor has already terminated.
            if (null != client && !client.dispatcher()
                    .executorService()
                    .isTerminated()) {
                client.dispatcher()
                        .executorService()
                        .shutdown();
                // Closes idle pooled connections in addition to stopping the dispatcher's
                // executor.
                client.connectionPool()
                        .evictAll();
                while (!client.dispatcher()
                        .executorService()
                        .isTerminated()) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                        PTLog.logVoiceError(TAG, ">> wsClientShutdown()>> InterruptedException>> " +
                                "cause: " +
                                e.getCause() + ", message: " + e.getMessage());
                    }
                }
            }
        } catch (final Exception e) {
            PTLog.logVoiceError(TAG, ">> wsClientShutdown()>> Exception>> " +
                    "cause: " + e.getCause() + ", message: " + e.getMessage());
        }

        PTLog.logVoiceDebug(TAG, ">> wsClientShutdown()>> success");
        // Cleared on every path, including after an exception.
        client = null;
    }

    public void cancel() {
        // A second call does nothing because the socket is already null.
        if (null != socket) {
            PTLog.logVoiceDebug(TAG, "cancel()>> connection state = " + getState().name());
            PTLog.logVoiceDebug(TAG, "cancel()>> WebSocket closing: code 1000");

            // cancel releases the socket at once and discards queued frames instead of sending a
            // close frame; the state field is not changed here.
            socket.cancel();
            socket = null;
            // System.gc is only a request to the runtime.
            System.gc();
            PTLog.logVoiceDebug(TAG, "cancel()>> done cancelling audio transmission session");
        }
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Sends data as one binary frame. ByteString.of copies the array, so the caller may reuse its
     * buffer. Errors are logged rather than thrown, and when there is no socket the data is
     * dropped.
     */
    public void sendAudioStream(final byte[] data) {
        PTLog.logVoiceDebug(TAG, "sendAudioStream() called");
        if (null != socket) {
            try {
                ByteString byteString = ByteString.of(data);
                socket.send(byteString);
            } catch (final Exception e) {
                PTLog.logVoiceError(TAG,
                        "sendAudioStream()>> sending error>> cause" + e.getCause() + " message: " +
                                e.getMessage());
            }
        }
    }

    /**
     * Text counterpart of sendAudioStream, with the same dropping and logging rules.
     */
    public void sendTextFrame(final String text) {
        PTLog.logVoiceDebug(TAG, "sendTextFrame() called");
        if (null != socket) {
            try {
                socket.send(text);
            } catch (Exception e) {
                PTLog.logVoiceError(TAG,
                        "sendTextFrame()>> sending error>> cause" + e.getCause() + " message: " +
                                e.getMessage());
            }
        }
    }

    /**
     * Public, so callers can move the state too; no event is sent to the observer.
     */
    public void setState(final ConnectionState state) {
        this.state = state;
    }

}
