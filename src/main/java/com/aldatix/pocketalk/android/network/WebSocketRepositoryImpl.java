/*
 * Runs one streaming web socket session at a time for speech-to-text and text-to-text translation,
 * and routes server events to whichever listener is current. openWebSocket posts
 * createWebSocketModel on a main-thread handler after a back-off delay. The WebSocketModel then
 * reports back through mWebSocketResponseObserver by numeric code: 0 carries a JSON result, 1 an
 * opened session, -1 a close, -2 a failure that may trigger another attempt, and 404 a rejected
 * credential. Recorder audio enters through mRecordingListener and is queued while
 * mIsStreamingActive is true, then flushed in order once the socket is ready. Text translations
 * requested before the socket opens wait on lock until notifySocketReady runs their callback, and
 * disconnect resets all per-session state and posted handler tasks.
 */
package com.aldatix.pocketalk.android.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.network.model.WebSocketModel;
import com.aldatix.pocketalk.android.network.networkSample.NetworkBandwidthSampler;
import com.aldatix.pocketalk.android.network.networkSample.NetworkQuality;
import com.aldatix.pocketalk.android.network.networkSample.NetworkQualityMonitor;
import com.aldatix.pocketalk.android.translation.STTAudioRecorder;
import com.aldatix.pocketalk.android.translation.listener.RecordingListener;
import com.aldatix.pocketalk.android.translation.listener.SpeechToTextListener;
import com.aldatix.pocketalk.android.translation.listener.TextToTextListener;
import com.aldatix.pocketalk.android.translation.listener.TranslationListener;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketRepositoryImpl implements WebSocketRepository {

    /**
     * Current socket; createWebSocketModel replaces it on each attempt and closeWebSocket sets it
     * to null, so null here means no session.
     */
    private WebSocketModel mWebSocketModel;
    private Context mContext;
    private final NetworkBandwidthSampler mNetworkBandwidthSampler;

    /**
     * Static, so it is shared across instances. While true, onAudioData queues chunks instead of
     * sending them; it starts true, is set true when a session opens or a send finds no
     * connection, and is cleared by notifySocketReady, onRecordingStart and disconnect.
     */
    public static AtomicBoolean mIsStreamingActive = new AtomicBoolean(true);
    /**
     * Holds byte[] audio chunks in arrival order until sendAudioData flushes them ahead of the
     * next chunk.
     */
    private final Queue mStreamQueue = new LinkedList();
    private TranslationListener mListener;
    /**
     * ttt text from the last final speech result, read back through getSocketUrl; disconnect sets
     * it to null.
     */
    private String mTranslatedText = "";
    /**
     * True once a chunk has gone out on a connected socket; a final speech result and disconnect
     * clear it.
     */
    private boolean mIsAudioSent = false;
    /**
     * Set by any OK speech result; notifyConnectionResult reports 0 if it is set and -1 if not.
     */
    private boolean mHasSttResult = false;
    /**
     * When true, text-to-text results and errors leave the socket open for further requests
     * instead of calling disconnect.
     */
    private boolean mKeepSession = false;
    /**
     * Counts socket creations, not failures; only disconnect and the 404 branch reset it, so
     * attempts add up across sessions until one of those runs.
     */
    private int mRetryCount = 0;
    private SocketInitListener mSocketInitListener;
    private NotifyObserver mNotifyObserver;
    /**
     * Time openWebSocket was called, used only to log how long the attempts took before giving up.
     */
    private long mStartTime = 0;

    /**
     * Decides whether setSocketInitListener starts bandwidth sampling; written by setAutoReconnect
     * and cleared by every stopNetworkSampling.
     */
    private boolean mIsEnableSampling = false;
    /**
     * Runs retries and the sampling tick on the main thread; disconnect removes everything posted
     * to it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSamplingTickTask = () -> {
        onSamplingTick();
    };
    // Set while a text translation waits for the socket to open
    private volatile boolean mIsPendingTTT = false;
    /**
     * Monitor for translateText callers waiting out a pending translation;
     * sendPendingTextTranslation notifies it.
     */
    private final Object lock = new Object();
    /**
     * Handles every event from the WebSocketModel. A null response is reported to the listener as
     * code -2 without the retry logic.
     */
    private final NotifyObserver mWebSocketResponseObserver = responseObject -> {
        if (responseObject == null) {
            sendText("", "-2");
        } else {
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> response code: " + responseObject.getCode());
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> response message: " + responseObject.getMessage());
            if (responseObject.getCode() == 0) {
                try {
                    // The message is JSON with result_code, srclang, stt, is_final and, for final
                    // or text results, ttt; a missing key throws JSONException, which is only
                    // logged.
                    DataObject jo = new DataObject(responseObject.getMessage());
                    String resultCode = jo.getString("result_code");
                    // With no listener, results are dropped and only the result code is logged.
                    if (mListener != null) {
                        if (resultCode.equals("OK")) {
                            String srcLang = jo.getString("srclang");
                            String stt = jo.getString("stt");
                            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> response sttResult: " + stt);
                            boolean isFinal = jo.getBoolean("is_final");
                            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> response isFinal: " + isFinal);
                            if (mListener instanceof SpeechToTextListener) {
                                // Partial stt results are forwarded as they arrive; only is_final
                                // ends the utterance.
                                mHasSttResult = true;
                                ((SpeechToTextListener) mListener).onTranslationFinished(stt, srcLang);
                                if (isFinal) {
                                    // Asks the recorder to stop and resets mIsAudioSent so the
                                    // next utterance starts from false.
                                    STTAudioRecorder.stopRequested.set(true);
                                    mIsAudioSent = false;
                                    String ttt = jo.getString("ttt");
                                    PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> response tttResult: " + ttt);
                                    setTranslatedText(ttt);
                                    ((SpeechToTextListener) mListener).onTranslated(stt, srcLang);
                                }
                            } else if (mListener instanceof TextToTextListener) {
                                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> TextToTextListener>> Text to text translation");
                                String ttt = jo.getString("ttt");
                                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> TextToTextListener response tttResult: " + ttt);
                                // A non-final text result reaches the listener, as onTextResult
                                // with request id 0, only when the session is not kept; with
                                // mKeepSession it is dropped and the final result is awaited.
                                if (isFinal) {
                                    ((TextToTextListener) mListener).onTranslationResult(stt, ttt, 0);
                                } else if (!mKeepSession) {
                                    ((TextToTextListener) mListener).onTextResult(stt, 0);
                                }
                                // disconnect clears mListener, so later frames for this request
                                // are ignored.
                                if (!mKeepSession) {
                                    disconnect();
                                }
                            }
                        } else {
                            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> response Error: " + resultCode);
                            // A non-OK result_code goes through sendText; a text-to-text listener
                            // receives it as request id 0 unless the code is numeric.
                            sendText("", resultCode);
                        }
                    }
                    PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> response result code: " + resultCode);
                } catch (JSONException e) {
                    PTLog.logVoiceError("WebSocketRepositoryImpl", "NotifyObserver()>> response parse error: " + e.getMessage());
                }
            } else if (responseObject.getCode() == 1) {
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> session is open");
                // Releases any pending text translation and ends audio buffering so queued chunks
                // go out with the next one.
                notifySocketReady();
            } else if (responseObject.getCode() == -1) {
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> session is closed");
                // Called before clearing so a waiting translateText caller is released rather than
                // left blocked.
                notifySocketReady();
                clearWebSocketSession();
                sendText("", responseObject.getCode() + "");
            } else if (responseObject.getCode() == -2) {
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> session is failed");
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "RetryTAG: NotifyObserver()>> session is failed. Retry count: " + mRetryCount);
                // Retry up to 6 times while the socket is not connected
                if (mWebSocketModel != null && mWebSocketModel.getState() != WebSocketModel.ConnectionState.CONNECTED && mRetryCount < 6) {
                    // Trace from a fresh counter: the first attempt leaves mRetryCount at 1,
                    // failures seen at counts 1 to 5 each schedule one more attempt, and the
                    // failure at count 6 falls through, so at most six sockets are created.
                    scheduleRetry();
                } else {
                    if (mWebSocketModel != null) {
                        mWebSocketModel.setState(WebSocketModel.ConnectionState.CONNECTION_FAILED);
                    }
                    PTLog.logVoiceDebug("WebSocketRepositoryImpl", "RetryTAG: NotifyObserver()>> session is failed retryCount: inside condition: " + mRetryCount);
                    long endTime = System.currentTimeMillis();
                    long retryPeriod = (endTime - mStartTime);
                    PTLog.logDebugTagged("WebSocketRepositoryImpl", "RetryTAG: openWebSocket()>> retry period: " + TimeUnit.MILLISECONDS.toSeconds(retryPeriod));
                    // Cancels the pending sampling tick so it cannot report POOR_NETWORK_QUALITY
                    // after the failure has been reported.
                    mHandler.removeCallbacks(mSamplingTickTask);
                    notifySocketReady();
                    // Stops sampling and sends POOR_NETWORK_ERROR to a speech listener before the
                    // -2 code follows through sendText.
                    setMuted(true);
                    clearWebSocketSession();
                    sendText("", responseObject.getCode() + "");
                }
            } else if (responseObject.getCode() == 404) {
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "NotifyObserver()>> invalid auth");
                notifySocketReady();
                // Asks RemoteRepositoryImpl to sync the token; resetting the counter gives the
                // next session a full set of attempts from the first back-off step.
                RemoteRepositoryImpl.getInstance(mContext).scheduleTokenSync(mContext, 0);
                mRetryCount = 0;
                clearWebSocketSession();
                // A text-to-text listener receives 404 as its request id, since the code parses as
                // an integer.
                sendText("", responseObject.getCode() + "");
            }
        }
    };
    /**
     * Receives recorder callbacks; audio goes to the queue or the socket, and the other events are
     * mapped onto the current listener.
     */
    private final RecordingListener mRecordingListener = new RecordingListener() {

        @Override
        public void onRecordingStop() {
            // Only sets the recorder's static recording flag; setSpeechToTextListener calls it
            // directly to prepare a new utterance.
            STTAudioRecorder.recording = true;
        }

        @Override
        public void onAudioData(byte[] data) {
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>setAudioListenerForStreamApi()>>RecordingListener()>>onReadData(): Called");
            // While the socket is not ready, chunks only accumulate; the first chunk after
            // readiness flushes them.
            if (mIsStreamingActive.get()) {
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>setAudioListenerForStreamApi()>>RecordingListener()>>onReadData()>>Saving data to Stream Queue");
                mStreamQueue.add(data);
            } else {
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>setAudioListenerForStreamApi()>>RecordingListener()>>onReadData()>>transmitting to server");
                sendAudioData(data);
            }
        }

        @Override
        public void onRecordingStart() {
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>setAudioListenerForStreamApi()>>RecordingListener>> onComplete(): Called");
            // Clears buffering so any later chunk goes straight to the socket, then tells the
            // server the audio is finished; when not connected no final frame goes out.
            mIsStreamingActive.set(false);
            sendFinalTextFrame();
        }

        @Override
        public void onRecordingError(int amplitude) {
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>onAmplitudeChange()>>RecordingListener>>amplitude: " + amplitude);
            // The int is forwarded to onRecognitionError; nothing happens for other listener
            // types.
            if (mListener instanceof SpeechToTextListener) {
                ((SpeechToTextListener) mListener).onRecognitionError(amplitude);
            }
        }

        @Override
        public void onTextResult(final String text) {
            // Reuses the error path, so the text arrives as the error argument with an empty stt.
            sendText("", text);
        }
    };

    /**
     * Keeps the context for URL, header and settings lookups and takes the shared bandwidth
     * sampler.
     */
    public WebSocketRepositoryImpl(Context context) {
        mContext = context;
        mNetworkBandwidthSampler = NetworkBandwidthSampler.getInstance();
    }

    /**
     * Starts a connection without blocking: it turns buffering on, records the start time and
     * posts the first attempt through scheduleRetry, so the socket exists only after the delay has
     * passed on the main thread.
     */
    private void openWebSocket() {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "openWebSocket() called");
        try {
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "openWebSocket()>> staring web socket session...[url: " + ApiUtil.getStreamUrl(mContext) + ", header: " + buildHeaders().keySet() + "]");
            mIsStreamingActive.set(true);
            mStartTime = System.currentTimeMillis();
            scheduleRetry();
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "WebSocketRepositoryImpl>>openWebSocket() exiting while loop: ");
        } catch (Exception e) {
            // Exceptions here come from building the log line or scheduling, and they reach the
            // listener as WS_CONNECTION_FAILED.
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "WebSocketRepositoryImpl>>openWebSocket() Exception: " + e.getMessage());
            sendText("", "WS_CONNECTION_FAILED");
        }
    }

    private void scheduleRetry() {
        // The delay is computed by Utill from mRetryCount; the attempt itself runs later on
        // mHandler, so disconnect can still cancel it.
        int delay = Utill.computeExponentialValue(mRetryCount);
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "openWebSocket()>> Retry Delay = " + delay);
        mHandler.postDelayed(this::createWebSocketModel, delay);
    }

    private void createWebSocketModel() {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "RetryTAG: openWebSocket()>> WebSocketModel is null. retry count = " + mRetryCount);
        // Each attempt builds a fresh model with the same observer, the current URL and freshly
        // read headers.
        mWebSocketModel = new WebSocketModel(mWebSocketResponseObserver, ApiUtil.getStreamUrl(mContext), buildHeaders(), "TAG_AUDIO_STREAM");
        // Incremented after creation, so the -2 handler sees the number of attempts made so far.
        mRetryCount++;
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "RetryTAG: openWebSocket()>> Retry count incremented to: " + mRetryCount);
    }

    private void closeWebSocket() {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "closeWebSocket() called");
        if (mWebSocketModel != null) {
            mWebSocketModel.cancel();
        }
        // Nulling the field makes isConnected false and sends any later -2 event straight to the
        // give-up branch.
        mWebSocketModel = null;
    }

    /**
     * Values are read from settings on every call, so each attempt picks up the current access key
     * and license token; push mode is sent as "true" and auto-detect as "false".
     */
    private HashMap buildHeaders() {
        HashMap map = new HashMap();
        map.put("X-Access-Key", ApiUtil.getStoredSetting(mContext));
        map.put("Origin", ApiUtil.getBaseUrl(mContext));
        map.put("X-Push-Mode", String.valueOf(true));
        map.put("X-Auto-Detect", String.valueOf(false));
        map.put("X-License-Token", SettingsManager.getAuthLicenseToken(mContext));
        return map;
    }

    private boolean isConnected() {
        // Only the CONNECTED state counts; a model that is still connecting or has failed gives
        // false.
        return (mWebSocketModel != null && mWebSocketModel.getState() == WebSocketModel.ConnectionState.CONNECTED);
    }

    /**
     * Sends queued chunks first so the server gets audio in recorded order, then the given chunk.
     */
    private void sendAudioData(byte[] data) {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>prepareAndSendAudioData() called");
        if (isConnected()) {
            try {
                if (mStreamQueue.size() > 0) {
                    PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>prepareAndSendAudioData()>>Read from stream queue and send to server. Stream Queue Size: " + mStreamQueue.size());
                    Iterator iterator = mStreamQueue.iterator();
                    while (iterator.hasNext()) {
                        byte[] stream = (byte[]) iterator.next();
                        mWebSocketModel.sendAudioStream(stream);
                    }
                    PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>prepareAndSendAudioData()>>Stream Queue data sending to server is complete. clearing mStreamQueue");
                    mStreamQueue.clear();
                }
            } catch (Exception e) {
                // An exception during the flush is only logged, and the current chunk below is
                // still sent.
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>prepareAndSendAudioData()>> streaming data exception: " + e.getMessage());
            }
            mWebSocketModel.sendAudioStream(data);
            mIsAudioSent = true;
        } else {
            PTLog.logVoiceError("WebSocketRepositoryImpl", "prepareAndSendAudioData()>> session is not connected; trying to reconnect...");
            // Turns buffering back on so later chunks from onAudioData also queue until
            // notifySocketReady clears it.
            mIsStreamingActive.set(true);
            mStreamQueue.add(data);
        }
    }

    /**
     * Sends a JSON object with final set to true only on a connected socket; when disconnected the
     * call does nothing and reports nothing.
     */
    private void sendFinalTextFrame() {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "prepareAndSendTextFrame() is called ");
        if (isConnected()) {
            try {
                String textFrame =
                        new JSONObject()
                                .put("final", true)
                                .toString();
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "prepareAndSendTextFrame()>>textFrame: " + textFrame);
                mWebSocketModel.sendTextFrame(textFrame);
            } catch (Exception e) {
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "prepareAndSendTextFrame()>>Exception: " + e.getMessage());
                sendText("", e.getMessage());
            }
        }
    }

    /**
     * Builds a JSON object with keys stt, srclang and destlang; like the final frame, it is not
     * sent when the socket is not connected.
     */
    private void sendTranslationFrame(String text, String srcLang, String destLang) {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "prepareAndSendTextFrame() is called ");
        if (isConnected()) {
            try {
                String textFrame =
                        new JSONObject()
                                .put("stt", text)
                                .put("srclang", srcLang)
                                .put("destlang", destLang)
                                .toString();
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "prepareAndSendTextFrame()>> TTT textFrame: " + textFrame);
                mWebSocketModel.sendTextFrame(textFrame);
            } catch (Exception e) {
                PTLog.logVoiceDebug("WebSocketRepositoryImpl", "prepareAndSendTextFrame()>>Exception: " + e.getMessage());
                // Failures are reported with the original text as stt.
                sendText(text, e.getMessage());
            }
        }
    }

    public void setTranslatedText(String ttt) {
        mTranslatedText = ttt;
    }

    /**
     * Resets every per-session field and cancels all tasks on mHandler, including a scheduled
     * retry and the sampling tick; through stopNetworkSampling it also turns sampling off for
     * later sessions.
     */
    @Override
    public void disconnect() {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>clearAll()>>called");
        // The listener is cleared first, so no callback reaches it during teardown.
        mListener = null;
        closeWebSocket();
        mIsStreamingActive.set(false);
        mStreamQueue.clear();
        mSocketInitListener = null;
        mNotifyObserver = null;
        mTranslatedText = null;
        mIsAudioSent = false;
        mHasSttResult = false;
        mKeepSession = false;
        mIsPendingTTT = false;
        mRetryCount = 0;
        stopNetworkSampling();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Routes an error or status string to the current listener: speech listeners get it through
     * onRecognized, and text listeners get stt plus the string parsed as a request id, e.g. "-2"
     * gives -2 and "WS_CONNECTION_FAILED" gives 0.
     */
    @Override
    public void sendText(String stt, String error) {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "notifyError: message: " + error);
        if (mListener instanceof SpeechToTextListener) {
            ((SpeechToTextListener) mListener).onRecognized(error);
        } else if (mListener instanceof TextToTextListener) {
            int requestId = 0;
            try {
                requestId = Integer.parseInt(error);
            } catch (NumberFormatException ignored) {
            }
            ((TextToTextListener) mListener).onTextResult(stt, requestId);
            // Ends the session after reporting unless the caller asked to keep it.
            if (!mKeepSession) {
                disconnect();
            }
        } else {
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", error);
        }
    }

    /**
     * Starts the shared sampler only if it is not already running, and schedules one tick 3000 ms
     * later; the tick is not reposted.
     */
    public void startNetworkSampling() {
        PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: startNetworkSampling called");
        PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: startNetworkSampling: mNetworkBandwidthSampler: " + mNetworkBandwidthSampler);
        PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: startNetworkSampling: m: " + mNetworkBandwidthSampler);
        if (mNetworkBandwidthSampler != null && !mNetworkBandwidthSampler.isSampling()) {
            PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: Start Sampling");
            mNetworkBandwidthSampler.startSampling();
            mHandler.postDelayed(mSamplingTickTask, 3000L);
        } else {
            PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: startNetworkSampling: else case");
        }
    }

    public void stopNetworkSampling() {
        // Sampling then stays off for later sessions until setAutoReconnect(true) is called again.
        setAutoReconnect(false);
        if (mNetworkBandwidthSampler != null && mNetworkBandwidthSampler.isSampling()) {
            PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: Stopping Network Sampling process ");
            mNetworkBandwidthSampler.stopSampling();
        }
    }

    /**
     * Prepares a new utterance by clearing mHasSttResult and setting the recorder's recording
     * flag, then stores the listener and reports onListening and status 10000; a null listener
     * leaves the previous one in place.
     */
    @Override
    public void setSpeechToTextListener(SpeechToTextListener listener) {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>startListeningAudioStreams() called");
        mHasSttResult = false;
        mRecordingListener.onRecordingStop();
        if (listener != null) {
            mListener = listener;
            listener.onListening();
            listener.onStatusChanged(10000);
        }
    }

    /**
     * The flag picks between two reports to a speech listener: true stops sampling and sends
     * POOR_NETWORK_ERROR, and false sends POOR_NETWORK_QUALITY; the current quality and average
     * bandwidth are only logged.
     */
    @Override
    public void setMuted(boolean activate) {
        PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: Stop Sampling");
        NetworkQuality networkQuality = NetworkQualityMonitor.getInstance().getQuality();
        PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: " + networkQuality.name());
        PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: " + NetworkQualityMonitor.getInstance().getAverageBandwidth());
        if (activate) {
            stopNetworkSampling();
            PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: showNetworkSnackbar: isError: true");
            if (mListener instanceof SpeechToTextListener) {
                ((SpeechToTextListener) mListener).onRecognized("POOR_NETWORK_ERROR");
            }
        } else {
            PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: showNetworkSnackbar: isError false");
            PTLog.logDebugTagged("WebSocketRepositoryImpl", "TrafficStats: NetworkQuality: " + networkQuality.name());
            if (mListener instanceof SpeechToTextListener) {
                ((SpeechToTextListener) mListener).onRecognized("POOR_NETWORK_QUALITY");
            }
        }
    }

    /**
     * Synchronized so two callers cannot interleave storing the callback and starting a
     * connection; each call starts a new attempt and replaces any earlier callback, which then
     * never runs.
     */
    @Override
    synchronized public void setSocketInitListener(SocketInitListener listener) {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "startWebSocketSession() called");
        mSocketInitListener = listener;
        openWebSocket();
        if (mIsEnableSampling) {
            PTLog.logVoiceDebug("WebSocketRepositoryImpl", "startWebSocketSession(): isEnableSampling true");
            startNetworkSampling();
        }
    }

    /**
     * Returns the ttt text stored by the last final speech result: "" before any and null after
     * disconnect.
     */
    @Override
    public String getSocketUrl() {
        return mTranslatedText;
    }

    /**
     * Only sets the sampling flag read by setSocketInitListener; retries are not affected.
     */
    @Override
    public void setAutoReconnect(boolean boolValue) {
        mIsEnableSampling = boolValue;
    }

    /**
     * Turns buffering on before starting the recorder so chunks that arrive before
     * notifySocketReady are queued.
     */
    @Override
    public void startVoiceInput(Activity activity, int rateInHz) {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>startAudioRecorder() called");
        mIsStreamingActive.set(true);
        STTAudioRecorder.getInstance().initializeAndStart(rateInHz, mRecordingListener);

    }

    /**
     * Only stops the shared recorder; no socket is opened here.
     */
    @Override
    public void connect() {
        STTAudioRecorder.getInstance().stop();
    }

    @Override
    public boolean isAudioSent() {
        return mIsAudioSent;
    }

    /**
     * Stores the observer and checks 10000 ms later whether any speech result arrived; this runs
     * on its own Handler rather than mHandler, but after disconnect the observer is null and
     * nothing is reported.
     */
    @Override
    public void subscribe(NotifyObserver observer) {
        mNotifyObserver = observer;
        new Handler(Looper.getMainLooper()).postDelayed(this::notifyConnectionResult, 10000L);
    }

    /**
     * Runs as the socket-init callback: it clears the pending flag and wakes waiting translateText
     * callers before sending, so the next request can proceed; when the socket is not connected
     * only the flag and the wake-up take effect.
     */
    private void sendPendingTextTranslation(String text, String srcLang, String destLang) {
        if (mIsPendingTTT) {
            mIsPendingTTT = false;
            synchronized (lock) {
                lock.notifyAll();
            }
            sendTranslationFrame(text, srcLang, destLang);
        }
    }

    /**
     * Serializes text requests: a caller waits on lock while another translation is pending, then
     * either sends at once on a connected socket or marks itself pending and opens a session whose
     * init callback sends the frame. The listener and keepSession are set before waiting, so they
     * take effect even while an earlier request is pending.
     */
    @Override
    public void translateText(final String text, final String srcLang, String destLang, boolean keepSession, final TextToTextListener listener) {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", ">>startTextToTextTranslation() called");
        mListener = listener;
        mKeepSession = keepSession;
        synchronized (lock) {
            // Looping rechecks the flag after each wake-up, covering spurious wake-ups and another
            // caller taking the slot first.
            while (mIsPendingTTT) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
            if (isConnected()) {
                sendTranslationFrame(text, srcLang, destLang);
            } else {
                mIsPendingTTT = true;
                setSocketInitListener(() -> sendPendingTextTranslation(text, srcLang, destLang));
            }
        }
    }

    /**
     * Closes the socket and drops buffered audio, but unlike disconnect it keeps the listener, the
     * retry count and the flags.
     */
    public synchronized void clearWebSocketSession() {
        PTLog.logVoiceDebug("WebSocketRepositoryImpl", "clearWebSocketSession()>> cancelling web-socket session...");
        closeWebSocket();
        mStreamQueue.clear();
    }

    private void notifyConnectionResult() {
        ResponseObject error = new ResponseObject();
        // Code -1 means no speech result arrived within the window; 0 means at least one did.
        if (!mHasSttResult) {
            error.setCode(-1);
        } else {
            error.setCode(0);
        }
        if (mNotifyObserver != null) {
            mNotifyObserver.onResponse(error);
        }
    }

    private void notifySocketReady() {
        // Without a registered callback nothing happens, and buffering stays on.
        if (mSocketInitListener != null) {
            mSocketInitListener.onSocketInit();
            // Clears buffering after the callback so the next recorded chunk flushes the queue and
            // goes to the socket.
            mIsStreamingActive.set(false);
        }
    }

    private void onSamplingTick() {
        // Reports POOR_NETWORK_QUALITY through setMuted(false) once, 3000 ms after sampling
        // starts.
        setMuted(false);
    }
}
