/*
 * Turns single-pointer touches on a view into gesture callbacks by feeding them to a
 * GestureDetector whose inner GestureListener forwards down, tap, double tap, long press and
 * scroll events to abstract methods that subclasses implement. Vertical flings go to onSwipeUp or
 * onSwipeDown, which do nothing unless overridden. swipeEnabled is shared between onDown and
 * onScroll so onScroll reports onScrollStarted only for the first scroll of each gesture.
 */
package com.aldatix.pocketalk.android.translation.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aldatix.pocketalk.android.util.PTLog;

public abstract class OnSwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    private boolean swipeEnabled = true;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        // With long press off, the detector does not call onLongPress below.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public abstract boolean onDoubleTap(MotionEvent event);

    public abstract void onDownEvent(MotionEvent event);

    public abstract void onLongPressEvent(MotionEvent event);

    public abstract boolean onSingleTap(MotionEvent event);

    public abstract void onScrollStarted();

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        PTLog.logDebugTagged("OnSwipeTouchListener", "OnSwipteTouchListener >> onTouch");
        // Events with two or more pointers are consumed here and never reach the detector, so
        // multi-finger touches produce no callbacks.
        if (motionEvent.getPointerCount() > 1) {
            return true;
        }
        PTLog.logDebugTagged("OnSwipeTouchListener", "OnSwipteTouchListener >> onTouch return");
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            swipeEnabled = true;
            onDownEvent(e);
            // Returning true makes onTouch report the down as handled, so the view keeps
            // delivering the move and up events the detector needs.
            return true;

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap that lifts without scrolling also reports onScrollStarted, regardless of
            // swipeEnabled.
            onScrollStarted();
            return true;

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onSingleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // An exception while reading the two events is caught, and the fling is then reported
            // as not handled.
            try {

                float diffY = e2.getY() - e1.getY();

                // Needs over 80 px of vertical travel and over 120 px/s vertical speed; horizontal
                // motion is ignored. Example: a fling from y=300 to y=190 at 400 px/s gives diffY
                // -110, so onSwipeUp runs.
                if (Math.abs(diffY) > 80 && Math.abs(velocityY) > 120) {

                    if (diffY > 0) {

                        onSwipeDown();

                    } else {

                        onSwipeUp();

                    }

                    return true;

                }

            } catch (Exception exception) {

            }
            return false;

        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            // Only the second tap's down event triggers the callback; its move and up events are consumed.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            // Qualified so the outer callback is used, not the listener's own onDoubleTap.
            return OnSwipeTouchListener.this.onDoubleTap(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            onLongPressEvent(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (swipeEnabled) {

                swipeEnabled = false;
                onScrollStarted();

            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    /**
     * Default no-op hooks; subclasses override them to react to vertical flings.
     */
    public void onSwipeDown() {
    }

    public void onSwipeUp() {
    }

}
