/*
 * Draws a round button from four centered children stacked in add order: a stroked outer ring, a
 * filled inner circle, a filled main circle and an icon, so each later view draws over the earlier
 * ones. Colors, radii, scales, alpha range and timings come from the view's XML attributes. The
 * pulse animations are built once at construction but run only between startAnimating and
 * stopAnimating. Touches reach onTouchEvent, which keeps a copy of the latest event and hands the
 * touch to the listener stored by setOnTouchListener; startAnimating reads that copy to decide
 * whether to vibrate. While animating, the main and outer pulses loop without end and the inner
 * circle's scale-and-fade restarts once per full main pulse cycle.
 */
package com.aldatix.pocketalk.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.VibrationUtil;

public class AnimatedTalkButtonLayout extends RelativeLayout {
    private final static String TAG = "AnimatedTalkButtonLayout";
    /**
     * initViews stacks these bottom to top in this order, and mainCircle also serves as the touch
     * hit area.
     */
    private View outerRing, innerCircle, mainCircle;
    private ImageView icon;
    /**
     * Built once by startPulseAnimations and reused on every startAnimating call.
     */
    private Animation mainPulse, outerPulse;
    private AnimationSet innerAnimation;
    //Parameters for animation
    private float mainScale, innerScale, outerScale, alphaStart, alphaEnd;
    /**
     * Milliseconds; the inner animation waits startDelay and then runs for the absolute difference
     * of the two.
     */
    private int pulseDuration, startDelay;
    //Keep track of number of times animation is repeated
    private int repeatCounter = 0;
    /**
     * A private copy made with MotionEvent.obtain in onTouchEvent and recycled when replaced;
     * startAnimating reads it later.
     */
    private MotionEvent lastEvent;
    /**
     * Kept here rather than in View's own listener slot so that onTouchEvent decides when it is
     * called.
     */
    private OnTouchListener touchListener;
    private boolean animating = false;
    /**
     * When true, a down outside the main circle's rectangle is not passed on, and startAnimating
     * vibrates only for a touch inside it.
     */
    private boolean ignoreParentTouch = true;
    /**
     * One-shot flag that lets startAnimating vibrate even when the last event was not a down; it
     * is cleared once used.
     */
    private boolean fromFavorite = false;

    public AnimatedTalkButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }


    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // Obtain attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimatedTalkButtonLayout);
        int mainColor = typedArray.getColor(R.styleable.AnimatedTalkButtonLayout_mainColor, ContextCompat.getColor(context, R.color.talk_button_main));
        int outerColor = typedArray.getColor(R.styleable.AnimatedTalkButtonLayout_pulseColor, ContextCompat.getColor(context, R.color.talk_button_pulse));
        // Both pulse views take their color from the same pulseColor attribute.
        int innerColor = typedArray.getColor(R.styleable.AnimatedTalkButtonLayout_pulseColor, ContextCompat.getColor(context, R.color.talk_button_pulse));
        int mainRadius = (int) typedArray.getDimension(R.styleable.AnimatedTalkButtonLayout_mainRadius, dpToPx(35));
        int outerRadius = (int) typedArray.getDimension(R.styleable.AnimatedTalkButtonLayout_outerRadius, dpToPx(33));
        int innerRadius = (int) typedArray.getDimension(R.styleable.AnimatedTalkButtonLayout_innerRadius, dpToPx(35));
        int strokeWidth = (int) typedArray.getDimension(R.styleable.AnimatedTalkButtonLayout_strokeWidth, dpToPx(2));
        mainScale = typedArray.getFloat(R.styleable.AnimatedTalkButtonLayout_mainScale, 1.2f);
        outerScale = typedArray.getFloat(R.styleable.AnimatedTalkButtonLayout_outerScale, 1.8f);
        innerScale = typedArray.getFloat(R.styleable.AnimatedTalkButtonLayout_innerScale, 1.8f);
        alphaStart = typedArray.getFloat(R.styleable.AnimatedTalkButtonLayout_alphaStart, 1f);
        alphaEnd = typedArray.getFloat(R.styleable.AnimatedTalkButtonLayout_alphaEnd, 0.0f);
        pulseDuration = typedArray.getInteger(R.styleable.AnimatedTalkButtonLayout_pulseDuration, 500);
        startDelay = typedArray.getInteger(R.styleable.AnimatedTalkButtonLayout_startDelay, 500);
        // iconPadding is subtracted from each side of the main circle's diameter to size the icon:
        // the default 35dp radius and 20dp padding give a 30dp square.
        int innerConstraint = (int) typedArray.getDimension(R.styleable.AnimatedTalkButtonLayout_iconPadding, dpToPx(20));
        // With no icon attribute the ImageView stays empty; this local shadows the field, hence
        // this.icon below.
        Drawable icon = typedArray.getDrawable(R.styleable.AnimatedTalkButtonLayout_icon);
        // Every attribute read must come before recycle, which returns the array for reuse.
        typedArray.recycle();

        LayoutParams layoutParams;
        GradientDrawable drawable;

        // Set up outer ring
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(strokeWidth, outerColor);
        layoutParams = new LayoutParams(outerRadius * 2, outerRadius * 2);
        layoutParams.addRule(CENTER_IN_PARENT);
        outerRing = new View(context);
        outerRing.setBackground(drawable);
        outerRing.setLayoutParams(layoutParams);
        addView(outerRing);

        // Set up inner ring
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(innerColor);
        layoutParams = new LayoutParams(innerRadius * 2, innerRadius * 2);
        layoutParams.addRule(CENTER_IN_PARENT);
        innerCircle = new View(context);
        innerCircle.setBackground(drawable);
        innerCircle.setLayoutParams(layoutParams);
        addView(innerCircle);

        // Set up main circle
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(mainColor);
        layoutParams = new LayoutParams(mainRadius * 2, mainRadius * 2);
        layoutParams.addRule(CENTER_IN_PARENT);
        mainCircle = new View(context);
        mainCircle.setBackground(drawable);
        mainCircle.setLayoutParams(layoutParams);
        addView(mainCircle);

        //Add the icon
        layoutParams = new LayoutParams((mainRadius * 2) - (innerConstraint * 2), (mainRadius * 2) - (innerConstraint * 2));
        layoutParams.addRule(CENTER_IN_PARENT);
        this.icon = new ImageView(context);
        this.icon.setLayoutParams(layoutParams);
        this.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (icon != null)
            this.icon.setImageDrawable(icon);
        addView(this.icon);

        // Only builds the animations; nothing runs until startAnimating.
        startPulseAnimations();
    }

    /**
     * Builds the animations from the fields set in initViews, so it must run after those reads.
     */
    private void startPulseAnimations() {
        //Initialize the three animation sets
        mainPulse = new ScaleAnimation(1, mainScale, 1, mainScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Scales about the view's center; with REVERSE and INFINITE the circle grows to mainScale
        // and shrinks back, repeating until clearAnimation.
        mainPulse.setDuration(pulseDuration);
        mainPulse.setRepeatMode(Animation.REVERSE);// We reverse the anim on repeat
        mainPulse.setRepeatCount(Animation.INFINITE);

        outerPulse = new ScaleAnimation(1, outerScale, 1, outerScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        outerPulse.setDuration(pulseDuration);
        outerPulse.setRepeatMode(Animation.REVERSE);
        outerPulse.setRepeatCount(Animation.INFINITE);

        // false lets each child keep its own interpolator; the set's duration and start offset
        // below apply to both the scale and the fade.
        innerAnimation = new AnimationSet(false);
        ScaleAnimation innerScaleAnimation = new ScaleAnimation(1, innerScale, 1, innerScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaStart, alphaEnd);
        innerAnimation.addAnimation(innerScaleAnimation);
        innerAnimation.addAnimation(alphaAnimation);
        // With pulseDuration 800 and startDelay 300 the set starts 300 ms in and lasts 500 ms,
        // ending at 800 ms as the main circle reaches its peak scale.
        innerAnimation.setDuration(Math.abs(pulseDuration - startDelay));
        //Start the inner animation after the configured delay
        innerAnimation.setStartOffset(startDelay);

        //Start the inner animation with the main pulse and again on every second repeat of it
        mainPulse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Resets on each fresh start so the even-repeat test below counts from this run.
                repeatCounter = 0;
                innerCircle.startAnimation(innerAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                repeatCounter++;
                // Each REVERSE repeat is half a cycle, so even counts such as 2, 4 and 6 mark the
                // start of a new grow phase.
                if (repeatCounter % 2 == 0) {
                    innerCircle.startAnimation(innerAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }


    /**
     * Uses the main circle's bounding rectangle in global coordinates, so corners outside the oval
     * also count as inside; false when mainCircle is absent.
     */
    private boolean isTouchInside(MotionEvent event) {
        final Rect hitRect = new Rect();
        if (mainCircle != null) {
            mainCircle.getGlobalVisibleRect(hitRect);
            return hitRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }

    /**
     * Vibrates only if a touch copy exists and it was a down or the favorite flag is set; with
     * ignoreParentTouch on, that touch must also lie inside the main circle.
     */
    public void startAnimating() {
        mainCircle.startAnimation(mainPulse);
        outerRing.startAnimation(outerPulse);
        // The icon is hidden while pulsing and restored by stopAnimating.
        icon.setVisibility(GONE);
        animating = true;
        if (lastEvent != null && (fromFavorite || lastEvent.getActionMasked() == MotionEvent.ACTION_DOWN)) {
            fromFavorite = false;
            if (!ignoreParentTouch || isTouchInside(lastEvent)) {
                VibrationUtil.vibrate(getContext());
            }
        }
    }

    public void stopAnimating() {
        // clearAnimation is what ends the infinite pulses; the inner circle is cleared too because
        // its listener-driven restarts may be mid-run.
        mainCircle.clearAnimation();
        outerRing.clearAnimation();
        innerCircle.clearAnimation();
        icon.setVisibility(VISIBLE);
        animating = false;
    }

    //Intercept touch event for only when the finger is inside main circle's area
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PTLog.logDebugTagged(TAG, "onTouchEvent >> called");
        int eventCode = event.getActionMasked();
        // The passed event is not guaranteed to stay valid after dispatch, so a private copy is
        // kept for startAnimating, and the previous copy is recycled first.
        if (lastEvent != null) lastEvent.recycle();
        lastEvent = MotionEvent.obtain(event);
        // Only the down is filtered, so a gesture that starts inside keeps reaching the listener
        // after the finger leaves; returning false for an outside down also stops this view from
        // getting the rest of that gesture.
        if (ignoreParentTouch && eventCode == MotionEvent.ACTION_DOWN) {
            if (isTouchInside(event)) {
                return touchListener.onTouch(this, event);
            } else {
                PTLog.logDebugTagged(TAG, "onTouchEvent >> ignoring touch");
                return false;
            }
        }
        // Both paths call the listener directly, so one must be set before touches arrive.
        return touchListener.onTouch(this, event);
    }

    /**
     * Set before startAnimating to let it vibrate for a non-down event; startAnimating clears it
     * after use.
     */
    public void setFromFavorite(boolean fromFavorite) {
        this.fromFavorite = fromFavorite;
    }

    public void setIgnoreParentLayoutTouch(boolean ignore) {
        this.ignoreParentTouch = ignore;
    }

    /**
     * Does not call super, so View's dispatch never invokes the listener itself and only
     * onTouchEvent forwards to it, after its own filtering.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

}
