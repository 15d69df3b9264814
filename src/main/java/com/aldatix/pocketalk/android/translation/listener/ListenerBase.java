package com.aldatix.pocketalk.android.translation.listener;

/**
 * Base class for listeners.
 */

public abstract class ListenerBase {
}
