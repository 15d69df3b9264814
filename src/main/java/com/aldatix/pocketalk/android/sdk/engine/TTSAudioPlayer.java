/*
 * Worker thread that plays chunks of 16-bit mono PCM through an AudioTrack built at the engine's
 * sample rate. The caller first uses start(Activity, AudioPlayerListener, TTSBase), which builds
 * and plays the track and sets playing. Thread.start then launches run, which writes queued chunks
 * in order until it finds the queue empty. requestStop asks run to place a marker at the end of
 * the data written so far; reaching it stops the track and calls the listener's onStart.
 * stopPlayback ends the loop and releases the track.
 */
package com.aldatix.pocketalk.android.sdk.engine;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.listeners.AudioPlayerListener;

import java.util.Vector;

public class TTSAudioPlayer extends Thread {

    /**
     * Vector methods are synchronized, so enqueue can add from another thread while run, the only
     * remover, takes from the front.
     */
    private Vector audioQueue = new Vector();
    private int bufferSize;
    private boolean started = false;
    private AudioTrack audioTrack = null;
    AudioPlayerListener listener;
    volatile boolean playing = false;
    /**
     * Counts every byte written since this player was created and is never reset, so the marker
     * stays absolute: three 3200-byte chunks give 9600 bytes and a marker at frame 4800, which is
     * 0.3 s at 16000 Hz.
     */
    int bytesWritten = 0;
    boolean stopWhenDrained = false;


    public void enqueue(byte[] data) {
        audioQueue.add(data);
    }

    public int getPlayState() {
        if (audioTrack != null) {
            return audioTrack.getPlayState();
        } else {
            // AudioTrack play states start at 1, so 0 means no track exists yet or it was
            // released.
            return 0;
        }
    }

    public void start(Activity activity, AudioPlayerListener listener, TTSBase ttsEngine) {
        this.listener = listener;
        bufferSize = AudioTrack.getMinBufferSize(
                ttsEngine.getSampleRate(),
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(ttsEngine.getSampleRate())
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build())
                .setBufferSizeInBytes(bufferSize)
                .build();

        audioTrack.setVolume(AudioTrack.getMaxVolume());

        try {
            audioTrack.play();
            // On a successful play the listener gets onStop; if play throws it gets onError, yet
            // playing is still set below.
            listener.onStop();
        } catch (Exception e) {
            listener.onError(e.getMessage());
            PTLog.logDebugTagged("TTSAudioPlayer",e.getMessage());
        }
        playing = true;
    }

    public void stopPlayback() {
        PTLog.logDebugTagged("TTSAudioPlayer","TTSAudioPlayer >> stopping...");
        playing = false;
        if (audioTrack != null) {
            try {
                audioTrack.release();
                audioTrack = null;
            } catch (Exception e) {
                PTLog.logDebugTagged("TTSAudioPlayer",e.getMessage());
            }
        }
    }

    public void requestStop() {
        stopWhenDrained = true;
    }

    @Override
    public void run() {
        // The loop ends the first time the queue is empty, so chunks must be queued before the
        // thread starts, or faster than it drains them.
        while (playing) {
            PTLog.logDebugTagged("TTSAudioPlayer","TTSAudioPlayer >> run() >> while looping...");
            try {
                if (!audioQueue.isEmpty()) {
                    started = true;
                    byte[] data = (byte[]) audioQueue.remove(0);
                    audioTrack.write(data, 0, data.length);
                    bytesWritten += data.length;
                    if (stopWhenDrained && audioQueue.isEmpty()) {
                        // 16-bit mono: one frame is two bytes
                        audioTrack.setNotificationMarkerPosition(bytesWritten / 2);
                        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                            @Override
                            public void onMarkerReached(AudioTrack track) {
                                PTLog.logDebugTagged("TTSAudioPlayer","TTSAudioPlayer >> run() >> onMarkerReached() >> stopping...");
                                if (audioTrack != null) {
                                    audioTrack.stop();
                                }
                                listener.onStart();
                            }

                            @Override
                            public void onPeriodicNotification(AudioTrack track) {
                            }
                        });
                        stopWhenDrained = false;
                    }
                } else {
                    playing = false;
                }
            } catch (Exception e) {
                // stopPlayback clears playing before releasing the track, so a write that then
                // fails is only logged, with no onError.
                if (playing) {
                    listener.onError(e.getMessage());
                }
                playing = false;
                PTLog.logDebugTagged("TTSAudioPlayer",e.getMessage());
            }
        }
    }
}
