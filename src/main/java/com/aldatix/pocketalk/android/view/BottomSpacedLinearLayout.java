/*
 * Measures itself at least as tall as the offered height plus bottomSpace, then lets LinearLayout
 * lay out its children inside that final size. onMeasure settles the height first and hands both
 * dimensions to LinearLayout as EXACTLY specs; bottomSpace is read once from XML at construction.
 */
package com.aldatix.pocketalk.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.util.PTLog;

public class BottomSpacedLinearLayout extends LinearLayout {
    private static final String TAG = "BottomSpacedLinearLayout";
    /**
     * In dp; converted to pixels only when the attribute is absent.
     */
    private final int bottomSpaceDefault = 394;
    private int bottomSpace = 0;


    public BottomSpacedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private float dpToPx(int dp) {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomSpacedLinearLayout);
        // getDimension returns pixels, truncated to int here.
        bottomSpace = (int) typedArray.getDimension(R.styleable.BottomSpacedLinearLayout_bottomSpace, dpToPx(bottomSpaceDefault));
        typedArray.recycle();
    }

    public int getBottomSpace() {
        return bottomSpace;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        PTLog.logDebugTagged(TAG, "parent width  " + getWidth() + " height " + getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PTLog.logDebugTagged(TAG, MeasureSpec.toString(widthMeasureSpec));
        PTLog.logDebugTagged(TAG, MeasureSpec.toString(heightMeasureSpec));
        int childCount = getChildCount();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeight = heightSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // EXACTLY keeps heightSize; AT_MOST and UNSPECIFIED use the summed heights of visible
        // children, ignoring their margins and this layout's padding.
        if (heightMode == MeasureSpec.EXACTLY) {
            //Keep the exact height given by the parent
        } else {
            //Sum the heights of the visible children
            int totalChildHeight = 0;
            for (int i = 0; i < childCount; ++i) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    // Children are measured here with the incoming specs only to get heights;
                    // LinearLayout measures them again in super.onMeasure.
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    totalChildHeight += child.getMeasuredHeight();
                }
            }
            PTLog.logDebugTagged(TAG, "total child height " + totalChildHeight);
            measuredHeight = totalChildHeight;
        }
        measuredHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());
        PTLog.logDebugTagged(TAG, "After checking minHeight height is " + measuredHeight);

        PTLog.logDebugTagged(TAG, " checking withBottom space: " + getBottomSpace());
        // Example: heightSize 1000, bottomSpace 400 and children totalling 600 give max(600, 1400)
        // = 1400. Under UNSPECIFIED the size may be 0, leaving bottomSpace itself as the floor.
        measuredHeight = Math.max(measuredHeight, heightSize + getBottomSpace());
        PTLog.logDebugTagged(TAG, "After checking min scroll height is " + measuredHeight);


        // Forcing EXACTLY on both makes LinearLayout take this height as final rather than
        // resizing to its children.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );
    }
}
