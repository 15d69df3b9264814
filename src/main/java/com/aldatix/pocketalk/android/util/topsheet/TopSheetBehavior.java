/*
 * Moves a sheet view vertically inside a CoordinatorLayout, from layout and touch. onLayoutChild
 * records the sheet, computes the collapsed top from its height and peek, places it for the
 * current state and creates the ViewDragHelper. Touches go to that helper, whose callback clamps
 * the top between minOffset and 0, reports each position through dispatchOnSlide, and on release
 * picks expanded or collapsed from the velocity or the position. Settling runs frame by frame in
 * SettleRunnable until the helper stops, and the state then becomes settleTargetState; setState
 * goes through the same settling path.
 */
package com.aldatix.pocketalk.android.util.topsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A sheet that hangs from the top of a CoordinatorLayout: collapsed, only its bottom peek height
 * shows; expanded, it is fully shown. It can be dragged between the two.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * STATE_DRAGGING and STATE_SETTLING come from touch and animation. STATE_COLLAPSED and
     * STATE_HIDDEN both put the top at minOffset.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    public abstract static class TopSheetCallback {
        /**
         * slideOffset runs from 0 (collapsed) to 1 (expanded). isOpening is null when the
         * direction is not known.
         */
        public abstract void onSlide(View sheetView, float slideOffset, Boolean isOpening);

        public abstract void onStateChanged(View sheetView, int newState);
    }

    private int state = STATE_COLLAPSED;
    private int peekHeight;
    private boolean peekEnabled = true;
    /** Top of the sheet when expanded (0) and when collapsed (-(height - peek)). */
    private int minOffset;
    /**
     * The expanded top is fixed at 0, the parent's top, so collapsing moves the sheet upward from
     * there.
     */
    private final int maxOffset = 0;
    /** The top the sheet had when the current drag started. */
    private int anchorTop = Integer.MIN_VALUE;
    /** The last top reported while dragging. */
    private int lastTop = Integer.MIN_VALUE;
    /** The state the current settle ends in. */
    private int settleTargetState = STATE_COLLAPSED;
    /**
     * Created at the first layout; until then touches are ignored and setState only records a
     * resting state.
     */
    private ViewDragHelper dragHelper;
    private View sheet;
    private TopSheetCallback callback;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view must be a direct child of a CoordinatorLayout. It gets this behavior if it has none.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        // Any other behavior already on the view is replaced by a new TopSheetBehavior.
        if (!(lp.getBehavior() instanceof TopSheetBehavior)) {
            lp.setBehavior(new TopSheetBehavior<V>());
        }
        return (TopSheetBehavior<V>) lp.getBehavior();
    }

    public void setTopSheetCallback(TopSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public void setPeekHeight(int peekHeight) {
        // A negative value becomes 0. A collapsed sheet moves to the new offset at once, while an
        // expanded one keeps its place and uses the new peek on its next collapse.
        this.peekHeight = Math.max(0, peekHeight);
        if (sheet != null) {
            updateMinOffset();
            if (state == STATE_COLLAPSED) {
                ViewCompat.offsetTopAndBottom(sheet, minOffset - sheet.getTop());
            }
        }
    }

    /**
     * Without peek, the collapsed sheet is fully out of sight.
     */
    public void setPeekEnabled(boolean peekEnabled) {
        this.peekEnabled = peekEnabled;
        // Reapplies the stored peek height so that minOffset, and the position of a collapsed
        // sheet, follow the flag at once.
        setPeekHeight(peekHeight);
    }

    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        // With no view yet, only the two resting states are kept, and onLayoutChild places the
        // sheet for them.
        if (sheet == null) {
            // Applied at the next layout.
            if (newState == STATE_COLLAPSED || newState == STATE_EXPANDED) {
                state = newState;
            }
            return;
        }
        // Settling sets the state itself when it ends.
        startSettling(sheet, newState);
    }

    public void resetBottomOffset() {
        // The next onSlide then compares against anchorTop, or reports a null direction if that is
        // reset too.
        lastTop = Integer.MIN_VALUE;
    }

    public void resetAnchor() {
        anchorTop = Integer.MIN_VALUE;
    }

    public void resetSettleState() {
        // A settle that is still running then ends in the current state instead of the one it
        // started for.
        settleTargetState = state;
    }

    private void updateMinOffset() {
        int peek = peekEnabled ? peekHeight : 0;
        // Height 300 with peek 80 gives -(300 - 80) = -220. A peek taller than the sheet, such as
        // height 50 with peek 80, gives 0 rather than 30. Without peek the result is -300, which
        // leaves the sheet fully above the parent's top.
        minOffset = Math.min(maxOffset, -(sheet.getHeight() - peek));
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child,
                                 int layoutDirection) {
        // The parent lays the child out normally first, and the offsets below move it from there.
        // minOffset is recomputed because the height may have changed.
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        updateMinOffset();
        // A sheet that is dragging or settling is left where it is.
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, maxOffset - child.getTop());
        } else if (state == STATE_COLLAPSED || state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, minOffset - child.getTop());
        }
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child,
                                         @NonNull MotionEvent event) {
        // Nothing is intercepted before the first layout or while the sheet is not shown.
        if (dragHelper == null || !child.isShown()) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    /** Only a touch that starts on the sheet is the sheet's; the others reach the views under it. */
    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child,
                                @NonNull MotionEvent event) {
        if (dragHelper == null || (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY()))) {
            return false;
        }
        // Returning true after this keeps the rest of the gesture with this behavior.
        dragHelper.processTouchEvent(event);
        return true;
    }

    private void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        // The state changes even with no callback or view; only the notification needs both.
        if (callback != null && sheet != null) {
            callback.onStateChanged(sheet, newState);
        }
    }

    private void dispatchOnSlide(int top) {
        if (callback != null && sheet != null) {
            // With minOffset -220, a top of -110 gives (-110 + 220) / 220 = 0.5. A range of 0,
            // where the sheet is no taller than its peek, reports 0.
            float range = maxOffset - minOffset;
            float offset = range == 0 ? 0 : (top - minOffset) / range;
            // The direction is judged against the last reported top, or the top at the drag start
            // for the first move. A larger top means moving down, which opens a top sheet.
            int previous = lastTop != Integer.MIN_VALUE ? lastTop : anchorTop;
            Boolean opening = previous == Integer.MIN_VALUE ? null : top > previous;
            lastTop = top;
            callback.onSlide(sheet, offset, opening);
        }
    }

    private void startSettling(View child, int targetState) {
        // Any target other than STATE_EXPANDED settles at minOffset.
        int top = targetState == STATE_EXPANDED ? maxOffset : minOffset;
        settleTargetState = targetState;
        // When the helper is missing or the slide does not start, the sheet jumps to the target. A
        // single onSlide then reports the final top, and the state is set at once.
        if (dragHelper != null && dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child));
        } else {
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            dispatchOnSlide(top);
            setStateInternal(targetState);
        }
    }

    private class SettleRunnable implements Runnable {
        private final View view;

        SettleRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Reposts itself each frame while the helper is still moving the view. The end state
            // is read only now, so resetSettleState can still change it.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(settleTargetState);
            }
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the sheet can be captured. Recording its top here gives the first onSlide a
            // direction.
            if (child != sheet) {
                return false;
            }
            anchorTop = child.getTop();
            return true;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only the drag start is mapped; the settling state comes from onViewReleased and
            // startSettling.
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int target;
            // Positive yvel is downward, which opens the sheet. At zero velocity the midpoint
            // decides: with minOffset -220 the middle is -110, so a release at -100 expands and
            // one at -120 collapses.
            if (yvel > 0) {
                target = STATE_EXPANDED;
            } else if (yvel < 0) {
                target = STATE_COLLAPSED;
            } else {
                // A release past the middle of the range settles towards that end.
                target = releasedChild.getTop() > (minOffset + maxOffset) / 2
                        ? STATE_EXPANDED : STATE_COLLAPSED;
            }
            int top = target == STATE_EXPANDED ? maxOffset : minOffset;
            settleTargetState = target;
            // A false result means no settle was started, as when the sheet already rests at the
            // target top, so the state is set directly.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild));
            } else {
                setStateInternal(target);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the top between the collapsed top (minOffset) and the expanded top (0), so a
            // drag can never pull the sheet past either end.
            return Math.max(minOffset, Math.min(top, maxOffset));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Returning the current left keeps the sheet from moving sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // This is the distance between the collapsed and expanded tops; it is 0 when the sheet
            // is no taller than its peek.
            return maxOffset - minOffset;
        }
    };
}
