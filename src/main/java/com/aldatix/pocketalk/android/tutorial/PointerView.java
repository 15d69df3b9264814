/*
 * Describes one tutorial focus target that draws a shaped cut-out and shows a pointer image. The
 * constructor passes placement to Focusable and builds a transparent Paint with the caller's
 * PorterDuff mode, so that mode decides what drawing the shape does to the canvas. updateBounds
 * refreshes the Focusable bounds, then, only when blur is on, sizes blur and stroke from the new
 * radius, so blur settings apply at the next updateBounds. getImageView creates the image once,
 * and startAnimation only animates it after that call.
 */
package com.aldatix.pocketalk.android.tutorial;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Focusable that also holds the circle cut-out's offset and scale, the paint used to draw its shape, and an
 * image view built on first request with an optional animation.
 */
public class PointerView extends Focusable {
    private FocusShape shape;
    private float circleScale = 1f;

    private Paint paint;
    private int imageResId;
    private int animationResId;
    private boolean shown = false;
    private float circleOffsetX;
    private float circleOffsetY;

    private boolean blurEnabled = false;
    private float blurRadiusFactor = 0.25f;
    private float strokeWidthFactor = 0.25f;

    private ImageView imageView;


    public PointerView(View view, int imageResId, int animationResId, int marginLeft, int marginTop, float offsetX, float offsetY,
                       float rotation, FocusShape shape, PorterDuff.Mode mode) {
        super(view, marginLeft, marginTop, offsetX, offsetY, rotation);
        this.imageResId = imageResId;
        this.animationResId = animationResId;
        this.shape = shape;

        // ANTI_ALIAS_FLAG already turns anti-aliasing on; the colour is transparent, so the result
        // of drawing rests on the chosen PorterDuff mode.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void updateBounds() {
        super.updateBounds();

        // Blur and stroke scale with the radius: a radius of 40 with the default factors of 0.25
        // gives a blur radius and stroke width of 10.
        if (blurEnabled) {
            paint.setMaskFilter(new BlurMaskFilter(getRadius() * blurRadiusFactor, BlurMaskFilter.Blur.NORMAL));
            paint.setStrokeWidth(getRadius() * strokeWidthFactor);
        }
    }

    /**
     * Stores the circle cut-out's centre offset pair and radius scale, kept apart from the values passed to Focusable.
     */
    public void setOffset(float offsetX, float offsetY, float scale) {
        circleOffsetX = offsetX;
        circleOffsetY = offsetY;
        circleScale = scale;
    }

    public float getCircleOffsetX() {
        return circleOffsetX;
    }

    public float getCircleOffsetY() {
        return circleOffsetY;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getCircleScale() {
        return circleScale;
    }

    public FocusShape getShape() {
        return shape;
    }

    /**
     * The view is built on the first call only; later calls return the same instance whatever
     * Context is passed. getMarginLeft and getMarginTop become the layout width and height.
     */
    public ImageView getImageView(Context context){

        if (imageView==null){
            imageView = new ImageView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMarginLeft(), getMarginTop());
            imageView.setLayoutParams(layoutParams);
            imageView.setRotation(getRotation());
            imageView.setImageResource(imageResId);
        }

        return imageView;
    }

    public boolean isShown() {
        return shown;
    }


    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
    }

    /**
     * Unlike setBlurEnabled, this also replaces both factors; they take effect on the next
     * updateBounds.
     */
    public void setBlurFactors(boolean blurEnabled, float blurRadiusFactor, float strokeWidthFactor) {
        this.blurEnabled = blurEnabled;
        this.blurRadiusFactor = blurRadiusFactor;
        this.strokeWidthFactor = strokeWidthFactor;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Does nothing when the animation resource is 0 or getImageView was never called; otherwise a
     * fresh animation is loaded each time and delayed by pointerOffset milliseconds.
     */
    public void startAnimation(Context context, long pointerOffset) {
        if (animationResId != 0) {

            if (imageView!=null) {

                Animation pulseAnimation = AnimationUtils.loadAnimation(context, animationResId);
                pulseAnimation.setStartOffset(pointerOffset);
                imageView.startAnimation(pulseAnimation);
            }

        }
    }
}
