package com.aldatix.pocketalk.android.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * BackgroundRestoreListener
 */
class BackgroundRestoreListener extends AnimatorListenerAdapter {
    /**
     * background color to restore
     */
    int backgroundColor;

    /**
     * overlay whose background is restored
     */
    CameraViewOverlay overlay;

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only a cancel restores the stored color; onAnimationEnd is not overridden here.
        overlay.setBackgroundColor(backgroundColor);
    }
}
