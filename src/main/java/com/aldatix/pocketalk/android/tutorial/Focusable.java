/*
 * Snapshots a target view's on-screen rectangle and diagonal on demand, and carries placement
 * values (margins, offsets, rotation) for overlay views. Bounds stay null and radius stays zero
 * until updateBounds is called, so callers must refresh before reading them. Only offsetY can
 * change after construction.
 */
package com.aldatix.pocketalk.android.tutorial;

import android.graphics.RectF;
import android.view.View;

/**
 * Holds a target view's on-screen bounds, plus the margins, offsets and rotation used to place guide
 * overlays around it.
 */
public class Focusable {

    private RectF bounds;
    private int marginLeft;
    private int marginTop;
    private float offsetX;
    private float offsetY;
    private float rotation;
    private float radius;
    private final View targetView;

    public Focusable(View targetView, int marginLeft, int marginTop, float offsetX, float offsetY,
            float rotation) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
        this.targetView = targetView;
    }

    public float getRadius() {
        return radius;
    }

    public RectF getBounds() {
        return bounds;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getRotation() {
        return rotation;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    /**
     * Re-calculates the on-screen bounds of the target view and the radius (its diagonal).
     */
    public void updateBounds() {
        int[] coords = new int[2];
        // getLocationOnScreen gives screen coordinates, so the bounds match only overlays laid out
        // from the screen origin; a view that has not yet been laid out has zero width and height.
        targetView.getLocationOnScreen(coords);
        int left = coords[0];
        int top = coords[1];
        int right = left + targetView.getWidth();
        int bottom = top + targetView.getHeight();
        bounds = new RectF(left, top, right, bottom);
        // Radius is the full diagonal, not half of it, truncated to a whole number: a 30x40 view
        // gives sqrt(900 + 1600) = 50.
        radius = (int) Math.sqrt((bounds.height() * bounds.height())
                + (bounds.width() * bounds.width()));

    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public enum FocusShape {
        RECT, CIRCLE, OVAL
    }

}
