/*
 * Binds the fragment_fb_start layout: a ConstraintLayout root holding a Button, a LinearLayout and
 * a TextView. bind looks up the three children in that order. It either builds the binding or
 * throws a NullPointerException naming the first missing id.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

/**
 * Binding class for fragment_fb_start.xml.
 */
public final class FragmentFbStartBinding implements ViewBinding {

    private final ConstraintLayout root;
    
    public final Button btnFreeTrial;
    public final LinearLayout linearLayout;
    public final TextView messageText;

    private FragmentFbStartBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull Button btnFreeTrial,
                                    @NonNull LinearLayout linearLayout,
                                    @NonNull TextView messageText) {
        this.root = rootView;
        this.btnFreeTrial = btnFreeTrial;
        this.linearLayout = linearLayout;
        this.messageText = messageText;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentFbStartBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnFreeTrial;
            Button btnFreeTrial = ViewBindings.findChildViewById(rootView, id);
            // The single-line ifs work like the braced checks elsewhere: a null result breaks out
            // of the block with id still set to this lookup's id.
            if (btnFreeTrial == null) break missingId;
            
            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) break missingId;

            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) break missingId;

            // rootView is cast only after all three lookups. A root that is not a ConstraintLayout
            // passes every null check and then fails here with ClassCastException.
            return new FragmentFbStartBinding((ConstraintLayout) rootView, btnFreeTrial, linearLayout, messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
