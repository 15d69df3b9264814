/*
 * Binds a notification dialog layout that contains an image, a frame, a linear layout, a web view
 * and three text views, and offers a factory that inflates it. The root view is stored twice, once
 * as the private rootView and once in the public dialogLayout field, so both names refer to one
 * object. bind walks the required children in a fixed order and throws on the first one that is
 * missing.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class SbNotificationDialogBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ImageView imageView;

    public final FrameLayout frameLayout;

    public final LinearLayout linearLayout;

    public final RelativeLayout dialogLayout;

    public final WebView webView;

    public final TextView titleTextView;

    public final TextView subtitleTextView;

    public final TextView buttonTextView;

    private SbNotificationDialogBinding(RelativeLayout rootView, ImageView imageView, FrameLayout frameLayout, LinearLayout linearLayout, RelativeLayout dialogLayout, WebView webView, TextView titleTextView, TextView subtitleTextView, TextView buttonTextView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.frameLayout = frameLayout;
        this.linearLayout = linearLayout;
        this.dialogLayout = dialogLayout;
        this.webView = webView;
        this.titleTextView = titleTextView;
        this.subtitleTextView = subtitleTextView;
        this.buttonTextView = buttonTextView;
    }

    /**
     * i is reassigned just before each lookup, so after any failure it holds the ID of the view
     * that was absent. The cast of the root to RelativeLayout happens only after the first three
     * children are found. A root of another type therefore fails there with ClassCastException
     * instead of producing a missing-view error.
     */
    public static SbNotificationDialogBinding bind(View view) {
        int i = R.id.M;
        ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.r0;
            FrameLayout frameLayout = (FrameLayout)ViewBindings.findChildViewById(view, i);
            if (frameLayout != null) {
                i = R.id.i2;
                LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, i);
                if (linearLayout != null) {
                    // The root view doubles as the dialog layout.
                    RelativeLayout dialogLayout = (RelativeLayout)view;
                    i = R.id.Z2;
                    WebView webView = (WebView)ViewBindings.findChildViewById(view, i);
                    if (webView != null) {
                        i = R.id.r4;
                        TextView titleTextView = (TextView)ViewBindings.findChildViewById(view, i);
                        if (titleTextView != null) {
                            i = R.id.s4;
                            TextView subtitleTextView = (TextView)ViewBindings.findChildViewById(view, i);
                            if (subtitleTextView != null) {
                                i = R.id.x4;
                                TextView buttonTextView = (TextView)ViewBindings.findChildViewById(view, i);
                                if (buttonTextView != null)
                                    return new SbNotificationDialogBinding(dialogLayout, imageView, frameLayout, linearLayout, dialogLayout, webView, titleTextView, subtitleTextView, buttonTextView);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the failed ID into a readable name; the result is thrown as a
        // NullPointerException rather than returned.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SbNotificationDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view itself. When attachToParent is true the view is added
        // here, which requires a non-null parent.
        View view = inflater.inflate(R.layout.d0, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        // Returns the same object as the dialogLayout field.
        return this.rootView;
    }
}
