/*
 * Pulls each RecyclerView item except the last up under the next one by giving it a bottom offset
 * equal to minus the margin passed in.
 */
package com.aldatix.pocketalk.android.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Use this to set negative margin between recyclerview items
 */
public class ItemDecorator extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpaceWidth;
    private final int mVerticalSpaceHeight;

    public ItemDecorator(int verticalMargin) {
        mVerticalSpaceHeight = verticalMargin;
        // 12 becomes -12; this negated value is the only one getItemOffsets uses.
        mHorizontalSpaceWidth = verticalMargin * -1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // The last adapter position keeps a zero offset, so only the gaps between items shrink.
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            outRect.bottom = mHorizontalSpaceWidth;
        }

    }
}
