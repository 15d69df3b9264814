/*
 * Holds direct references to the views of a layout whose root is a RelativeLayout, so callers
 * reach six child views without looking them up again. The static bind method is the only way in:
 * it finds each required child by its ID in a fixed order, and the private constructor just stores
 * what was found. Every field is final, so a binding keeps pointing at the same view objects for
 * as long as it lives.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.BottomSpacedLinearLayout;
import com.aldatix.pocketalk.android.view.BottomSpacedNestedScrollView;

public final class MenuTopSheetBinding implements ViewBinding {
    public final BottomSpacedLinearLayout bottomSpacedLayout;

    public final RelativeLayout containerLayout;

    public final ImageView imageView;

    public final RelativeLayout contentLayout;

    public final BottomSpacedNestedScrollView scrollView;

    private final RelativeLayout rootView;

    public final RecyclerView recyclerView;

    private MenuTopSheetBinding(RelativeLayout rootView, BottomSpacedLinearLayout bottomSpacedLayout, RelativeLayout containerLayout, ImageView imageView, RelativeLayout contentLayout, BottomSpacedNestedScrollView scrollView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.bottomSpacedLayout = bottomSpacedLayout;
        this.containerLayout = containerLayout;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
    }

    /**
     * Looks up the six children one after another among the children of view and stops at the
     * first one that is absent. Because i is reassigned just before each lookup, it always holds
     * the ID last tried, so the thrown message names exactly the missing view. The final cast of
     * view to RelativeLayout throws ClassCastException if the root is some other type.
     */
    public static MenuTopSheetBinding bind(View view) {
        int i = R.id.B;
        BottomSpacedLinearLayout bottomSpacedLayout = (BottomSpacedLinearLayout)ViewBindings.findChildViewById(view, i);
        if (bottomSpacedLayout != null) {
            i = R.id.w0;
            RelativeLayout containerLayout = (RelativeLayout)ViewBindings.findChildViewById(view, i);
            if (containerLayout != null) {
                i = R.id.Q0;
                ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = R.id.a2;
                    RelativeLayout contentLayout = (RelativeLayout)ViewBindings.findChildViewById(view, i);
                    if (contentLayout != null) {
                        i = R.id.x2;
                        BottomSpacedNestedScrollView scrollView = (BottomSpacedNestedScrollView)ViewBindings.findChildViewById(view, i);
                        if (scrollView != null) {
                            i = R.id.L2;
                            RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, i);
                            if (recyclerView != null)
                                return new MenuTopSheetBinding((RelativeLayout)view, bottomSpacedLayout, containerLayout, imageView, contentLayout, scrollView, recyclerView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the failed ID into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
