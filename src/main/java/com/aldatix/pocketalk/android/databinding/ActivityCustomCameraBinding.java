/*
 * Binds an inflated layout whose root is a ProtectionLayout to fourteen typed child fields, most
 * of them image views, frames and layouts around a capture button. The inflate overloads create
 * R.layout.g and pass the root to bind. bind checks thirteen ids in order, takes container from
 * the root by cast, and throws a NullPointerException naming the first missing id. A returned
 * instance therefore has every field non-null, and the fields are fixed after construction.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.insets.ProtectionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class ActivityCustomCameraBinding implements ViewBinding {
  @NonNull
  private final ProtectionLayout rootView;

  @NonNull
  public final ImageView frontImage;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final LinearLayout middleLayout;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final ImageView flashIcon;

  @NonNull
  public final ImageView gridIcon;

  @NonNull
  public final ImageView switchIcon;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * Not a separate child: it is the root, assigned by cast in bind.
   */
  @NonNull
  public final ProtectionLayout container;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView hintText;

  /**
   * Private; bind is the only caller and passes views that were all found.
   */
  private ActivityCustomCameraBinding(@NonNull ProtectionLayout rootView,
      @NonNull ImageView frontImage, @NonNull ImageView backImage,
      @NonNull RelativeLayout topLayout, @NonNull LinearLayout middleLayout,
      @NonNull FrameLayout previewFrame, @NonNull ImageView flashIcon, @NonNull ImageView gridIcon,
      @NonNull ImageView switchIcon, @NonNull ImageButton captureButton,
      @NonNull FrameLayout overlayFrame, @NonNull RelativeLayout bottomLayout,
      @NonNull ProtectionLayout container, @NonNull TextView labelText, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.frontImage = frontImage;
    this.backImage = backImage;
    this.topLayout = topLayout;
    this.middleLayout = middleLayout;
    this.previewFrame = previewFrame;
    this.flashIcon = flashIcon;
    this.gridIcon = gridIcon;
    this.switchIcon = switchIcon;
    this.captureButton = captureButton;
    this.overlayFrame = overlayFrame;
    this.bottomLayout = bottomLayout;
    this.container = container;
    this.labelText = labelText;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ProtectionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and attach false: the root comes back detached, with no layout params taken from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand when asked; parent must be non-null in
    // that case because addView is called on it.
    View root = inflater.inflate(R.layout.g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomCameraBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each id is stored before its lookup, so a break leaves id pointing at the view that was not
    // found. For example, if R.id.o0 is absent, id equals R.id.o0 at the break, and the checks for
    // R.id.N0 through R.id.X3 do not run.
    missingId: {
      id = R.id.l;
      ImageView frontImage = ViewBindings.findChildViewById(rootView, id);
      if (frontImage == null) {
        break missingId;
      }

      id = R.id.X;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.T;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.U;
      LinearLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.V;
      FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      id = R.id.o0;
      ImageView flashIcon = ViewBindings.findChildViewById(rootView, id);
      if (flashIcon == null) {
        break missingId;
      }

      id = R.id.N0;
      ImageView gridIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridIcon == null) {
        break missingId;
      }

      id = R.id.c1;
      ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      // R.id.i1 is also used in sibling bindings, but the search starts at this root, so it
      // resolves only within this layout.
      id = R.id.i1;
      ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.h2;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = R.id.T2;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The root itself is cast to ProtectionLayout here; any other root type throws
      // ClassCastException after the eleven lookups before it succeeded.
      ProtectionLayout container = (ProtectionLayout) rootView;

      id = R.id.W3;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.X3;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      return new ActivityCustomCameraBinding((ProtectionLayout) rootView, frontImage, backImage,
          topLayout, middleLayout, previewFrame, flashIcon, gridIcon, switchIcon, captureButton,
          overlayFrame, bottomLayout, container, labelText, hintText);
    }
    // Only reached through a break; the id is turned into its resource name so the exception
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
