/*
 * Maps the seek bar's integer progress, 0 to 200, onto a float from 1.0 to 3.0 and reports it to
 * one OnSelectedListener. onSelected is called for each change the user makes, and onFingerUp when
 * the touch ends. The constructor installs its own OnSeekBarChangeListener, and
 * setSelectedListener only swaps the listener that it calls.
 */
package com.aldatix.pocketalk.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose value is a float from 1.0 to 3.0 in steps of 0.01, reported to its listener
 * as the user drags it.
 */
public class FloatSeekBar extends AppCompatSeekBar {
    private static final float MIN_VALUE = 1.0f;
    private static final float MAX_VALUE = 3.0f;
    /**
     * With a range of 2.0, 200 steps give 0.01 per step.
     */
    private static final int STEPS = 200;

    public interface OnSelectedListener {
        void onSelected(float value);

        void onFingerUp();
    }

    private OnSelectedListener selectedListener;

    public FloatSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out changes made from code, such as reset, so only the user's
                // own moves reach onSelected. Progress 100 gives 1.0 + 2.0 * 100 / 200 = 2.0, and
                // 200 gives 3.0. The multiplication is done in float, so no step is lost to
                // integer division.
                if (fromUser && selectedListener != null) {
                    selectedListener.onSelected(MIN_VALUE + (MAX_VALUE - MIN_VALUE) * progress / STEPS);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Called when the touch ends, even if the value did not change.
                if (selectedListener != null) {
                    selectedListener.onFingerUp();
                }
            }
        });
    }

    public void setSelectedListener(@Nullable OnSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Back to the lowest value, without telling the listener.
     */
    public void reset() {
        setProgress(0);
    }
}
