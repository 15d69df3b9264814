/*
 * Binds a dialog layout that has a RelativeLayout root, a divider and three text views, and can
 * also inflate that layout itself. The inflate overloads build the view tree, add it to a parent
 * only on request, and then hand it to bind, which checks every required child before the binding
 * exists.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class SbAuthErrorDialogBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final View divider;

    public final TextView titleTextView;

    public final TextView messageTextView;

    public final TextView buttonTextView;

    private SbAuthErrorDialogBinding(RelativeLayout rootView, View divider, TextView titleTextView, TextView messageTextView, TextView buttonTextView) {
        this.rootView = rootView;
        this.divider = divider;
        this.titleTextView = titleTextView;
        this.messageTextView = messageTextView;
        this.buttonTextView = buttonTextView;
    }

    /**
     * Checks the four children in order, starting with the divider; the first null ends the chain,
     * and i keeps that view's ID for the error message. The divider is held as a plain View, so
     * its concrete type is never checked.
     */
    public static SbAuthErrorDialogBinding bind(View view) {
        int i = R.id.k0;
        View divider = ViewBindings.findChildViewById(view, i);
        if (divider != null) {
            i = R.id.C3;
            TextView titleTextView = (TextView)ViewBindings.findChildViewById(view, i);
            if (titleTextView != null) {
                i = R.id.D3;
                TextView messageTextView = (TextView)ViewBindings.findChildViewById(view, i);
                if (messageTextView != null) {
                    i = R.id.f4;
                    TextView buttonTextView = (TextView)ViewBindings.findChildViewById(view, i);
                    if (buttonTextView != null)
                        return new SbAuthErrorDialogBinding((RelativeLayout)view, divider, titleTextView, messageTextView, buttonTextView);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SbAuthErrorDialogBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so nothing is added to a view group.
        return inflate(inflater, null, false);
    }

    public static SbAuthErrorDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false, so inflate returns the layout root rather than the
        // parent. The view is added below only when attachToParent is true, and in that case
        // parent must be non-null.
        View view = inflater.inflate(R.layout.c0, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
