package com.aldatix.pocketalk.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.aldatix.pocketalk.android.R;

/**
 This class is responsible for showing the actual progress per show().
 */
class ShowProgressRunnable implements Runnable {

    GlobalProgressBar progressBar;

    ShowProgressRunnable(GlobalProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {

        //To check if WindowManager is not instanstiated
        if (progressBar.getWindowManager() == null) {
            progressBar.setWindowManager((WindowManager) progressBar.getActivity()
                    .getSystemService(Context.WINDOW_SERVICE)) ;
        }

        //To check if layoutInflator is not instanstiated
        if (progressBar.getLayoutInflater() == null) {
            progressBar.setLayoutInflater((LayoutInflater)
                    progressBar.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        //To check if progressView is not instanstiated
        if (progressBar.getProgressView() == null) {
            // Inflated with no parent, because WindowManager.addView supplies the window.
            progressBar.setProgressView(progressBar.getLayoutInflater().inflate(R.layout.X, null));

            progressBar.getProgressView().setOnTouchListener(null);
            progressBar.getProgressView().setClickable(false);
        }

        //To check if layoutParams is not instanstiated
        if (progressBar.getLayoutParams() == null) {
            progressBar.setLayoutParams(progressBar.getDefaultLayoutParams());
        }

        //To Add the Params to the WindowManager
        progressBar.getWindowManager().addView
                (progressBar.getProgressView(), progressBar.getLayoutParams());
    }

}
