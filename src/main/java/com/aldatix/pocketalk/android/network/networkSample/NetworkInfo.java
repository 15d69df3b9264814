/*
 * Value posted through the monitor's LiveData, carrying the derived quality and the averaged
 * bandwidth in kilobits per second. The bandwidth has a setter but no getter, so readers see it
 * only through toString.
 */
package com.aldatix.pocketalk.android.network.networkSample;

public class NetworkInfo {

    private NetworkQuality networkQuality;
    private double currentBandwidth;

    public NetworkInfo() {
    }

    public NetworkQuality getNetworkQuality() {
        return networkQuality;
    }

    public void setCurrentBandwidth(final double currentBandwidth) {
        this.currentBandwidth = currentBandwidth;
    }

    public void setNetworkQuality(NetworkQuality networkQuality) {
        this.networkQuality = networkQuality;
    }

    @Override
    public String toString() {
        return "NetworkInfo{" +
                "networkQuality=" + networkQuality +
                ", currentBandwidth='" + currentBandwidth + '\'' +
                '}';
    }
}
