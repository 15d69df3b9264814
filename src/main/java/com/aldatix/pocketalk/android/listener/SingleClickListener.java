package com.aldatix.pocketalk.android.listener;

import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

public abstract class SingleClickListener implements View.OnClickListener {

    private final AtomicLong lastClickTime = new AtomicLong();

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        // ignore clicks within 300 ms of the last accepted click
        if (SystemClock.elapsedRealtime() - lastClickTime.get() < 300) {
            return;
        }

        // record the click time and call actual listener
        lastClickTime.set(SystemClock.elapsedRealtime());
        onSingleClick(v);
    }
}
