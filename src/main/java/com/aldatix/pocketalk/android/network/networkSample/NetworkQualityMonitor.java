/*
 * Turns transmit byte counts into bandwidth in kilobits per second, averages it, and maps the
 * average to a NetworkQuality level, debouncing level changes before committing them.
 * onBandwidthSample, called by the bandwidth sampler, feeds the DynamicAverageGenerator, derives a
 * level from the current average through qualityFromAverage, and compares it with the committed
 * currentQuality. A differing level becomes pending. It is committed only after it has held for
 * several samples and the average has left a widened band around the current level. Each accepted
 * sample posts a NetworkInfo to the LiveData.
 */
package com.aldatix.pocketalk.android.network.networkSample;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aldatix.pocketalk.android.util.PTLog;

import java.util.concurrent.atomic.AtomicReference;

public class NetworkQualityMonitor {

    /**
     * Alpha 0.05 gives a 20-sample warm-up in the generator.
     */
    private final DynamicAverageGenerator averageGenerator = new DynamicAverageGenerator(0.05);
    private int consecutiveCount;
    private volatile boolean switching = false;
    /**
     * Assigned when a switch starts, and read only while switching is true.
     */
    private AtomicReference pendingQuality;
    private final AtomicReference<NetworkQuality> currentQuality = new AtomicReference<>
            (NetworkQuality.UNKNOWN);

    private final MutableLiveData<NetworkInfo> qualityLiveData = new MutableLiveData<>() ;

    private NetworkQualityMonitor() {
    }

    public static NetworkQualityMonitor getInstance() {
        return NetworkQualityMonitorHolder.INSTANCE;
    }

    private NetworkQuality qualityFromAverage(final double average) {
        PTLog.logDebugTagged("NetworkQualityMonitor", "TrafficStats: NetworkQuality: average: " + average);
        // A negative value is the generator's -1 no-sample marker. Example: 300 kbit/s maps to
        // MODERATE.
        if (average < 0) {
            return NetworkQuality.UNKNOWN;
        } else if (average < 70) {
            return NetworkQuality.POOR;
        } else if (average < 550) {
            return NetworkQuality.MODERATE;
        } else if (average < 2000) {
            return NetworkQuality.GOOD;
        } else {
            return NetworkQuality.EXCELLENT;
        }
    }

    private void notifyListeners() {
        PTLog.logDebugTagged("TrafficStats", "TrafficStats: NetworkQuality: notifyListeners: " + this.getQuality());
        PTLog.logDebugTagged("TrafficStats", "TrafficStats: NetworkQuality: notifyListeners: UploadSpeed: " + this.getAverageBandwidth());
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.setNetworkQuality(this.getQuality());
        networkInfo.setCurrentBandwidth(this.getAverageBandwidth());
        // postValue allows calls from the sampler's background thread; LiveData delivers on the
        // main thread and may keep only the latest of several rapid posts.
        qualityLiveData.postValue(networkInfo);
    }

    private boolean shouldSwitchQuality() {
        final NetworkQuality current = currentQuality.get();
        double lowerThreshold = 0.0;
        double upperThreshold = 0;
        switch (current) {
            case POOR:
                lowerThreshold = 0.0;
                upperThreshold = 70.0;
                break;
            case MODERATE:
                lowerThreshold = 70.0;
                upperThreshold = 550.0;
                break;
            case GOOD:
                lowerThreshold = 550.0;
                upperThreshold = 2000.0;
                break;
            case EXCELLENT:
                lowerThreshold = 2000.0;
                upperThreshold = Float.MAX_VALUE;
                break;
            default:
                // UNKNOWN has no band, so any pending level is committed as soon as the count
                // allows.
                return true;
        }

        final double value = averageGenerator.getAverage();

        // The band is widened for hysteresis. From MODERATE, the average must exceed 687.5 or drop
        // below 56 before a switch commits. POOR can only leave upward, above 87.5.
        return value > upperThreshold * 1.25 || value < lowerThreshold * .8;
    }

    public synchronized void onBandwidthSample(final long byteCount, final long timeInMs) {
        // Bytes times 8 over milliseconds gives kilobits per second; 250,000 bytes in 1000 ms
        // gives 2000, which is EXCELLENT.
        final double bandwidth = byteCount * 8.0 / timeInMs;

        // A zero time would divide to infinity or NaN. Readings under 10, negative deltas
        // included, are also ignored, so none of these reach the average.
        if (timeInMs == 0 || bandwidth < 10) {
            return;
        }

        PTLog.logDebugTagged("NetworkQualityMonitor", "TrafficStats: NetworkQuality: outgoing bandwidth bytes: " + byteCount);
        PTLog.logDebugTagged("NetworkQualityMonitor", "TrafficStats: NetworkQuality: timeInMs: " + timeInMs);
        PTLog.logDebugTagged("NetworkQualityMonitor", "TrafficStats: NetworkQuality: bandwidth: " + bandwidth);

        averageGenerator.addSample(bandwidth);

        /*
         * A quality change is only taken over once it has held for several samples.
         */
        if (switching) {
            // Trace from reset: the first 300 kbit/s sample makes MODERATE pending with the count
            // at 0, and the fifth sample after that brings the count to 5 and commits it. After a
            // commit the count restarts at 1, so the next switch needs only four more samples.
            consecutiveCount++;
            // A different derived level ends this attempt; on the following sample the new level
            // becomes pending, if it still differs from the committed one.
            if (getQuality() != pendingQuality.get()) {
                switching = false;
                consecutiveCount = 1;
            }

            if (consecutiveCount >= 5 && shouldSwitchQuality()) {
                switching = false;
                consecutiveCount = 1;
                currentQuality.set((NetworkQuality) pendingQuality.get());
            }

            notifyListeners();
            return;
        }

        if (currentQuality.get() != getQuality()) {
            switching = true;
            pendingQuality = new AtomicReference(getQuality());
        }

        notifyListeners();
    }

    public synchronized NetworkQuality getQuality() {
        final double average = averageGenerator.getAverage();
        return qualityFromAverage(average);
    }

    public LiveData getQualityLiveData() {
        return qualityLiveData ;
    }

    public synchronized double getAverageBandwidth() {
        return averageGenerator.getAverage();
    }

    /**
     * Only the average and the committed level are cleared; switching, its count and
     * pendingQuality keep their values.
     */
    public synchronized void reset() {
        averageGenerator.reset();
        currentQuality.set(NetworkQuality.UNKNOWN);
    }

    private static class NetworkQualityMonitorHolder {

        public static final NetworkQualityMonitor INSTANCE = new NetworkQualityMonitor();
    }
}
