/*
 * Keeps a running geometric mean of positive samples in the log domain. Once past a warm-up of
 * ceil(1 / alpha) samples, each new sample is weighted by alpha; an average of -1 means no sample
 * has been added yet.
 */
package com.aldatix.pocketalk.android.network.networkSample;

import com.aldatix.pocketalk.android.util.PTLog;

public class DynamicAverageGenerator {

    private final double alpha;
    private final int    sampleWindow;
    private int    sampleCount;
    private double average     = -1;

    public DynamicAverageGenerator(final double alpha) {
        this.alpha = alpha;
        this.sampleWindow = alpha == 0 ? Integer.MAX_VALUE : (int) Math.ceil(1 / alpha);
    }

    // Geometric moving average; the first samples are weighted by their count
    public void addSample(final double dataPoint) {
        final double momentum = 1.0 - alpha;
        if (sampleCount > sampleWindow) {
            average = Math.exp(momentum * Math.log(average) + alpha * Math.log(dataPoint));
        } else if (sampleCount > 0) {
            final double weight = momentum * sampleCount / (sampleCount + 1.0);
            average = Math.exp(weight * Math.log(average) + (1.0 - weight) * Math.log(dataPoint));
        } else {
            average = dataPoint;
        }
        sampleCount++;
    }

    public double getAverage() {
        PTLog.logDebugTagged("DynamicAverageGenerator","TrafficStats: NetworkQuality: mValue: " + average);
        return average;
    }

    public void reset() {
        sampleCount = 0;
        average = -1;
    }
}
