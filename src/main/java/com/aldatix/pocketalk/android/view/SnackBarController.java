package com.aldatix.pocketalk.android.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows one short message at the top of the given root view. While it is hidden through
 * setVisible(false), show does nothing.
 */
public class SnackBarController {

    /**
     * Told true when a message that shoves the content appears, and false when it goes.
     */
    public interface MarginListener {
        void onMarginChanged(boolean isMargin);
    }

    private final Activity activity;
    private final View rootView;
    private Snackbar snackbar;
    private boolean visible = true;

    public SnackBarController(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void show(String message, boolean isShove, MarginListener listener) {
        if (!visible || activity.isFinishing()) {
            return;
        }
        dismiss();
        snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
        }
        view.setLayoutParams(params);
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onShown(Snackbar shown) {
                if (isShove && listener != null) {
                    listener.onMarginChanged(true);
                }
            }

            @Override
            public void onDismissed(Snackbar dismissed, int event) {
                if (isShove && listener != null) {
                    listener.onMarginChanged(false);
                }
            }
        });
        snackbar.show();
    }

    /**
     * Hiding also dismisses the message on screen.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            dismiss();
        }
    }

    /**
     * The height of the message on screen, or 0 when none shows.
     */
    public int getTopMargin() {
        return snackbar != null && snackbar.isShown() ? snackbar.getView().getHeight() : 0;
    }

    private void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }
}
