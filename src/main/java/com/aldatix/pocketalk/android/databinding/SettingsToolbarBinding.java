/*
 * Binds a toolbar layout whose root is an AppBarLayout holding an image button, a Toolbar and a
 * title text view. The root is stored both as the private rootView and as the public appBarLayout
 * field, so both refer to one view. bind checks the three children in order and throws on the
 * first that is missing.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.aldatix.pocketalk.android.R;

public final class SettingsToolbarBinding implements ViewBinding {
    private final AppBarLayout rootView;

    public final AppBarLayout appBarLayout;

    public final AppCompatImageButton imageButton;

    public final Toolbar toolbar;

    public final TextView titleTextView;

    private SettingsToolbarBinding(AppBarLayout rootView, AppBarLayout appBarLayout, AppCompatImageButton imageButton, Toolbar toolbar, TextView titleTextView) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.imageButton = imageButton;
        this.toolbar = toolbar;
        this.titleTextView = titleTextView;
    }

    @Override
    public AppBarLayout getRoot() {
        return this.rootView;
    }

    public static SettingsToolbarBinding bind(View view) {
        // The root is cast first, so a root that is not an AppBarLayout fails with
        // ClassCastException before any child lookup runs.
        AppBarLayout appBarLayout = (AppBarLayout)view;
        // Each later assignment to i comes just before its lookup, so when a child is missing, the
        // exception message names that child's resource.
        int i = R.id.i1;
        AppCompatImageButton imageButton = (AppCompatImageButton)ViewBindings.findChildViewById(view, i);
        if (imageButton != null) {
            i = R.id.F3;
            Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(view, i);
            if (toolbar != null) {
                i = R.id.J3;
                TextView titleTextView = (TextView)ViewBindings.findChildViewById(view, i);
                if (titleTextView != null)
                    return new SettingsToolbarBinding(appBarLayout, appBarLayout, imageButton, toolbar, titleTextView);
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
