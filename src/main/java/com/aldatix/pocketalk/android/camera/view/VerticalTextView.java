/*
 * Draws a text view's layout turned a quarter turn, clockwise by default or counterclockwise when
 * bottom gravity is set. Measurement runs with the width and height specs swapped and then swaps
 * the result, so the view's box fits the rotated text. `onDraw` rotates the canvas and draws the
 * layout directly instead of calling the superclass draw. The preferred width and height are only
 * stored and returned.
 */
package com.aldatix.pocketalk.android.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * VerticalTextView is a rotated TextView
 * It extends TextView and rotates canvas 90 or -90 degrees
 */
public class VerticalTextView extends AppCompatTextView {

    /**
     * Held for callers; neither measuring nor drawing reads these values.
     */
    private int preferredWidth;
    private int preferredHeight;
    /**
     * Chosen by `setGravity`: false only when bottom vertical gravity was requested.
     */
    private boolean clockwise = true;


    public VerticalTextView(Context context) {
        super(context);
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        // The superclass draw is skipped, so the paint's color and drawable state are set here by
        // hand.
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();
        if (clockwise) {
            // The origin is moved to the right edge before turning 90°, so the text runs downward
            // inside the view.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            // The origin is moved to the bottom edge before turning -90°, so the text runs upward.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }

        // The padding is applied after rotating, so it is measured along the text's own axes.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }

    /**
     * Measures with width and height swapped to match the rotated text
     *
     * @param widthMeasureSpec  width measure spec
     * @param heightMeasureSpec height measure spec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass lays out against the swapped specs. With 100 px of width and 300 px of
        // height available, the text is laid out in 300×100 and reported as 100×300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void setGravity(int gravity) {
        // Bottom vertical gravity flips the rotation direction and is replaced by TOP, while the
        // horizontal part of the gravity is kept.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            //noinspection ResourceType
            super.setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            clockwise = false;
        } else {
            super.setGravity(gravity);
            clockwise = true;
        }

    }

    public void setPreferredHeight(int preferredHeight) {
        this.preferredHeight = preferredHeight;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }
}
