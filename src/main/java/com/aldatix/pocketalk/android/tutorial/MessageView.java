/*
 * Builds the text bubble for a guide step from the layout binding and can play an animation on it.
 * createView inflates a new binding on each call and keeps it, so playAnimation works only after
 * createView and acts on the latest view. Placement bounds and offsets come from the Focusable
 * base.
 */
package com.aldatix.pocketalk.android.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.aldatix.pocketalk.android.databinding.LayoutGuideTutorialBinding;

public class MessageView extends Focusable {
    private String text;

    private int backgroundResId;
    private int animationResId;

    private int minHeight;
    private Animation.AnimationListener animationListener;
    /**
     * Bubble margins set through setMargins; they are separate from the inherited marginLeft and
     * marginTop, which createView does not apply.
     */
    private int marginLeft2;
    private int marginTop2;
    private int marginRight;
    private int marginBottom;
    private LayoutGuideTutorialBinding binding;

    public MessageView(View targetView, String text, int backgroundResId, int animationResId, int
            marginLeft, int
            marginTop, float offsetX, float offsetY, float rotation) {
        super(targetView, marginLeft, marginTop, offsetX, offsetY, rotation);
        this.text = text;
        this.backgroundResId = backgroundResId;
        this.animationResId = animationResId;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft2 = left;
        this.marginTop2 = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    /**
     * Create View.
     *
     * @param cx Context
     */
    public View createView(Context cx) {
        // Each call replaces the stored binding, so an earlier view no longer receives
        // playAnimation.
        binding = LayoutGuideTutorialBinding.inflate(LayoutInflater.from(cx));
        ViewGroup.MarginLayoutParams params =
                (RelativeLayout.LayoutParams) binding.titleView.getLayoutParams();
        params.setMargins(marginLeft2, marginTop2, marginRight, marginBottom);
        binding.titleView.setLayoutParams(params);
        binding.titleView.setBackground(ResourcesCompat.getDrawable(cx.getResources(),
                backgroundResId, null));
        // A minHeight of 0 leaves the layout's own minimum height in place.
        if (minHeight != 0) {
            binding.messageView.setMinHeight(minHeight);
        }
        binding.messageView.setText(text);
        binding.titleView.setText(text);
        // messageView copies titleView's padding, and both hold the same text, so the two lay out
        // that text alike.
        binding.messageView.setPadding(
                binding.titleView.getPaddingLeft(), binding.titleView.getPaddingTop(),
                binding.titleView.getPaddingRight(), binding.titleView.getPaddingBottom());
        return binding.getRoot();
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Play Animation.
     */
    public void playAnimation(Context cx, long offset) {
        // Returns without animating when no animation resource was given (0) or when createView
        // has not yet run.
        if (animationResId == 0 || binding == null) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(cx, animationResId);
        anim.setStartOffset(offset);

        if (animationListener != null) {
            anim.setAnimationListener(animationListener);
        }
        binding.titleView.startAnimation(anim);
    }
}
