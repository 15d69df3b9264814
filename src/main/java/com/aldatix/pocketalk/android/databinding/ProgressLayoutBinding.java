/*
 * Binds a layout whose LinearLayout root contains one required progress view, exposed through the
 * final progress field.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class ProgressLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialCircularProgress progress;

    private ProgressLayoutBinding(LinearLayout rootView, MaterialCircularProgress progress) {
        this.rootView = rootView;
        this.progress = progress;
    }

    /**
     * Finds the progress child by its ID and builds the binding around it. If the child is absent,
     * the ID held in i is turned into a resource name and thrown inside a NullPointerException.
     * The root must be a LinearLayout, or the cast fails with ClassCastException.
     */
    public static ProgressLayoutBinding bind(View view) {
        int i = R.id.H2;
        MaterialCircularProgress progress = (MaterialCircularProgress)ViewBindings.findChildViewById(view, i);
        if (progress != null)
            return new ProgressLayoutBinding((LinearLayout)view, progress);
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
