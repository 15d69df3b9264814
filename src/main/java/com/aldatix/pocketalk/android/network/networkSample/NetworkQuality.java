/*
 * Levels derived from the averaged bandwidth, lowest first; UNKNOWN applies before any average
 * exists.
 */
package com.aldatix.pocketalk.android.network.networkSample;

public enum NetworkQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
