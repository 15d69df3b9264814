/*
 * Single callback reporting, as a boolean, whether a mapping operation completed.
 */
package com.aldatix.pocketalk.android.sdk.listeners;

public interface MappingCompleteListener {
    public void onComplete(boolean isComplete);
}
