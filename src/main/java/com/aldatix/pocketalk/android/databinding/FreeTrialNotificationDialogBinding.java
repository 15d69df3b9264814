/*
 * Binds a CardView dialog root to its ten required children: a confirm button, six Guideline
 * views, an icon, a Space and a message text. inflate builds the tree from R.layout.P and passes
 * it to bind, which looks up each child by id in a fixed order and throws with the first missing
 * one's resource name. A returned binding therefore has every field set.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class FreeTrialNotificationDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton confirmButton;

  /**
   * Guidelines are bound like any other view, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final AppCompatTextView messageText;

  @NonNull
  public final Guideline innerTopGuideline;

  @NonNull
  public final Guideline innerBottomGuideline;

  private FreeTrialNotificationDialogBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton confirmButton, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull Guideline topGuideline,
      @NonNull Guideline bottomGuideline, @NonNull AppCompatImageView iconView,
      @NonNull Space spacer, @NonNull AppCompatTextView messageText,
      @NonNull Guideline innerTopGuideline, @NonNull Guideline innerBottomGuideline) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.iconView = iconView;
    this.spacer = spacer;
    this.messageText = messageText;
    this.innerTopGuideline = innerTopGuideline;
    this.innerBottomGuideline = innerBottomGuideline;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeTrialNotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters; the view joins it only when attachToParent is
    // true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.P, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FreeTrialNotificationDialogBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id naming the failed lookup. For example, if the views for R.id.G and R.id.y0
    // exist but R.id.z0 does not, the exception names R.id.z0 and the seven later ids are never
    // checked.
    missingId: {
      id = R.id.G;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.y0;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.z0;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.A0;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.B0;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.g1;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.i3;
      // The Space is a required view too; its absence fails bind just like a missing button.
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.n4;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.c5;
      Guideline innerTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (innerTopGuideline == null) {
        break missingId;
      }

      id = R.id.d5;
      Guideline innerBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (innerBottomGuideline == null) {
        break missingId;
      }

      // The root is cast to CardView; a different root type throws ClassCastException.
      return new FreeTrialNotificationDialogBinding((CardView) rootView, confirmButton,
          startGuideline, endGuideline, topGuideline, bottomGuideline, iconView, spacer,
          messageText, innerTopGuideline, innerBottomGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, so callers that want to handle a missing view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
