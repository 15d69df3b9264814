/*
 * Binds a RelativeLayout root to twelve required children: four TextViews, three nested
 * RelativeLayouts, three ImageViews and two plain Views. The two inflate overloads build the
 * layout from a resource and hand the result to bind. bind looks up each child in a fixed order
 * and throws a NullPointerException naming the first absent ID. Every public field is final and
 * set once by the private constructor, so callers get either a fully filled binding or an
 * exception.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class LayoutTempoControlDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView minText;

  @NonNull
  public final TextView maxText;

  /**
   * These three fields are typed RelativeLayout rather than a button class. A child with this ID
   * must be a RelativeLayout or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout decreaseButton;

  @NonNull
  public final RelativeLayout increaseButton;

  @NonNull
  public final RelativeLayout tapLayout;

  @NonNull
  public final ImageView decreaseIcon;

  @NonNull
  public final ImageView increaseIcon;

  @NonNull
  public final ImageView tapIcon;

  /**
   * leftDivider and rightDivider are plain Views, so any view class passes their lookup; only an
   * absent ID fails.
   */
  @NonNull
  public final View leftDivider;

  @NonNull
  public final View rightDivider;

  private LayoutTempoControlDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView titleText, @NonNull TextView valueText, @NonNull TextView minText,
      @NonNull TextView maxText, @NonNull RelativeLayout decreaseButton,
      @NonNull RelativeLayout increaseButton, @NonNull RelativeLayout tapLayout,
      @NonNull ImageView decreaseIcon, @NonNull ImageView increaseIcon,
      @NonNull ImageView tapIcon, @NonNull View leftDivider, @NonNull View rightDivider) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.valueText = valueText;
    this.minText = minText;
    this.maxText = maxText;
    this.decreaseButton = decreaseButton;
    this.increaseButton = increaseButton;
    this.tapLayout = tapLayout;
    this.decreaseIcon = decreaseIcon;
    this.increaseIcon = increaseIcon;
    this.tapIcon = tapIcon;
    this.leftDivider = leftDivider;
    this.rightDivider = rightDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTempoControlDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent and no attach skips the addView branch, and the root's layout
    // params are then not built for any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTempoControlDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false lets the inflater create layout params for
    // that parent. addView then attaches by hand, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.Z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTempoControlDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title, value, min and max, then the three layouts, the icons and the dividers.
    // For example, a root lacking only the tap icon passes nine checks, and the message names the
    // tap icon's ID.
    missingId: {
      id = R.id.J;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.O;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.Q;
      TextView minText = ViewBindings.findChildViewById(rootView, id);
      if (minText == null) {
        break missingId;
      }

      id = R.id.R;
      TextView maxText = ViewBindings.findChildViewById(rootView, id);
      if (maxText == null) {
        break missingId;
      }

      id = R.id.N1;
      RelativeLayout decreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (decreaseButton == null) {
        break missingId;
      }

      id = R.id.V1;
      RelativeLayout increaseButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseButton == null) {
        break missingId;
      }

      id = R.id.b2;
      RelativeLayout tapLayout = ViewBindings.findChildViewById(rootView, id);
      if (tapLayout == null) {
        break missingId;
      }

      id = R.id.w2;
      ImageView decreaseIcon = ViewBindings.findChildViewById(rootView, id);
      if (decreaseIcon == null) {
        break missingId;
      }

      id = R.id.h3;
      ImageView increaseIcon = ViewBindings.findChildViewById(rootView, id);
      if (increaseIcon == null) {
        break missingId;
      }

      id = R.id.Q4;
      ImageView tapIcon = ViewBindings.findChildViewById(rootView, id);
      if (tapIcon == null) {
        break missingId;
      }

      id = R.id.V4;
      View leftDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.a5;
      View rightDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightDivider == null) {
        break missingId;
      }

      // The root cast comes last, after all twelve children were found, so a root of the wrong
      // class fails with ClassCastException instead of taking the NullPointerException path.
      return new LayoutTempoControlDialogBinding((RelativeLayout) rootView, titleText, valueText,
          minText, maxText, decreaseButton, increaseButton, tapLayout, decreaseIcon, increaseIcon,
          tapIcon, leftDivider, rightDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
