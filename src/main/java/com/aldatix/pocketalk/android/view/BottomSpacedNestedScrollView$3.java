package com.aldatix.pocketalk.android.view;

import android.view.ViewTreeObserver;

/**
 * animate and scrollView must be set before registering. It scrolls to the top once, on the next
 * layout with a non-zero height.
 */
class BottomSpacedNestedScrollView$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    boolean animate;
    BottomSpacedNestedScrollView scrollView;

    BottomSpacedNestedScrollView$3() {
    }

    @Override
    public void onGlobalLayout() {
        this.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int visibleHeight = this.scrollView.getHeight();
        if (visibleHeight > 0) {
            if (this.animate) {
                this.scrollView.smoothScrollTo(0, 0);
            } else {
                this.scrollView.scrollTo(0, 0);
            }
        }
    }
}
