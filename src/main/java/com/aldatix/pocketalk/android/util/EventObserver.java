package com.aldatix.pocketalk.android.util;

import android.os.SystemClock;

import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicLong;

public class EventObserver<T> implements Observer<Event<T>> {
    private EventUnhandledContent unhandledContent;
    private final AtomicLong lastEventTime = new AtomicLong();

    public EventObserver(EventUnhandledContent unhandledContent){
        this.unhandledContent = unhandledContent;
    }

    @Override
    public void onChanged(Event event) {
            //Check the difference between previous and current events
            if (SystemClock.elapsedRealtime() - lastEventTime.get() >= 300) {

                // The time is recorded before the null and handled checks, so a null or already
                // handled event still starts a new 300 ms window.
                lastEventTime.set(SystemClock.elapsedRealtime());

                if (event != null && event.getContentIfNotHandled() != null) {


                    unhandledContent.onUnhandledContent(event);
                }
            }
    }

    public interface EventUnhandledContent<T> {
        public void onUnhandledContent(Event event);

    }

}
