/*
 * Samples the device's total transmitted bytes from TrafficStats once a second on its own
 * HandlerThread, and hands each byte delta and elapsed time to the NetworkQualityMonitor
 * singleton. Sampling is reference counted: the first startSampling starts the handler loop, and
 * the last stopSampling stops it, takes one final reading and resets both the byte baseline and
 * the monitor. The handler, start and stop all lock on the sampler, so a pending tick either
 * reschedules before stop removes it, or sees the count at zero and ends.
 */
package com.aldatix.pocketalk.android.network.networkSample;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.aldatix.pocketalk.android.util.PTLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Measures transmit bandwidth at 1 second intervals.
 */
public class NetworkBandwidthSampler {
    private static final String TAG             = "NetworkBandwidthSampler";
    private static final int    MSG_START       = 1;
    private static final long   SAMPLING_PERIOD = 1000;     // 1 seconds
    /**
     * Shared baseline holding the last byte total; -1 means the next reading only seeds it and
     * reports nothing.
     */
    private static       long   previousBytes   = -1;
    /**
     * Set when sampling starts and after each reported sample, so each reported interval runs from
     * the previous report.
     */
    private long mLastTime;
    private final SamplingHandler mHandler;
    private final NetworkQualityMonitor mMonitor;

    /**
     * Number of active startSampling callers; stopSampling keeps it at zero or above.
     */
    private final AtomicInteger mSamplingCounter;

    private class SamplingHandler extends Handler {
        public SamplingHandler(final Looper looper) {
            super(looper);
        }

        public void start() {
            sendEmptyMessage(MSG_START);
        }

        public void stop() {
            removeMessages(MSG_START);
            removeCallbacksAndMessages(mHandler);
        }

        @Override
        public void handleMessage(final Message message) {
            if (message.what == MSG_START) {
                synchronized (NetworkBandwidthSampler.this) {
                    // A tick already queued when the count reached zero stops here without
                    // rescheduling.
                    if (!isSampling()) {
                        return;
                    }
                    sampleTraffic();
                    sendEmptyMessageDelayed(MSG_START, SAMPLING_PERIOD);
                }
            } else {
                PTLog.logDebugTagged(TAG,"TrafficStats: SamplingHandler: handleMessage: msg.what != MSG_START ");
            }
        }
    }

    private NetworkBandwidthSampler(final NetworkQualityMonitor monitor) {
        mMonitor = monitor;
        mSamplingCounter = new AtomicInteger();
        // The thread is started here and is not quit anywhere in this class; every tick runs on
        // it, off the caller's thread.
        final HandlerThread thread = new HandlerThread("ParseThread");
        thread.start();
        mHandler = new SamplingHandler(thread.getLooper());
    }

    public static NetworkBandwidthSampler getInstance() {
        return NetworkBandwidthSamplerHolder.INSTANCE;
    }

    protected synchronized void resetSampling() {
        // The final reading is reported only if a baseline exists. The baseline is then cleared,
        // so a later start begins fresh.
        sampleTraffic();
        previousBytes = -1;
        mMonitor.reset();
    }

    protected synchronized void sampleTraffic() {
        final long newBytes = TrafficStats.getTotalTxBytes();
        PTLog.logDebugTagged(TAG,"TrafficStats: NetworkQuality: newBytes " + newBytes);
        PTLog.logDebugTagged(TAG,"TrafficStats: NetworkQuality: previousBytes " + previousBytes);
        // Example: readings of 1,000,000 and then 1,250,000 a second apart report 250,000 bytes
        // over about 1000 ms.
        final long bytesSinceLastSample = newBytes - previousBytes;
        if (previousBytes >= 0) {
            synchronized (this) {
                final long currentTime = SystemClock.elapsedRealtime();
                mMonitor.onBandwidthSample(bytesSinceLastSample, currentTime - mLastTime);
                mLastTime = currentTime;
            }
        }
        previousBytes = newBytes;
    }

    public boolean isSampling() {
        return mSamplingCounter.get() > 0;
    }

    public synchronized void startSampling() {
        final int count = mSamplingCounter.getAndIncrement();
        // Only the first caller starts the loop; later calls just raise the count.
        if (count == 0) {
            mHandler.start();
            mLastTime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stopSampling() {
        final int count = mSamplingCounter.decrementAndGet();
        PTLog.logDebugTagged(TAG,"TrafficStats: NetworkQuality: mSamplingCounter: " + count);
        // Clamped at zero so extra stop calls cannot leave the count negative, which would keep a
        // later start from seeing zero and starting the loop.
        if (count <= 0) {
            mSamplingCounter.set(0);
            PTLog.logDebugTagged(TAG,"TrafficStats: NetworkQuality: stopSampling() called ");
            PTLog.logDebugTagged(TAG,"TrafficStats: NetworkQuality: mSamplingCounter.decrementAndGet() true ");
            mHandler.stop();
            resetSampling();
        }
    }

    private static class NetworkBandwidthSamplerHolder {

        public static final NetworkBandwidthSampler INSTANCE =
                new NetworkBandwidthSampler(NetworkQualityMonitor.getInstance());
    }
}
