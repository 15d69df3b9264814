/*
 * Runs a step-by-step overlay on an Activity's decor view; each step is a Guidable whose pointer
 * images and message appear over a dimmed screen. show() attaches the overlay and moves to the
 * first step. Taps advance one step after a fade-out, and the back key fades out and dismisses.
 * For each step, showGuidable rebuilds tagged child views, and a one-shot layout listener then
 * measures the targets, positions the views, fades them in and fires onReady once per attachment.
 * Taps and back presses share one 1-second debounce timestamp.
 */
package com.aldatix.pocketalk.android.tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.aldatix.pocketalk.android.util.PTLog;

import java.util.ArrayList;

/**
 * Overlay that shows a sequence of guidables, each with its pointers and message.
 */
public class GuideView extends RelativeLayout {

    /**
     * Steps in display order, filled by addGuidable; if the list is empty when show() runs, the
     * first advance dismisses the overlay at once.
     */
    private final ArrayList guidables;
    private Guidable currentGuidable;
    /**
     * Number of steps entered so far, so the step on screen is guidables[currentIndex - 1]; zero
     * means none has been shown yet.
     */
    private int currentIndex;
    private GuideViewListener listener;
    private final GuideFocusPaintView focusPaintView;
    private final View backgroundView;
    private final TransitionDrawable transition;
    private final RelativeLayout pointerContainer;
    /**
     * Mirrors window attachment; navigation after an animation ends is skipped while this is
     * false.
     */
    private boolean attached;
    /**
     * Makes onReady fire only once until the next detach resets it.
     */
    private boolean notified;
    private final int transitionDuration = 500;
    private final long fadeInDuration = 500;
    private final long fadeOutDuration = 500;
    /**
     * Time of the last accepted tap or back press; because tap and back share it, either one
     * blocks the other for a second.
     */
    private long lastEventTime = 0;
    /**
     * True only between an accepted back press and the next detach, and reported to onDismissed as
     * the forced flag.
     */
    private boolean dismissRequested = false;

    public GuideView(Context cx) {
        super(cx);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Holding focus lets dispatchKeyEventPreIme receive the back key while the overlay is up.
        requestFocus();

        currentIndex = 0;
        guidables = new ArrayList();

        focusPaintView = new GuideFocusPaintView(cx);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams
                        .MATCH_PARENT);

        focusPaintView.setLayoutParams(params);
        focusPaintView.setDuplicateParentStateEnabled(true);

        // The first layer is the translucent dim and the second is opaque black; the cross-fade
        // between them runs when a step fades out.
        ColorDrawable[] backgrounds =
                {new ColorDrawable(Color.parseColor("#80000000")), new ColorDrawable(
                        Color.BLACK)};

        transition = new TransitionDrawable(backgrounds);
        transition.setCrossFadeEnabled(true);
        backgroundView = new View(cx);
        backgroundView.setLayoutParams(params);
        backgroundView.setDuplicateParentStateEnabled(true);

        pointerContainer = new RelativeLayout(cx);
        pointerContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        pointerContainer.setClipChildren(false);
        pointerContainer.setClipToPadding(false);

        // Add order sets drawing order: the paint view first, then the pointer and message
        // container, then the background view on top, so its black transition covers the step
        // while it fades out.
        addView(focusPaintView);
        addView(pointerContainer);
        addView(backgroundView);
    }

    /**
     * Moves one step in the given direction and shows it, or dismisses when there is no step that
     * way. With 3 steps going forward, index 0 shows guidables[0] and becomes 1, and so on, until
     * index 3 dismisses. Going back from index 3 lowers it to 2 and shows guidables[1]; going back
     * from index 1 or 0 dismisses.
     */
    void navigate(boolean forward, boolean userEvent) {
        boolean quit = false;

        if (forward) {
            // go forward
            if (currentIndex >= guidables.size()) {
                dismiss();
                quit = true;
            } else {
                currentGuidable = (Guidable) guidables.get(currentIndex);
                currentIndex++;
                showGuidable(currentGuidable);
            }
        } else {
            // go back
            if (currentIndex <= 1) {
                dismiss();
                quit = true;
            } else {
                currentIndex--;
                currentGuidable = (Guidable) guidables.get(currentIndex - 1);
                showGuidable(currentGuidable);
            }
        }

        // The listener hears only about step changes; a dismissal reaches it through onDismissed
        // on detach instead.
        if (listener != null && quit == false) {
            listener.onGuidableChanged(currentGuidable, currentIndex, forward, userEvent);
        }
    }

    /**
     * Must be registered after the step's views are added, because it positions them once the next
     * layout pass has sized the targets.
     */
    private void setupLayoutListener() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                          @Override
                                          public void onGlobalLayout() {
                                              // Removed first so it runs exactly once per
                                              // showGuidable; each step registers a new one.
                                              getViewTreeObserver().removeOnGlobalLayoutListener
                                                      (this);

                                              Context cx = getContext();
                                              // A message nulled by reset, as dismiss does, ends
                                              // the callback here without positioning anything.
                                              if (cx == null || currentGuidable.getMessage() ==
                                                      null) {
                                                  return;
                                              }

                                              for (int i = 0; i < currentGuidable.getPointers()
                                                              .size();
                                                   i++) {
                                                  PTLog.logDebugTagged("GuideView", "updating pointer " + i);
                                                  PointerView pointerView =
                                                          (PointerView) currentGuidable
                                                                  .getPointers().get(i);
                                                  // Screen bounds are taken now, after layout, so
                                                  // targets that moved or were not yet measured are
                                                  // placed from current values.
                                                  pointerView.updateBounds();
                                                  // Relies on showGuidable having tagged the i-th
                                                  // image as "pointer" + i; a missing tag returns null
                                                  // and throws at setX.
                                                  View vv = findViewWithTag("pointer" + i);

                                                  RectF bounds = pointerView.getBounds();
                                                  vv.setX(bounds.left + pointerView.getOffsetX());
                                                  vv.setY(bounds.top + pointerView.getOffsetY());

                                                  pointerView.startAnimation(cx, 100);
                                              }

                                              currentGuidable.
                                                      getMessage().updateBounds();
                                              RectF bounds =
                                                      currentGuidable.getMessage().getBounds();
                                              View msgv
                                                      = findViewWithTag("message");

                                              msgv.setX(bounds.left + currentGuidable
                                                      .
                                                              getMessage().getOffsetX());
                                              msgv.setY(bounds.top + currentGuidable
                                                      .
                                                              getMessage().getOffsetY());

                                              // Reapplies the dim and clears the top background
                                              // view, undoing the black left by the previous
                                              // step's fade-out transition.
                                              focusPaintView.setBackground(new ColorDrawable(Color
                                                      .parseColor("#80000000")));

                                              backgroundView.setBackground(new ColorDrawable(Color
                                                      .TRANSPARENT));

                                              // Both fades carry fadeIn's 200 ms start offset, so
                                              // the new step appears shortly after this layout
                                              // pass.
                                              fadeIn(pointerContainer, fadeInDuration, null);
                                              fadeIn(focusPaintView, fadeInDuration, null);
                                              currentGuidable.getMessage().playAnimation(cx, 0);

                                              // onReady fires for the first step laid out while
                                              // attached; later steps skip it until a detach
                                              // resets notified.
                                              if (listener != null && attached && notified ==
                                                      false) {
                                                  notified = true;
                                                  listener.onReady();
                                              }
                                          }
                                      }
        );
    }

    /**
     * @param view    View
     * @param duratio animation duration
     */
    private void fadeIn(View view, long duratio, AnimationListener animationListener) {
        // Linear alpha from 0 to 1 after a fixed 200 ms delay; the optional listener lets callers
        // chain work onto its end.
        Animation fadeIn = new AlphaAnimation((float) 0.0, (float) 1.0);
        fadeIn.setInterpolator(new LinearInterpolator());

        // setting up animation
        fadeIn.setStartOffset((long) 200);
        fadeIn.setDuration(duratio);
        if (animationListener != null) {
            fadeIn.setAnimationListener(animationListener);
        }

        view.startAnimation(fadeIn);
    }

    /**
     * @param view    View
     * @param duratio animation duration
     */
    private void fadeOut(View view, long duratio, AnimationListener animationListener) {

        Animation fadeOut = new AlphaAnimation((float) 1.0, (float) 0.0);

        fadeOut.setInterpolator(new LinearInterpolator());

        // setting up animation
        fadeOut.setDuration(duratio);
        if (null != animationListener) {
            fadeOut.setAnimationListener(animationListener);
        }
        // Except before the first step, fading out also cross-fades the top background view from
        // dim to opaque black, covering the screen during the step change.
        if (currentIndex > 0) {
            backgroundView.setBackground(this.transition);
            transition.startTransition(transitionDuration);
        }
        view.startAnimation(fadeOut);
    }

    private void showGuidable(Guidable guidable) {
        // Clears the previous step's views so the tag lookups in the layout listener find only
        // this step's views.
        pointerContainer.removeAllViews();
        focusPaintView.setGuidable(guidable);

        Context cx = getContext();

        if (cx != null) {
            for (int i = 0; i < guidable.getPointers().size(); i++) {
                PTLog.logDebugTagged("GuideView", "Adding pointer " + i);
                // Each pointer builds its own image view, and the tag "pointer" + i is how the
                // layout listener finds it again.
                View imgV = ((PointerView) guidable.getPointers().get(i)).getImageView(cx);
                imgV.setTag("pointer" + i);
                pointerContainer.addView(imgV);
            }
            MessageView messageView2 = guidable.getMessage();
            View tv = messageView2.createView(cx);
            tv.setTag("message");
            pointerContainer.addView(tv);
            // Positioning is left to the layout listener because the new views have no size yet at
            // this point.
            setupLayoutListener();
            invalidate();
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // Eat the back press when the guide screen is visible
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Every back event is consumed, but only one per second starts the fade-out. The
                // down and up events of a single press both arrive here, and the window lets only
                // the first through; an event within a second of the last tap does nothing.
                long time = System.currentTimeMillis();
                long diff = Math.abs(time - lastEventTime);
                if (diff >= 1000) {
                    PTLog.logDebugTagged("GuideView", "dispatchKeyEventPreIme() called");
                    lastEventTime = time;
                    // Marks the coming detach as forced for onDismissed.
                    dismissRequested = true;
                    fadeOut(pointerContainer, fadeOutDuration, new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // If the view was already detached during the fade, dismiss is not
                            // called a second time.
                            if (isAttached()) {
                                dismiss();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
                return true;
            default:
                break;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void addGuidable(Guidable guidable) {
        guidables.add(guidable);
    }

    public void dismiss() {
        // Resets every step, clearing its pointers and nulling its message, so the step list is
        // emptied before the view is removed.
        for (Object guidable : this.guidables) {
            Guidable guide = (Guidable) guidable;
            guide.reset();
        }

        Context cx = getContext();
        if (cx != null) {
            // The context must be an Activity, as in show(); removing the view triggers
            // onDetachedFromWindow, which notifies the listener.
            ViewGroup root = (ViewGroup) ((Activity) cx).getWindow().getDecorView();
            root.removeView(this);
        }
    }

    public boolean isAttached() {
        return this.attached;
    }

    public void advance(boolean forward, boolean userEvent) {
        // At index 0 the first step is shown immediately, with no fade. Later forward moves fade
        // out the current step and navigate only when the fade ends; any other call navigates
        // forward at once.
        if (forward && currentIndex != 0) {

            fadeOut(pointerContainer, fadeOutDuration, new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Skipping navigation when detached keeps a step from being shown after the
                    // overlay was dismissed mid-fade.
                    if (isAttached()) {
                        navigate(true, userEvent);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            navigate(true, userEvent);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PTLog.logDebugTagged("GuideView", "onAttachedToWindow() >> called");

        this.attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PTLog.logDebugTagged("GuideView", "onDetachedFromWindow() >> called");

        // Resetting notified lets onReady fire again if the overlay is attached later; the
        // listener learns whether this detach came from the back key.
        this.attached = false;
        this.notified = false;
        if (listener != null) {
            listener.onDismissed(dismissRequested);
        }
        // Cleared so the next dismissal defaults to not forced.
        dismissRequested = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returning true for every event consumes all touches, so nothing beneath the overlay
        // receives them; claiming ACTION_DOWN is what brings the later ACTION_UP here.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                PTLog.logDebugTagged("GuideView", "onTouchEvent() >> currentIndex " + currentIndex);
                long time = System.currentTimeMillis();
                long diff = Math.abs(time - lastEventTime);
                // A tap less than a second after the previous tap or back press is ignored, so a
                // fast double tap advances only one step.
                if (diff >= 1000) {
                    lastEventTime = time;
                    // A tap that dismisses at the last step is reported to onDismissed as not
                    // forced.
                    dismissRequested = false;
                    advance(true, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Show Guide View.
     */
    public void show() {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setClickable(false);
        Context cx = getContext();
        if (cx != null) {
            // Adding to the window's decor view makes the overlay cover the whole Activity; the
            // context must be an Activity for this cast.
            ViewGroup root = (ViewGroup) ((Activity) cx).getWindow().getDecorView();
            root.addView(this);
            // With currentIndex at 0 this shows the first step without a fade, and userEvent false
            // marks the move as not driven by the user.
            advance(true, false);
        }
    }

    public void setGuideViewListener(GuideViewListener guideViewListener) {
        listener = guideViewListener;
    }

    /**
     * onReady fires once per attachment after the first step is positioned. onGuidableChanged
     * follows each step shown, with that step's 1-based position. onDismissed comes on detach,
     * with forced true only after a back press.
     */
    public interface GuideViewListener {
        void onReady();

        void onGuidableChanged(Guidable object, int index, boolean next, boolean isUserEvent);

        void onDismissed(boolean forced);
    }

}
