/*
 * Draws a marker on a transparent surface layered above other surfaces and clears it again.
 * `updatePoint` stores a coordinate only when it lies inside the measured bounds, then always
 * redraws. `drawOverlay` wipes the surface, lets the `CanvasDrawer` paint at the stored point with
 * the paints it created, and schedules `clearRunnable` for 3000 ms later. Surface creation and
 * resize clear the surface through `refreshOverlay`. `setCanvasDrawer` supplies both the drawer
 * and its paints, so until it is called a redraw only wipes the surface.
 */
package com.aldatix.pocketalk.android.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aldatix.pocketalk.android.camera.util.CanvasDrawer;

/**
 * OverlayView
 */
public class CameraViewOverlay extends SurfaceView {
    /**
     * RunnableInterface (overlay clear processing)
     * Posted after drawing to clear the overlay again
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the view's handler 3000 ms after the last successful draw, erasing whatever
            // the drawer painted.
            refreshOverlay(CameraViewOverlay.this);
        }
    };

    /**
     * canvas help class.
     */
    private CanvasDrawer canvasDrawer;

    /**
     * list of painter
     */
    private Paint[] paints;

    /**
     * holder
     */
    private SurfaceHolder holder;

    /**
     * Point to draw
     */
    private Point point;

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public CameraViewOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr style
     */
    public CameraViewOverlay(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Placing the surface above the window and using a transparent pixel format lets the
        // cleared areas show whatever lies beneath the overlay.
        setZOrderOnTop(true);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // A resized surface is cleared so its buffer starts fully transparent.
                refreshOverlay(CameraViewOverlay.this);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A new surface is cleared before anything is drawn on it.
                refreshOverlay(CameraViewOverlay.this);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // NOP
            }
        });
    }

    /**
     * Clear a overlay view
     *
     * @param cameraViewOverlay SurfaceView
     */
    static void refreshOverlay(CameraViewOverlay cameraViewOverlay) {
        cameraViewOverlay.clearSurface();
    }

    /**
     * Clear SurfaceView
     */
    private void clearSurface() {
        // `lockCanvas` returns null when the surface is not ready. Any exception from locking or
        // posting is dropped, so clearing a surface that is gone does nothing.
        try {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(canvas);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Draw overlay
     */
    private void drawOverlay() {
        // The pending clear is cancelled before a new one is posted, so a stream of updates keeps
        // the marker visible. For example, draws at 0 ms and 2000 ms clear it at 5000 ms, not at
        // 3000 ms.
        removeCallbacks(clearRunnable);

        invalidate();

        // With no valid surface nothing is drawn and no clear is scheduled.
        if (holder.getSurface().isValid()) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // CLEAR mode removes every pixel, including alpha, so the previous marker
                // disappears.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawColor(Color.TRANSPARENT);

                if (canvasDrawer != null) {
                    // `point` is the last in-bounds coordinate and stays null until one has been
                    // accepted.
                    canvasDrawer.draw(canvas, point, paints);
                }

                holder.unlockCanvasAndPost(canvas);

                // Posted only after the frame was actually submitted.
                postDelayed(clearRunnable, 3000);
            }
        }
    }

    public void onReady() {
        // do nothing
    }

    /**
     * Update point coordinate
     *
     * @param x coordinate
     * @param y coordinate
     */
    public void updatePoint(int x, int y) {
        // The bounds are inclusive. For a width of 1080, x=1080 is accepted and x=1081 is ignored.
        // A rejected coordinate keeps the previous point but still triggers a redraw.
        if (x >= 0 && x <= getMeasuredWidth() && y >= 0 && y <= getMeasuredHeight()) {
            point = new Point(x, y);
        }

        drawOverlay();
    }

    /**
     * Setter for drawing config
     *
     * @param canvasDrawer canvas drawing util
     */
    public void setCanvasDrawer(CanvasDrawer canvasDrawer) {
        this.canvasDrawer = canvasDrawer;
        // The paints are created once per drawer and reused for every draw.
        this.paints = canvasDrawer.createPaints();
    }
}
