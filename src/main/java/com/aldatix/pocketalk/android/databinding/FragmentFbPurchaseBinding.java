/*
 * Binds the purchase layout: a ConstraintLayout root with a scroll view, a circular progress view,
 * six text views and three plan items. Each plan item is an included layout bound through
 * LayoutPlanItemBinding. bind finds the views under rootView in a fixed order and stops at the
 * first missing one with a NullPointerException that names it. Otherwise it hands everything to
 * the private constructor, which only stores references. The root also serves as mainLayout.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

/**
 * Binding class for fragment_fb_purchase.xml.
 */
public final class FragmentFbPurchaseBinding implements ViewBinding {

    private final ConstraintLayout root;

    /**
     * The same object as root, because bind sets it from rootView rather than finding it by id.
     */
    public final ConstraintLayout mainLayout;
    /**
     * Three bindings of the same included layout, built from the views found at plan_item0,
     * plan_item1 and plan_item2 respectively.
     */
    public final LayoutPlanItemBinding planItem0;
    public final LayoutPlanItemBinding planItem1;
    public final LayoutPlanItemBinding planItem2;
    public final MaterialCircularProgress progressBar;
    public final ScrollView scrollView;
    public final TextView text0Title;
    public final TextView text1Description;
    public final TextView text2Price;
    public final TextView text3Period;
    public final TextView text4Caption;
    public final TextView text5Footnote;

    /**
     * The positional arguments include three LayoutPlanItemBinding values and six TextView values.
     * Their order must match the fields, or plans and texts get swapped with no compile error.
     */
    private FragmentFbPurchaseBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull ConstraintLayout mainLayout,
                                      @NonNull LayoutPlanItemBinding planItem0,
                                      @NonNull LayoutPlanItemBinding planItem1,
                                      @NonNull LayoutPlanItemBinding planItem2,
                                      @NonNull MaterialCircularProgress progressBar,
                                      @NonNull ScrollView scrollView,
                                      @NonNull TextView text0Title,
                                      @NonNull TextView text1Description,
                                      @NonNull TextView text2Price,
                                      @NonNull TextView text3Period,
                                      @NonNull TextView text4Caption,
                                      @NonNull TextView text5Footnote) {
        this.root = rootView;
        this.mainLayout = mainLayout;
        this.planItem0 = planItem0;
        this.planItem1 = planItem1;
        this.planItem2 = planItem2;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.text0Title = text0Title;
        this.text1Description = text1Description;
        this.text2Price = text2Price;
        this.text3Period = text3Period;
        this.text4Caption = text4Caption;
        this.text5Footnote = text5Footnote;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentFbPurchaseBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast runs before any lookup, so a root of another type throws ClassCastException
            // before any id is checked.
            ConstraintLayout mainLayout = (ConstraintLayout) rootView;

            id = R.id.plan_item0;
            // Each plan item is null-checked as a plain View before it is bound, so a missing
            // include is reported under its own id. For example, if plan_item1 is absent, id holds
            // R.id.plan_item1 at the break, and plan 0 has already been bound.
            View planItem0 = ViewBindings.findChildViewById(rootView, id);
            if (planItem0 == null) {
                break missingId;
            }
            // The locals named planItemZero, One and Two hold the bindings, because planItem0 to
            // planItem2 already name the raw views; only the bindings go to the constructor.
            LayoutPlanItemBinding planItemZero = LayoutPlanItemBinding.bind(planItem0);

            id = R.id.plan_item1;
            View planItem1 = ViewBindings.findChildViewById(rootView, id);
            if (planItem1 == null) {
                break missingId;
            }
            LayoutPlanItemBinding planItemOne = LayoutPlanItemBinding.bind(planItem1);

            id = R.id.plan_item2;
            View planItem2 = ViewBindings.findChildViewById(rootView, id);
            if (planItem2 == null) {
                break missingId;
            }
            LayoutPlanItemBinding planItemTwo = LayoutPlanItemBinding.bind(planItem2);

            id = R.id.progressBar;
            MaterialCircularProgress progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.text0_title;
            TextView text0Title = ViewBindings.findChildViewById(rootView, id);
            if (text0Title == null) {
                break missingId;
            }

            id = R.id.text1_description;
            TextView text1Description = ViewBindings.findChildViewById(rootView, id);
            if (text1Description == null) {
                break missingId;
            }

            id = R.id.text2_price;
            TextView text2Price = ViewBindings.findChildViewById(rootView, id);
            if (text2Price == null) {
                break missingId;
            }

            id = R.id.text3_period;
            TextView text3Period = ViewBindings.findChildViewById(rootView, id);
            if (text3Period == null) {
                break missingId;
            }

            id = R.id.text4_caption;
            TextView text4Caption = ViewBindings.findChildViewById(rootView, id);
            if (text4Caption == null) {
                break missingId;
            }

            id = R.id.text5_footnote;
            TextView text5Footnote = ViewBindings.findChildViewById(rootView, id);
            if (text5Footnote == null) {
                break missingId;
            }

            // rootView is cast a second time for root. This cast cannot fail, because the same
            // cast already succeeded at the top of the block.
            return new FragmentFbPurchaseBinding((ConstraintLayout) rootView, mainLayout, planItemZero,
                    planItemOne, planItemTwo, progressBar, scrollView, text0Title,
                    text1Description, text2Price, text3Period, text4Caption,
                    text5Footnote);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
