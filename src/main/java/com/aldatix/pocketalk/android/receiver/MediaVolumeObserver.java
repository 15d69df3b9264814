package com.aldatix.pocketalk.android.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Watches the media volume. Once registered, every change of the system settings posts the
 * current music stream volume; unMuteDeviceSpeaker raises a muted volume by one step.
 */
public class MediaVolumeObserver extends ContentObserver {

    private final Context context;
    private final AudioManager audioManager;
    private final MutableLiveData<Integer> volumeLiveData = new MutableLiveData<>();
    private boolean registered = false;

    public MediaVolumeObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public LiveData<Integer> getVolumeLiveData() {
        return volumeLiveData;
    }

    /**
     * Starts watching (once) and posts the volume as it is now.
     */
    public void register() {
        if (!registered) {
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
            registered = true;
        }
        postVolume();
    }

    /**
     * Stops watching; register starts again.
     */
    public void unregister() {
        if (registered) {
            context.getContentResolver().unregisterContentObserver(this);
            registered = false;
        }
    }

    public void unMuteDeviceSpeaker() {
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            // one step up, as a press of the volume key would give
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_SHOW_UI);
        }
        postVolume();
    }

    @Override
    public void onChange(boolean selfChange) {
        postVolume();
    }

    private void postVolume() {
        volumeLiveData.postValue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
