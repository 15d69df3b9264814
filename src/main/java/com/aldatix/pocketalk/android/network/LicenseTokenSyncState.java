/*
 * Three states of a sync: in progress, succeeded and failed.
 */
package com.aldatix.pocketalk.android.network;

public enum LicenseTokenSyncState {
    SYNCING, SUCCESS, FAILED
}
