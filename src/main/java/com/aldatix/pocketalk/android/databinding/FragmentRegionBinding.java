/*
 * Binds the region screen, rooted at a ConstraintLayout, to its app bar, two radio buttons, two
 * text views, a Toolbar and a list layout. inflate builds the tree from the layout resource with
 * attachToRoot false and hands the root to bind. bind finds each of the seven views by id below
 * the root. It throws a NullPointerException naming the first one that is absent.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.aldatix.pocketalk.android.R;

/**
 * getRoot returns the ConstraintLayout itself; the binding only holds references and changes no
 * view.
 */
public final class FragmentRegionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout listLayout;

  private FragmentRegionBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RadioButton firstRadio, @NonNull RadioButton secondRadio,
      @NonNull TextView titleText, @NonNull Toolbar toolbar, @NonNull TextView subtitleText,
      @NonNull LinearLayout listLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.subtitleText = subtitleText;
    this.listLayout = listLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, the root is added to parent with addView after inflation, so
   * parent must not be null on that path. With false, parent only informs the layout parameters
   * and the caller attaches the root.
   */
  @NonNull
  public static FragmentRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.I, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are searched in field order. The root must be a ConstraintLayout, or the final cast
   * throws ClassCastException; a view found under an id but of another class also throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentRegionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.p;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // firstRadio and secondRadio are looked up separately by id. Nothing here groups them or
      // checks their state, so both must simply exist.
      id = R.id.J2;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.K2;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = R.id.u3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.F3;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.J3;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.O3;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. titleText and subtitleText share a type, as
      // do the two radio buttons, so the argument order must track the constructor's.
      return new FragmentRegionBinding((ConstraintLayout) rootView, appBar, firstRadio, secondRadio,
          titleText, toolbar, subtitleText, listLayout);
    }
    // The message names the id resource of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
