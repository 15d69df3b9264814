package com.aldatix.pocketalk.android.network;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The device's speaker under Robolectric: keeps what reaches AudioTrack and, once the audio has played out,
 * reports the track's notification marker as the audio hardware does (Robolectric never reports it).
 */
public final class Speaker implements ShadowAudioTrack.OnAudioDataWrittenListener {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private volatile AudioTrack track;

    public Speaker() {
        ShadowAudioTrack.addAudioDataListener(this);
    }

    @Override
    public void onAudioDataWritten(AudioTrack audioTrack, byte[] audioData, AudioFormat format) {
        synchronized (played) {
            played.write(audioData, 0, audioData.length);
        }
        track = audioTrack;
    }

    public byte[] played() {
        synchronized (played) {
            return played.toByteArray();
        }
    }

    public void reset() {
        synchronized (played) {
            played.reset();
        }
    }

    /** The last track has played out: its marker, once the player has set one, reaches the listener. */
    public void playedOut() throws Exception {
        Field delegate = AudioTrack.class.getDeclaredField("mEventHandlerDelegate");
        delegate.setAccessible(true);
        for (int i = 0; i < 100 && (track == null || delegate.get(track) == null); i++) {
            Thread.sleep(20);
        }
        if (track != null && delegate.get(track) != null) {
            Method post = AudioTrack.class.getDeclaredMethod("postEventFromNative",
                    Object.class, int.class, int.class, int.class, Object.class);
            post.setAccessible(true);
            post.invoke(null, new WeakReference<>(track), 3 /* NATIVE_EVENT_MARKER */, 0, 0, null);
        }
    }

    public void remove() {
        ShadowAudioTrack.removeAudioDataListener(this);
    }
}
