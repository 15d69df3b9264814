/*
 * Lets the user pan and pinch-zoom the first child and turns quick taps into block selections
 * reported to a `NotifyObserver`. The touch listener tracks a mode: DOWN while zoomed starts DRAG,
 * a second finger starts ZOOM, and any finger going up returns to NONE. Each event is also fed to
 * a `ScaleGestureDetector`, whose `onScale` keeps the scale between 1 and 4 and shifts the
 * translation around the pinch focus. While dragging or zooming, the translation is clamped and
 * applied to the child with its pivot at the top-left corner. A tap lifted within 200 ms, with no
 * scaling in between, is mapped into content coordinates and tested against the quadrilaterals set
 * by `setBlockList`. A hit reports the block's index and the matching child's id and size.
 */
package com.aldatix.pocketalk.android.camera.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldatix.pocketalk.android.camera.listener.NotifyObserver;
import com.aldatix.pocketalk.android.camera.model.BlockDetection;
import com.aldatix.pocketalk.android.camera.model.Point;
import com.aldatix.pocketalk.android.camera.util.PointUtils;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.ArrayList;

/**
 * ZoomLayout
 */
public class ZoomLayout extends FrameLayout
        implements ScaleGestureDetector.OnScaleGestureListener {


    /**
     * Cleared while this layout handles a drag or zoom
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean disallowInterceptTouch = false;

    /**
     * Upper limit in ms between DOWN and UP for the gesture to count as a tap.
     */
    private static int tapTimeout = 200;
    private Mode mode = Mode.NONE;
    /**
     * `onScale` keeps this between 1 and 4; 1 means unzoomed.
     */
    private float scale = 1f;
    /**
     * The last factor `onScale` applied, or 0 after one was rejected. A new factor is applied only
     * when this is 0 or has the same sign.
     */
    private float lastScaleFactor = 0;

    // Offset between the first touch point and the saved translation
    private float dragOffsetX = 0f;
    private float dragOffsetY = 0f;

    // Current translation of the content along the X and the Y coordinate
    private float translateX = 0f;
    private float translateY = 0f;

    // Translation saved when the finger is lifted
    private float savedTranslateX = 0f;
    private float savedTranslateY = 0f;
    /**
     * Set through `setInitialOffset` and subtracted from tap coordinates before the block lookup.
     */
    private int initialDx;
    private int initialDy;
    /**
     * Indexed in step with the content's children: entry i describes child i.
     */
    private ArrayList blockList = new ArrayList<BlockDetection>();

    /**
     * Set on DOWN and POINTER_DOWN, and cleared by `onScale` and by a handled tap, so a pinch
     * never ends as a tap.
     */
    private boolean pressed = false;
    private long lastDownTime;
    /**
     * Index of the last tapped block, or -1 when the last lookup hit nothing.
     */
    private int viewPosition;
    private int viewId;
    private int viewHeight;
    private int viewWidth;
    private NotifyObserver observer;

    /**
     * Constructor
     *
     * @param context       context
     * @param notifyObserver NotifyObserver
     */
    public ZoomLayout(Context context, NotifyObserver notifyObserver) {
        super(context);
        // The observer is assigned after the listener is installed; it is only read when a tap is
        // handled on UP.
        initTouchHandling(context);
        this.observer = notifyObserver;
    }

    /**
     * Status of processing
     */
    private enum Mode {
        NONE, DRAG, ZOOM
    }

    /**
     * Update touch mode
     *
     * @param upd ZoomLayout
     * @param mod Current mode
     */
    static void setMode(ZoomLayout upd, Mode mod) {
        // Static accessors like this let the anonymous touch listener read and write the instance
        // state.
        upd.mode = mod;
    }

    private void applyTransform() {
        View view = getContentView();
        view.setScaleX(scale);
        view.setScaleY(scale);
        // With the pivot at (0,0) the scaled child's top-left corner sits exactly at
        // (`translateX`, `translateY`), which the clamping and the tap mapping rely on.
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationX(translateX);
        view.setTranslationY(translateY);
    }

    static void applyTransformAndRedraw(ZoomLayout upd) {
        upd.applyTransform();
    }

    /**
     * Get content
     *
     * @return View
     */
    private View getContentView() {
        // The content is always child 0; `applyTransform` and the tap lookup expect it to exist.
        return getChildAt(0);
    }

    static View getContentView(ZoomLayout zoomLayout) {
        return zoomLayout.getContentView();
    }

    /**
     * Searches for the block under the tap. It stores the hit index in `viewPosition`, which is -1
     * for no hit, and returns the child with that same index.
     */
    private View findTouchedChild(View view, int x, int y) {
        ViewGroup parent = ((ViewGroup) view);
        viewPosition = -1;
        // Only indices below `getChildCount() - 1` are examined. Each index is used both for
        // `blockList` and for the child, so `blockList` must hold at least that many entries.
        for (int index = 0; index < parent.getChildCount() - 1; index++) {

            // Points 0 to 3 of a block are read as the four corners of its quadrilateral, in
            // unscaled content coordinates.
            int x1 = ((BlockDetection) blockList.get(index)).getBlocks().get(0).getX();
            int y1 = ((BlockDetection) blockList.get(index)).getBlocks().get(0).getY();
            int x2 = ((BlockDetection) blockList.get(index)).getBlocks().get(1).getX();
            int y2 = ((BlockDetection) blockList.get(index)).getBlocks().get(1).getY();
            int x3 = ((BlockDetection) blockList.get(index)).getBlocks().get(2).getX();
            int y3 = ((BlockDetection) blockList.get(index)).getBlocks().get(2).getY();

            int x4 = ((BlockDetection) blockList.get(index)).getBlocks().get(3).getX();
            int y4 = ((BlockDetection) blockList.get(index)).getBlocks().get(3).getY();

            // The tap is shifted by the current translation and the initial offset. For example,
            // y=500 with `translateY`=-200 and `initialDy`=40 gives touchY=660.
            int touchY = y + (int) (-translateY) - initialDy;
            int touchX = x + (int) (-translateX) - initialDx;

            PTLog.logDebugTagged("ZoomLayout", "mIntialDx=" + initialDx + " mInitialDy=" + initialDy + " mDx=" + translateX + " mDy=" + translateY + "  x=" + touchX + " y=" + touchY + " (" + x1 + "," + y1 + "),  (" + x2 + "," + y2 + "),  (" + x3 + "," + y3 + "),  (" + x4 + "," + y4 + ")");

            // The corners are multiplied by the current scale, so both sides are compared in
            // zoomed space. A corner at 330 with scale 2 lands at 660. Casting to int truncates
            // the fractions.
            if (PointUtils.isPointInQuad((int) (x1 * scale), (int) (y1 * scale), (int) (x2 * scale), (int) (y2 * scale), (int) (x3 * scale), (int) (y3 * scale), (int) (x4 * scale), (int) (y4 * scale), touchX, touchY)) {
                viewPosition = index;
                // The first matching index wins when blocks overlap.
                return parent.getChildAt(index);
            }

        }

        return null;
    }

    private void initTouchHandling(Context context) {
        final ScaleGestureDetector detector = new ScaleGestureDetector(context, this);

        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // handle multi-touch events here
                final int action = ev.getAction();

                // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match for
                // any finger.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        ZoomLayout.this.pressed = true;
                        // A second finger switches to ZOOM; `onScale` then does the scaling.
                        ZoomLayout.setMode(ZoomLayout.this, ZoomLayout.Mode.ZOOM);
                        break;

                    case MotionEvent.ACTION_UP:

                        PTLog.logDebugTagged("ZoomLayout", "UP");

                        ZoomLayout.setMode(ZoomLayout.this, ZoomLayout.Mode.NONE);

                        // The translation is saved on lift so the next drag continues from where
                        // this one ended.
                        ZoomLayout.setSavedTranslateX(ZoomLayout.this, translateX);
                        ZoomLayout.setSavedTranslateY(ZoomLayout.this, translateY);

                        // A tap needs less than 200 ms since the last DOWN and no scaling in
                        // between. For example, DOWN at t=1000 and UP at t=1150 qualifies unless
                        // `onScale` cleared `pressed`.
                        if ((System.currentTimeMillis() - lastDownTime) < tapTimeout && pressed) {

                            pressed = false;

                            View touchedView = findTouchedChild(getChildAt(0), (int) ev.getX(), (int) ev.getY());

                            if (touchedView != null) {
                                // These stay unchanged on a miss, but nothing is reported then
                                // because `viewPosition` is -1.
                                viewId = touchedView.getId();
                                viewHeight = touchedView.getHeight();
                                viewWidth = touchedView.getWidth();
                            }
                            PTLog.logDebugTagged("ZoomLayout", "viewPosition:" + viewPosition);
                            if (viewPosition != -1) {
                                observer.onRegionUpdated(viewPosition, 0, viewId, viewHeight, viewWidth);
                                PTLog.logDebugTagged("ZoomLayout", "viewPositionRun:" + viewPosition);
                            }
                        }
                        break;


                    case MotionEvent.ACTION_DOWN:
                        ZoomLayout.this.pressed = true;
                        lastDownTime = System.currentTimeMillis();

                        PTLog.logDebugTagged("ZoomLayout", "DOWN");

                        // Dragging starts only while zoomed; at scale 1 DOWN leaves the mode
                        // unchanged.
                        if (ZoomLayout.this.scale > 1f) {
                            ZoomLayout.setMode(ZoomLayout.this, ZoomLayout.Mode.DRAG);
                            // The offset makes the translation follow the finger. With a saved
                            // `translateX` of -100 and DOWN at x=300 the offset is 400, and a move
                            // to x=350 gives `translateX`=-50.
                            ZoomLayout.this.dragOffsetX = ev.getX() - savedTranslateX;
                            ZoomLayout.this.dragOffsetY = ev.getY() - savedTranslateY;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (ZoomLayout.getMode(ZoomLayout.this) == ZoomLayout.Mode.DRAG) {
                            translateX = ev.getX() - dragOffsetX;
                            translateY = ev.getY() - dragOffsetY;
                        }
                        break;

                    // Lifting any one finger ends both zoom and drag; the remaining finger does
                    // not drag until a new DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        ZoomLayout.setMode(ZoomLayout.this, ZoomLayout.Mode.NONE);
                        break;
                }
                // The detector runs after the mode switch, so a pinch that begins on this event is
                // already in ZOOM when `onScale` runs.
                detector.onTouchEvent(ev);

                // The transform is clamped and applied only while dragging or zooming.
                if ((ZoomLayout.getMode(ZoomLayout.this) == ZoomLayout.Mode.DRAG && ZoomLayout.getScale(ZoomLayout.this) >= 1f) || ZoomLayout.getMode(ZoomLayout.this) == ZoomLayout.Mode.ZOOM) {
                    disallowInterceptTouch = false;
                    // Asks the parent not to intercept the rest of this gesture; the static flag
                    // is cleared as well.
                    getParent().requestDisallowInterceptTouchEvent(true);

                    // The largest allowed shift is width×(scale−1). With width 1000 and scale 2
                    // the translation is held within [-1000, 0], so the view can show the scaled
                    // child from its left edge to its right edge.
                    float maxDivisorX = ZoomLayout.getContentView(ZoomLayout.this).getWidth() * (ZoomLayout.getScale(ZoomLayout.this) - 1f);
                    float maxDivisorY = ZoomLayout.getContentView(ZoomLayout.this).getHeight() * (ZoomLayout.getScale(ZoomLayout.this) - 1f);

                    ZoomLayout.setTranslateX(ZoomLayout.this, Math.min(Math.max(ZoomLayout.getTranslateX(ZoomLayout.this), -maxDivisorX), 0));
                    ZoomLayout.setTranslateY(ZoomLayout.this, Math.min(Math.max(ZoomLayout.getTranslateY(ZoomLayout.this), -maxDivisorY), 0));
                    PTLog.logDebugTagged("ZoomLayout", "Width: " + ZoomLayout.getContentView(ZoomLayout.this).getWidth() + ", mScale " + ZoomLayout.getScale(ZoomLayout.this) + ", mDX " + ZoomLayout.getTranslateX(ZoomLayout.this) + ", mDY "
                            + ZoomLayout.getTranslateY(ZoomLayout.this) + ", max " + maxDivisorX);
                    ZoomLayout.applyTransformAndRedraw(ZoomLayout.this);
                }

                // Every event is consumed so that this listener receives the whole gesture.
                return true;
            }
        };

        setOnTouchListener(onTouchListener);
    }

    static float getTranslateX(ZoomLayout zoomLayout) {
        return zoomLayout.translateX;
    }

    static float getTranslateY(ZoomLayout zoomLayout) {
        return zoomLayout.translateY;
    }

    static int getViewHeight(ZoomLayout zoomLayout) {
        return zoomLayout.viewHeight;
    }

    static boolean isPressed(ZoomLayout zoomLayout) {
        return zoomLayout.pressed;
    }

    static long getLastDownTime(ZoomLayout zoomLayout) {
        return zoomLayout.lastDownTime;
    }

    static NotifyObserver getObserver(ZoomLayout zoomLayout) {
        return zoomLayout.observer;
    }

    static float getSavedTranslateX(ZoomLayout zoomLayout) {
        return zoomLayout.savedTranslateX;
    }

    static float getSavedTranslateY(ZoomLayout zoomLayout) {
        return zoomLayout.savedTranslateY;
    }

    static float getScale(ZoomLayout zoomLayout) {
        return zoomLayout.scale;
    }

    static float getDragOffsetX(ZoomLayout zoomLayout) {
        return zoomLayout.dragOffsetX;
    }

    static float getDragOffsetY(ZoomLayout zoomLayout) {
        return zoomLayout.dragOffsetY;
    }

    static int getViewId(ZoomLayout zoomLayout) {
        return zoomLayout.viewId;
    }

    static int getViewPosition(ZoomLayout zoomLayout) {
        return zoomLayout.viewPosition;
    }

    static int getViewWidth(ZoomLayout zoomLayout) {
        return zoomLayout.viewWidth;
    }

    static Mode getMode(ZoomLayout zoomLayout) {
        return zoomLayout.mode;
    }

    static void setTranslateX(ZoomLayout zoomLayout, float translateX) {
        zoomLayout.translateX = translateX;
    }

    static void setTranslateY(ZoomLayout zoomLayout, float translateY) {
        zoomLayout.translateY = translateY;
    }

    static void setViewHeight(ZoomLayout zoomLayout, int height) {
        zoomLayout.viewHeight = height;
    }

    static void setPressed(ZoomLayout zoomLayout, boolean b) {
        zoomLayout.pressed = b;
    }

    static void setLastDownTime(ZoomLayout zoomLayout, long time) {
        zoomLayout.lastDownTime = time;
    }

    static void setSavedTranslateX(ZoomLayout zoomLayout, float savedTranslateX) {
        zoomLayout.savedTranslateX = savedTranslateX;
    }

    static void setSavedTranslateY(ZoomLayout zoomLayout, float savedTranslateY) {
        zoomLayout.savedTranslateY = savedTranslateY;
    }

    static void setDragOffsetX(ZoomLayout zoomLayout, float dragOffsetX) {
        zoomLayout.dragOffsetX = dragOffsetX;
    }

    static void setDragOffsetY(ZoomLayout zoomLayout, float dragOffsetY) {
        zoomLayout.dragOffsetY = dragOffsetY;
    }

    static void setViewId(ZoomLayout zoomLayout, int viewId) {
        zoomLayout.viewId = viewId;
    }

    static void setViewWidth(ZoomLayout zoomLayout, int width) {
        zoomLayout.viewWidth = width;
    }


    /**
     * Offset applied to touch coordinates when looking up the tapped block
     *
     * @param initialDx initialDx
     * @param initialDy initialDy
     */
    public void setInitialOffset(int initialDx, int initialDy) {
        // Subtracted from every tap before the block lookup.
        this.initialDx = initialDx;
        this.initialDy = initialDy;
        PTLog.logDebugTagged("ZoomLayout", "initialDx=" + initialDx + "  initialDy=" + initialDy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scaling cancels any pending tap.
        pressed = false;
        float scaleFactor = detector.getScaleFactor();
        PTLog.logDebugTagged("ZoomLayout", "onScale(), scaleFactor = " + scaleFactor);
        // A factor is rejected when its sign differs from the last applied factor, unless that was
        // 0.
        if ((lastScaleFactor == 0) || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            float previousScale = scale;
            scale *= scaleFactor;

            // Don't let the object get too small or too large.
            scale = Math.max(1f, Math.min(scale, 4.f));
            lastScaleFactor = scaleFactor;

            // The ratio actually applied after clamping. With scale 3.5 and factor 1.5 the product
            // 5.25 is clamped to 4, giving 4/3.5 ≈ 1.143.
            float adjustedScaleFactor = scale / previousScale;

            PTLog.logDebugTagged("ZoomLayout", "onScale, adjustedScaleFactor = " + adjustedScaleFactor);
            PTLog.logDebugTagged("ZoomLayout", "onScale, BEFORE mDX/mDY = " + translateX + "/" + translateY);

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            PTLog.logDebugTagged("ZoomLayout", "onScale, focusX/focusy = " + focusX + "/" + focusY);

            // Keeps the content under the focus still, since the pivot is at (0,0). For example,
            // translation 0, focus 100 and ratio 2 give -100, and the point that was at 100 stays
            // at 100.
            translateX = translateX + (translateX - focusX) * (adjustedScaleFactor - 1.0f);
            translateY = translateY + (translateY - focusY) * (adjustedScaleFactor - 1.0f);
            PTLog.logDebugTagged("ZoomLayout", "onScale, mDX/mDY = " + translateX + "/" + translateY);
        } else {
            // After a rejection, the next factor is accepted whatever its sign.
            lastScaleFactor = 0;
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        PTLog.logDebugTagged("ZoomLayout", "onScaleBegin");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        PTLog.logDebugTagged("ZoomLayout", "onScaleEnd");

    }

    /**
     * Blocks used to find the tapped region
     *
     * @param blockList blockList
     */
    public void setBlockList(ArrayList<BlockDetection> blockList) {
        // Stores the caller's list; entry i must match content child i for the tap lookup.
        this.blockList = blockList;
    }

}
