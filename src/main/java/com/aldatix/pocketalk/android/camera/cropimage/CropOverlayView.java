/*
 * Draws a crop window over an image and lets the user move it or drag its edges and corners.
 * setBounds gives the image's displayed box, which limits both the window and the dimmed area. On
 * each touch down, onTouchDown picks what is grabbed: a corner, an edge, the inside or nothing.
 * Each onTouchMove then shifts that part by the finger's motion since the last event, clamped to
 * the image box and a minimum size, and onTouchUp ends the drag. Touch points arrive in the
 * coordinates of the parent's parent and are shifted into this view's own coordinates first.
 */
package com.aldatix.pocketalk.android.camera.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the crop window over the image and moves or resizes it on touch. The window always stays
 * inside the image bounds given by setBounds.
 */
public class CropOverlayView extends View {

  /** Nothing, a corner, an edge or the whole window is being dragged. */
  private enum Handle { NONE, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, LEFT, TOP, RIGHT, BOTTOM, CENTER }

  /**
   * The window in this view's coordinates. onDraw draws nothing while it is empty.
   */
  private final RectF cropWindowRect = new RectF();
  /** The image's displayed area, the bounding box of the points passed to setBounds. */
  private final RectF imageBounds = new RectF();
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint backgroundPaint = new Paint();
  private final float touchRadius;
  private final float minSize;
  private final float cornerLength;
  /**
   * The handle and last point are set on touch down and kept through the drag, so each move
   * applies only its change from the previous event.
   */
  private Handle handle = Handle.NONE;
  private float lastX;
  private float lastY;

  public CropOverlayView(Context context) {
    this(context, null);
  }

  public CropOverlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Sizes are given in dp and scaled by density. At density 2, a touch counts within 48 px of an
    // edge, and an edge can come no closer than 84 px to its opposite edge.
    float density = getResources().getDisplayMetrics().density;
    touchRadius = 24 * density;
    minSize = 42 * density;
    cornerLength = 16 * density;
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(2 * density);
    borderPaint.setColor(Color.WHITE);
    cornerPaint.setStyle(Paint.Style.STROKE);
    cornerPaint.setStrokeWidth(4 * density);
    cornerPaint.setColor(Color.WHITE);
    backgroundPaint.setColor(0x99000000);
  }

  /** A copy of the crop window, in this view's coordinates. */
  public RectF getCropWindowRect() {
    return new RectF(cropWindowRect);
  }

  public void setCropWindowRect(RectF rect) {
    cropWindowRect.set(rect);
    invalidate();
  }

  /**
   * Sets the image's displayed corners (x,y pairs in this view's coordinates). The crop window is
   * kept inside them.
   */
  public void setBounds(float[] boundsPoints, int viewWidth, int viewHeight) {
    float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
    // The points can be a turned rectangle's corners in any order; their minimum and maximum give
    // the axis-aligned box around them.
    for (int i = 0; i + 1 < boundsPoints.length; i += 2) {
      left = Math.min(left, boundsPoints[i]);
      right = Math.max(right, boundsPoints[i]);
      top = Math.min(top, boundsPoints[i + 1]);
      bottom = Math.max(bottom, boundsPoints[i + 1]);
    }
    // The box is clipped to the view. For example, corners spanning -10 to 1090 in a 1080-wide
    // view give left 0 and right 1080.
    imageBounds.set(Math.max(0, left), Math.max(0, top), Math.min(viewWidth, right), Math.min(viewHeight, bottom));
    invalidate();
  }

  /** x and y are in the coordinates of the crop image view's parent, where the touch lands. */
  public void onTouchDown(float x, float y) {
    // Subtracting this view's offset lets the point be compared directly with cropWindowRect.
    x -= getOffsetX();
    y -= getOffsetY();
    handle = findHandle(x, y);
    lastX = x;
    lastY = y;
  }

  public void onTouchMove(float x, float y) {
    x -= getOffsetX();
    y -= getOffsetY();
    // A touch that began away from the window moves nothing.
    if (handle == Handle.NONE) {
      return;
    }
    // lastX and lastY take the finger's real position even when clamping below cuts the motion, so
    // motion lost at a bound is not stored up for later.
    float dx = x - lastX;
    float dy = y - lastY;
    lastX = x;
    lastY = y;
    RectF r = cropWindowRect;
    if (handle == Handle.CENTER) {
      // dx is clamped so that no edge leaves imageBounds. For example, with r.left 10 px right of
      // imageBounds.left, a dx of -25 becomes -10. dy is clamped the same way.
      dx = Math.max(imageBounds.left - r.left, Math.min(imageBounds.right - r.right, dx));
      dy = Math.max(imageBounds.top - r.top, Math.min(imageBounds.bottom - r.bottom, dy));
      r.offset(dx, dy);
    } else {
      if (handle == Handle.LEFT || handle == Handle.LEFT_TOP || handle == Handle.LEFT_BOTTOM) {
        // Each grabbed edge moves on its own and stops at the image bound or at minSize from the
        // opposite edge. With left 100, right 300 and minSize 84, left can go no further than 216.
        r.left = Math.max(imageBounds.left, Math.min(r.right - minSize, r.left + dx));
      }
      if (handle == Handle.RIGHT || handle == Handle.RIGHT_TOP || handle == Handle.RIGHT_BOTTOM) {
        r.right = Math.min(imageBounds.right, Math.max(r.left + minSize, r.right + dx));
      }
      if (handle == Handle.TOP || handle == Handle.LEFT_TOP || handle == Handle.RIGHT_TOP) {
        r.top = Math.max(imageBounds.top, Math.min(r.bottom - minSize, r.top + dy));
      }
      if (handle == Handle.BOTTOM || handle == Handle.LEFT_BOTTOM || handle == Handle.RIGHT_BOTTOM) {
        r.bottom = Math.min(imageBounds.bottom, Math.max(r.top + minSize, r.bottom + dy));
      }
    }
    invalidate();
  }

  public void onTouchUp() {
    // After release, moves without a new touch down do nothing.
    handle = Handle.NONE;
    invalidate();
  }

  private Handle findHandle(float x, float y) {
    RectF r = cropWindowRect;
    boolean nearLeft = Math.abs(x - r.left) <= touchRadius;
    boolean nearRight = Math.abs(x - r.right) <= touchRadius;
    boolean nearTop = Math.abs(y - r.top) <= touchRadius;
    boolean nearBottom = Math.abs(y - r.bottom) <= touchRadius;
    // An edge counts only where the touch lies along its length, widened by touchRadius at both
    // ends.
    boolean inX = x > r.left - touchRadius && x < r.right + touchRadius;
    boolean inY = y > r.top - touchRadius && y < r.bottom + touchRadius;
    // Corners are checked before edges, and edges before the inside, so a touch near two edges
    // grabs their shared corner.
    if (nearLeft && nearTop) return Handle.LEFT_TOP;
    if (nearRight && nearTop) return Handle.RIGHT_TOP;
    if (nearLeft && nearBottom) return Handle.LEFT_BOTTOM;
    if (nearRight && nearBottom) return Handle.RIGHT_BOTTOM;
    if (nearLeft && inY) return Handle.LEFT;
    if (nearRight && inY) return Handle.RIGHT;
    if (nearTop && inX) return Handle.TOP;
    if (nearBottom && inX) return Handle.BOTTOM;
    if (r.contains(x, y)) return Handle.CENTER;
    return Handle.NONE;
  }

  /** This view's left edge in the coordinates of the crop image view's parent. */
  private float getOffsetX() {
    View parent = (View) getParent();
    // Adding the parent's position to this view's gives this view's origin one level further out;
    // with no parent, only this view's own position counts.
    return getLeft() + (parent == null ? 0 : parent.getLeft());
  }

  private float getOffsetY() {
    View parent = (View) getParent();
    return getTop() + (parent == null ? 0 : parent.getTop());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (cropWindowRect.isEmpty()) {
      return;
    }
    RectF r = cropWindowRect;
    // Four rectangles dim the image around the window: full-width bands above and below it, then
    // the pieces to its left and right, so no area is dimmed twice.
    canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, r.top, backgroundPaint);
    canvas.drawRect(imageBounds.left, r.bottom, imageBounds.right, imageBounds.bottom, backgroundPaint);
    canvas.drawRect(imageBounds.left, r.top, r.left, r.bottom, backgroundPaint);
    canvas.drawRect(r.right, r.top, imageBounds.right, r.bottom, backgroundPaint);
    canvas.drawRect(r, borderPaint);
    // Each corner gets two thick strokes of cornerLength that run from the corner along its two
    // edges.
    canvas.drawLine(r.left, r.top, r.left + cornerLength, r.top, cornerPaint);
    canvas.drawLine(r.left, r.top, r.left, r.top + cornerLength, cornerPaint);
    canvas.drawLine(r.right, r.top, r.right - cornerLength, r.top, cornerPaint);
    canvas.drawLine(r.right, r.top, r.right, r.top + cornerLength, cornerPaint);
    canvas.drawLine(r.left, r.bottom, r.left + cornerLength, r.bottom, cornerPaint);
    canvas.drawLine(r.left, r.bottom, r.left, r.bottom - cornerLength, cornerPaint);
    canvas.drawLine(r.right, r.bottom, r.right - cornerLength, r.bottom, cornerPaint);
    canvas.drawLine(r.right, r.bottom, r.right, r.bottom - cornerLength, cornerPaint);
  }
}
