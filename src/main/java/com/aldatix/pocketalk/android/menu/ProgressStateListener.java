package com.aldatix.pocketalk.android.menu;

/**
 * Interface for getting Progress loading events.
 */
public interface ProgressStateListener {
    /**
     * MenuContainerActivity ignores calls made before its layout exists.
     */
    void setProgressVisible(boolean isVisible);
}
