/*
 * Binds the history-clear layout: a ConstraintLayout root with a clear button, three rows of one
 * included delete-data layout and an included settings toolbar. inflate builds the view tree and
 * passes it to bind. bind finds each child under the root, wraps each include in its own nested
 * binding, and throws a NullPointerException naming the first missing id. The private constructor
 * only stores what bind found.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

/**
 * Binding class for fragment_history_clear.xml.
 */
public final class FragmentHistoryClearBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final AppCompatButton clearButton;
    /**
     * Three bindings of one included layout, told apart only by the ids deleteDataItem1,
     * deleteDataItem2 and deleteDataItem3 used to find them.
     */
    public final ItemDeleteDataBinding deleteDataItem1;
    public final ItemDeleteDataBinding deleteDataItem2;
    public final ItemDeleteDataBinding deleteDataItem3;
    public final SettingsToolbarBinding toolbarInclude;

    private FragmentHistoryClearBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull AppCompatButton clearButton,
                                        @NonNull ItemDeleteDataBinding deleteDataItem1,
                                        @NonNull ItemDeleteDataBinding deleteDataItem2,
                                        @NonNull ItemDeleteDataBinding deleteDataItem3,
                                        @NonNull SettingsToolbarBinding toolbarInclude) {
        this.root = rootView;
        this.clearButton = clearButton;
        this.deleteDataItem1 = deleteDataItem1;
        this.deleteDataItem2 = deleteDataItem2;
        this.deleteDataItem3 = deleteDataItem3;
        this.toolbarInclude = toolbarInclude;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentHistoryClearBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Inflating without attaching makes the returned view the layout's root, which bind needs,
        // while parent still provides layout parameters. addView then attaches it when asked,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_history_clear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHistoryClearBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.clearButton;
            AppCompatButton clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.deleteDataItem1;
            // Each row is null-checked as a plain View before ItemDeleteDataBinding.bind, so a
            // missing row reports its own id. For example, with deleteDataItem3 absent, rows 1 and
            // 2 are already bound when the break leaves id at R.id.deleteDataItem3.
            View deleteDataItem1 = ViewBindings.findChildViewById(rootView, id);
            if (deleteDataItem1 == null) {
                break missingId;
            }
            // The locals ending in One, Two and Three hold the bindings; the numbered names hold
            // the raw views and are not passed on.
            ItemDeleteDataBinding deleteDataItemOne = ItemDeleteDataBinding.bind(deleteDataItem1);

            id = R.id.deleteDataItem2;
            View deleteDataItem2 = ViewBindings.findChildViewById(rootView, id);
            if (deleteDataItem2 == null) {
                break missingId;
            }
            ItemDeleteDataBinding deleteDataItemTwo = ItemDeleteDataBinding.bind(deleteDataItem2);

            id = R.id.deleteDataItem3;
            View deleteDataItem3 = ViewBindings.findChildViewById(rootView, id);
            if (deleteDataItem3 == null) {
                break missingId;
            }
            ItemDeleteDataBinding deleteDataItemThree = ItemDeleteDataBinding.bind(deleteDataItem3);

            id = R.id.toolbar_include;
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            SettingsToolbarBinding toolbarIncludeItem = SettingsToolbarBinding.bind(toolbarInclude);

            // The three row bindings are passed in row order. They all share a type, so swapping
            // them still compiles but mislabels the rows.
            return new FragmentHistoryClearBinding((ConstraintLayout) rootView, clearButton,
                    deleteDataItemOne, deleteDataItemTwo, deleteDataItemThree, toolbarIncludeItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
