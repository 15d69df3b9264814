/*
 * Binds the fragment_fb_welcome layout, whose only required child is a Button found under
 * continueButton. bind either returns the binding or throws a NullPointerException whose message
 * carries that id's resource name.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

/**
 * Binding class for fragment_fb_welcome.xml.
 */
public final class FragmentFbWelcomeBinding implements ViewBinding {

    private final ConstraintLayout root;
    
    public final Button continueButton;

    private FragmentFbWelcomeBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull Button continueButton) {
        this.root = rootView;
        this.continueButton = continueButton;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentFbWelcomeBinding bind(@NonNull View rootView) {
        int id;
        // With one lookup there is only one break, so a failure always reports continueButton.
        missingId: {
            id = R.id.continueButton;
            Button continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            // rootView is cast here, and the constructor simply stores both references.
            return new FragmentFbWelcomeBinding((ConstraintLayout) rootView, continueButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
