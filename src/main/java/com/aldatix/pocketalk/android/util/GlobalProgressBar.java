package com.aldatix.pocketalk.android.util;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * Process-wide singleton that shows one full-screen overlay view through WindowManager. show() and
 * hide() run their work on the UI thread of the activity it holds.
 */
public class GlobalProgressBar {

    //variable to hold the progress view
    private View progressView;

   //variable to hold the instance of GlobalProgressBar
    private static GlobalProgressBar instance;

    //variable to hold the desired layout
    private WindowManager.LayoutParams layoutParams;

    //variable to hold the window manager
    private WindowManager windowManager;

    //variable to hold the layoutinflator instance
    private LayoutInflater layoutInflater;

    //variable to hold the activity instance
    private final Activity activity;

    private GlobalProgressBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Package-private accessors let ShowProgressRunnable build the pieces on first show.
     */
    Activity getActivity() {
        return activity;
    }

    LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    View getProgressView() {
        return progressView;
    }

    WindowManager getWindowManager() {
        return windowManager;
    }

    void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    WindowManager.LayoutParams getDefaultLayoutParams() {
        return buildLayoutParams();
    }

    //To Get the GlobalProgressBar Instance
    public static GlobalProgressBar getInstance(Activity originatingActivity) {

        // The held activity is kept until it is destroyed with no overlay shown. Later arguments are
        // ignored until then.
        if(instance == null || (instance.progressView == null && instance.activity.isDestroyed())) {
            instance = new GlobalProgressBar(originatingActivity);
        }

        return instance;
    }

    //default layout parameters to the layout
    private WindowManager.LayoutParams buildLayoutParams() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
        // leaves key input with the window behind. MATCH_PARENT with a transparent format covers
        // the whole screen.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSPARENT;
        return params;
    }

    //To Show the Progress Bar in screen
    public void show() {
        try {
            // WindowManager view changes are made on the UI thread. A failure is only logged.
            activity.runOnUiThread(new ShowProgressRunnable(this));
        } catch (Exception e) {//NOPMD
            PTLog.logDebugTagged("GlobalProgressBar", "Exception: " + e.getMessage());
        }

    }

    //To Hide the Progress Bar in screen
    public void hide() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //If the progress view is shown, remove it from the WindowManager and release the references
                    if (windowManager != null && progressView != null) {
                        windowManager.removeView(progressView);
                        windowManager = null;
                        progressView = null;
                        layoutInflater = null;
                        layoutParams = null;
                    }
                }
            });

        } catch (Exception e) {
            PTLog.logDebugTagged("GlobalProgressBar", "Exception: " + e.getMessage());
        }

    }

}
