/*
 * Binds the device-info layout: a LinearLayout root with two rows, each made of a layout, an image
 * and a text, plus an included settings toolbar. bind looks up each child under rootView, wraps
 * the toolbar include with SettingsToolbarBinding.bind, and passes the results to the constructor.
 * The first missing id stops the process with a NullPointerException naming it.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

/**
 * Binding class for fragment_device_info.xml.
 */
public final class FragmentDeviceInfoBinding implements ViewBinding {

    private final LinearLayout root;

    /**
     * The row fields have generic first and second names, while their ids are specific.
     * firstRowImage is ack_indicator, secondRowImage is nack_indicator, firstRowLayout is
     * device_info_internet and secondRowLayout is device_info_wifi.
     */
    public final AppCompatImageView firstRowImage;
    public final AppCompatImageView secondRowImage;
    public final RelativeLayout firstRowLayout;
    public final RelativeLayout secondRowLayout;
    public final SettingsToolbarBinding toolbarInclude;
    public final TextView firstRowText;
    public final TextView secondRowText;

    /**
     * The image, layout and text parameters come in same-typed pairs, so swapping a first-row
     * argument with a second-row one compiles and silently exchanges the rows.
     */
    private FragmentDeviceInfoBinding(@NonNull LinearLayout rootView,
                                      @NonNull AppCompatImageView firstRowImage,
                                      @NonNull AppCompatImageView secondRowImage,
                                      @NonNull RelativeLayout firstRowLayout,
                                      @NonNull RelativeLayout secondRowLayout,
                                      @NonNull SettingsToolbarBinding toolbarInclude,
                                      @NonNull TextView firstRowText,
                                      @NonNull TextView secondRowText) {
        this.root = rootView;
        this.firstRowImage = firstRowImage;
        this.secondRowImage = secondRowImage;
        this.firstRowLayout = firstRowLayout;
        this.secondRowLayout = secondRowLayout;
        this.toolbarInclude = toolbarInclude;
        this.firstRowText = firstRowText;
        this.secondRowText = secondRowText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentDeviceInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Images are checked before the row layouts, so if an image and its row are both
            // missing, the error names the image id.
            id = R.id.ack_indicator;
            AppCompatImageView firstRowImage = ViewBindings.findChildViewById(rootView, id);
            if (firstRowImage == null) {
                break missingId;
            }

            id = R.id.nack_indicator;
            AppCompatImageView secondRowImage = ViewBindings.findChildViewById(rootView, id);
            if (secondRowImage == null) {
                break missingId;
            }

            id = R.id.device_info_internet;
            RelativeLayout firstRowLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstRowLayout == null) {
                break missingId;
            }

            id = R.id.device_info_wifi;
            RelativeLayout secondRowLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondRowLayout == null) {
                break missingId;
            }

            id = R.id.toolbar_include;
            // Found as a plain View, so the include's root can be any view class. A null here is
            // reported as toolbar_include before SettingsToolbarBinding.bind is tried.
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            SettingsToolbarBinding toolbarIncludeItem = SettingsToolbarBinding.bind(toolbarInclude);

            id = R.id.first_row_text;
            TextView firstRowText = ViewBindings.findChildViewById(rootView, id);
            if (firstRowText == null) {
                break missingId;
            }

            id = R.id.second_row_text;
            TextView secondRowText = ViewBindings.findChildViewById(rootView, id);
            if (secondRowText == null) {
                break missingId;
            }

            return new FragmentDeviceInfoBinding((LinearLayout) rootView, firstRowImage, secondRowImage,
                    firstRowLayout, secondRowLayout, toolbarIncludeItem, firstRowText,
                    secondRowText);
        }
        // id still holds the last value assigned before the break, which is the id whose lookup
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
