/*
 * Image view that passes visibility changes to an optional callback before the normal handling
 * runs. Android calls onVisibilityChanged when this view or one of its ancestors changes
 * visibility, so the callback receives the changed view's new visibility, which may not be this
 * view's own.
 */
package com.aldatix.pocketalk.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class VisibilityListenableImageView extends AppCompatImageView {


    public interface IVisibilityChange{
        void onVisibilityChange(int visibility);
    }
    public VisibilityListenableImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Package-private, so only code in this package can set it; null means no callback is made.
     */
    IVisibilityChange listener;

    /**
     * Returns the IVisibilityChange listener.
     * @return  the visibility change listener.
     */
    public IVisibilityChange getListener() {
        return listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (listener != null) {
            listener.onVisibilityChange(visibility);
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
