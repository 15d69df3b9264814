/*
 * Binds the country-list layout, a RelativeLayout root holding a GridView and one other view, and
 * can also inflate that layout itself. inflate creates the view tree and then calls bind. bind
 * looks up both children and throws a NullPointerException naming the first one it cannot find.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

/**
 * Binding class for fragment_country_list.xml.
 */
public final class FragmentCountryListBinding implements ViewBinding {

    private final RelativeLayout root;

    public final GridView fragmentCountryListGridView;
    public final View view1;

    private FragmentCountryListBinding(@NonNull RelativeLayout rootView,
                                       @NonNull GridView fragmentCountryListGridView,
                                       @NonNull View view1) {
        this.root = rootView;
        this.fragmentCountryListGridView = fragmentCountryListGridView;
        this.view1 = view1;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentCountryListBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflating with attach set to false still lets parent supply layout parameters, and it
        // returns the inflated root rather than the parent, which is what bind needs. Attaching is
        // then done with addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_country_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCountryListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // When both children are missing, the error names the grid view, because it is checked
            // first.
            id = R.id.fragmentCountryList_gridView;
            GridView fragmentCountryListGridView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentCountryListGridView == null) {
                break missingId;
            }

            id = R.id.view1;
            View view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            return new FragmentCountryListBinding((RelativeLayout) rootView, fragmentCountryListGridView,
                    view1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
