/*
 * A NestedScrollView whose touch scrolling can be switched off and which offers two deferred
 * scrolls: one lines up the bottom of its child, less that child's bottom padding, with the bottom
 * of the viewport, and the other scrolls down by one viewport height. Both wait for the next
 * global layout through a one-shot listener, so they use sizes from after any pending change, and
 * they do nothing if the view's height is still zero. During nested scrolling it takes upward
 * scrolls itself before the nested child gets them.
 */
package com.aldatix.pocketalk.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class BottomSpacedNestedScrollView extends NestedScrollView {

    private boolean scrollEnabled = true;

    public BottomSpacedNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * animate picks smoothScrollBy over an instant scrollBy; the try covers only registering the
     * listener, not the scroll done later in its callback.
     */
    public void scrollToBottomWithSpace(final boolean animate) {
        try {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //Remove listener
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Removing first keeps this from firing on later layouts, including
                            // one the scroll may trigger; a zero height still uses up the
                            // listener, with no retry.
                            final int visibleHeight = getHeight();
                            if (visibleHeight > 0) {
                                ViewGroup viewGroup = BottomSpacedNestedScrollView.this;
                                // NestedScrollView holds a single direct child, so this is that
                                // child.
                                View child = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                                // This bottom padding stays below the viewport instead of being
                                // scrolled into view.
                                int space = child.getPaddingBottom();
                                // With child bottom 1800, no padding, visible height 1000, scrollY
                                // 300 and child bottom padding 400: 1800 - 1000 - 300 - 400 = 100.
                                int delta = (child.getBottom()
                                        + getPaddingBottom()
                                        - visibleHeight
                                        - BottomSpacedNestedScrollView.this.getScrollY()) - space;
                                // delta is relative to the current scrollY, and the view clamps
                                // any scroll past its range.
                                if (animate) {
                                    BottomSpacedNestedScrollView.this.smoothScrollBy(0, delta);
                                } else {
                                    BottomSpacedNestedScrollView.this.scrollBy(0, delta);
                                }
                            }
                        }
                    }
            );
        } catch (Exception ignored) {
        }

    }

    /**
     * Scrolls to the absolute position equal to the view's own height, one screen below the top,
     * after the next layout; the view clamps it if the content is shorter.
     */
    public void scrollToViewportHeight(final boolean animate) {
        try {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //Remove listener
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            final int visibleHeight = getHeight();
                            if (visibleHeight > 0) {
                                if (animate) {
                                    BottomSpacedNestedScrollView.this.smoothScrollTo(0, visibleHeight);
                                } else {
                                    BottomSpacedNestedScrollView.this.scrollTo(0, visibleHeight);
                                }
                            }
                        }
                    }
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Negative dy is an upward scroll; consuming it here scrolls this view back up before the
     * nested child does, and reporting all of dy keeps the child from scrolling with it.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Consume upward scrolls here while this view can still scroll up
        if (dy < 0 && canScrollVertically(-1)) {
            scrollBy(0, dy);
            consumed[1] = dy;
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    /**
     * While disabled, touches do not scroll this view and reach its children.
     */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both gates are needed: without this one a drag starting on a child would still be taken
        // over, and without onTouchEvent's a touch landing on this view itself would scroll.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * animate and scrollView must be set before registering. It removes itself on the first layout,
     * whatever the height, and scrolls to the top only if that height is non-zero: a zero height
     * means no scroll and no retry.
     */
    static class ScrollToTopListener implements ViewTreeObserver.OnGlobalLayoutListener {
        boolean animate;
        BottomSpacedNestedScrollView scrollView;

        ScrollToTopListener() {
        }

        @Override
        public void onGlobalLayout() {
            this.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int visibleHeight = this.scrollView.getHeight();
            if (visibleHeight > 0) {
                if (this.animate) {
                    // Unlike the two methods above, this scrolls to the absolute top.
                    this.scrollView.smoothScrollTo(0, 0);
                } else {
                    this.scrollView.scrollTo(0, 0);
                }
            }
        }
    }
}
