/*
 * Passes a LiveData event to a callback only when its content is not yet taken and at least 300 ms
 * have passed since the last one passed on.
 */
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

                if (event != null && event.getContentIfNotHandled() != null) {
                    lastEventTime.set(SystemClock.elapsedRealtime());

                    unhandledContent.onUnhandledContent(event);
                }
            }
    }

    public interface EventUnhandledContent<T> {
        public void onUnhandledContent(Event event);

    }

}
