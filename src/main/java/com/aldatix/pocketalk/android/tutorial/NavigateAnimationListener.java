/*
 * When its animation ends, steps the GuideView back one step if the view is still attached;
 * guideView must be set before then.
 */
package com.aldatix.pocketalk.android.tutorial;

import android.view.animation.Animation;

class NavigateAnimationListener implements Animation.AnimationListener {
    boolean fromUser;
    GuideView guideView;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (guideView.isAttached()) {
            guideView.navigate(false, fromUser);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
