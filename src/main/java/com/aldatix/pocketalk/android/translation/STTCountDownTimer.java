/*
 * Keeps one shared 30-second countdown that calls a registered listener when it finishes.
 * startCountDown stores the listener and starts the shared timer; reset cancels it, drops the
 * shared instance so getInstance builds a new one, and clears the listener.
 */
package com.aldatix.pocketalk.android.translation;

import android.os.CountDownTimer;

/**
 * Singleton countdown timer class
 * counts down 30 seconds and notifies a listener when it finishes
 */
public class STTCountDownTimer extends CountDownTimer{

    private static STTCountDownTimer instance;

    private STTCountDownListener listener;

    public static synchronized STTCountDownTimer getInstance(){
        if(instance == null){instance = new STTCountDownTimer();}
        return instance;
    }

    private STTCountDownTimer(){
        // Runs 30000 ms in total with a tick every 1000 ms; ticks do nothing.
        super(30000, 1000);
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        if(listener != null)
            listener.onCountDownFinished();
    }

    public void reset(){
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
        listener = null;
    }

    public interface STTCountDownListener{
        void onCountDownFinished();
    }

    public void startCountDown(STTCountDownListener listener){
        this.listener = listener;
        instance.start();
    }
}
