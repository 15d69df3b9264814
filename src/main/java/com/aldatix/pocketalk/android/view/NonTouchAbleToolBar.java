package com.aldatix.pocketalk.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/**
 * A toolbar that does not take the touches that land on it, so they reach the views below it.
 * Its own buttons still get theirs.
 */
public class NonTouchAbleToolBar extends Toolbar {

    public NonTouchAbleToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
