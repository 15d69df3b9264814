package com.aldatix.pocketalk.android.fragment;

/**
 * Sets the string resource held in text on the view with id resId, through setTextResource.
 */
class BaseFragment$2 implements Runnable {
    int resId;

    int text;

    BaseFragment fragment;

    @Override
    public void run() {
        this.fragment.setTextResource(this.resId, this.text);
    }
}
