/*
 * Binds the device-detail layout: a ConstraintLayout root with an info list, two text views and an
 * included settings toolbar, which gets its own SettingsToolbarBinding. Only bind is provided, so
 * the layout is inflated elsewhere and passed in. bind throws a NullPointerException naming the
 * first missing id.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

/**
 * Binding class for fragment_device_detail.xml.
 */
public final class FragmentDeviceDetailBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final LinearLayout infoList;
    public final SettingsToolbarBinding toolbarInclude;
    public final TextView text1, text2;

    private FragmentDeviceDetailBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull LinearLayout infoList,
                                        @NonNull SettingsToolbarBinding toolbarInclude,
                                        @NonNull TextView text1, @NonNull TextView text2) {
        this.root = rootView;
        this.infoList = infoList;
        this.toolbarInclude = toolbarInclude;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentDeviceDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.info_list;
            LinearLayout infoList = ViewBindings.findChildViewById(rootView, id);
            if (infoList == null) {
                break missingId;
            }

            id = R.id.toolbar_include;
            // The include is null-checked as a plain View, so its absence is reported under
            // toolbar_include. Binding its contents is then delegated to
            // SettingsToolbarBinding.bind, and nothing here catches a failure from that call.
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            SettingsToolbarBinding toolbarIncludeItem = SettingsToolbarBinding.bind(toolbarInclude);

            id = R.id.text1;
            TextView text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) {
                break missingId;
            }

            id = R.id.text2;
            TextView text2 = ViewBindings.findChildViewById(rootView, id);
            if (text2 == null) {
                break missingId;
            }

            // rootView is cast only here, so a root of another type fails with ClassCastException
            // after every lookup has already succeeded.
            return new FragmentDeviceDetailBinding((ConstraintLayout) rootView, infoList,
                    toolbarIncludeItem, text1, text2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
