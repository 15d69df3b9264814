/*
 * Empty abstract class with no members; subclasses inherit only the type.
 */
package com.aldatix.pocketalk.android.network.networkSample;

public abstract class NetworkSampleBase {
}
