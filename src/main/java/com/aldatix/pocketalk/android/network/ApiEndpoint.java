/*
 * Empty interface with no members.
 */
package com.aldatix.pocketalk.android.network;

public interface ApiEndpoint {
}
