/*
 * Draws a quarter arc inside the padded bounds and, while spinning, turns it a few degrees each
 * frame by scheduling the next frame from onDraw itself. Each of start, show and g calls spin, and
 * each of stop, hide and h calls stopSpinning; stopping sets the angle back to 0.
 */
package com.aldatix.pocketalk.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Indeterminate circular progress: a quarter arc that turns while spinning. Callers set the
 * visibility themselves; spin and stop only start and end the turning.
 */
public class MaterialCircularProgress extends View {
    /**
     * Converted to pixels once, in the constructor: at a density of 2.5 the stroke is 10 px.
     */
    private static final float STROKE_DP = 4f;
    /**
     * At 6 degrees a frame a full turn takes 60 frames.
     */
    private static final float DEGREES_PER_FRAME = 6f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;

    public MaterialCircularProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(STROKE_DP * getResources().getDisplayMetrics().density);
        barPaint.setColor(Color.GRAY);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        angle = 0f;
        invalidate();
    }

    public void start() {
        spin();
    }

    public void stop() {
        stopSpinning();
    }

    public void show() {
        spin();
    }

    public void hide() {
        stopSpinning();
    }

    public void g() {
        spin();
    }

    public void h() {
        stopSpinning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so half its width is taken off each side to
        // keep it inside the padding.
        float inset = barPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // In drawArc, 0 degrees points right, so subtracting 90 puts angle 0 at the top, with a
        // clockwise 90-degree sweep.
        canvas.drawArc(bounds, angle - 90f, 90f, false, barPaint);
        if (spinning) {
            // The modulo keeps the angle in [0, 360): 354 + 6 gives 0.
            angle = (angle + DEGREES_PER_FRAME) % 360f;
            // The loop continues only while spinning is set; the invalidate in stopSpinning draws
            // once more without posting, which ends it.
            postInvalidateOnAnimation();
        }
    }
}
