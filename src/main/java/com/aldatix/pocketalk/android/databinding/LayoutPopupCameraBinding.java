/*
 * Collects sixteen required children of a RelativeLayout root into public final fields: four image
 * views, a nested RelativeLayout, two image buttons, four LinearLayouts, a ScrollView and four
 * TextViews. bind looks them up one by one in a fixed order. Every lookup must succeed before the
 * constructor runs, so a binding never holds a null child. The first absent ID stops the search
 * and becomes the resource name in the thrown NullPointerException.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class LayoutPopupCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView topImageView;

  @NonNull
  public final ImageView bottomImageView;

  @NonNull
  public final RelativeLayout previewLayout;

  @NonNull
  public final ImageView captureImageView;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final AppCompatImageButton flashButton;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final LinearLayout galleryLayout;

  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final LinearLayout historyLayout;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView footerText;

  /**
   * The constructor only stores references, and its parameter order must match the argument order
   * in bind exactly. Several parameters share a type, so swapping two of them would still compile.
   */
  private LayoutPopupCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView topImageView, @NonNull ImageView bottomImageView,
      @NonNull RelativeLayout previewLayout, @NonNull ImageView captureImageView,
      @NonNull ImageButton captureButton, @NonNull AppCompatImageButton flashButton,
      @NonNull LinearLayout optionsLayout, @NonNull LinearLayout galleryLayout,
      @NonNull LinearLayout settingsLayout, @NonNull LinearLayout historyLayout,
      @NonNull ImageView thumbnailView, @NonNull ScrollView scrollView,
      @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull TextView hintText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.topImageView = topImageView;
    this.bottomImageView = bottomImageView;
    this.previewLayout = previewLayout;
    this.captureImageView = captureImageView;
    this.captureButton = captureButton;
    this.flashButton = flashButton;
    this.optionsLayout = optionsLayout;
    this.galleryLayout = galleryLayout;
    this.settingsLayout = settingsLayout;
    this.historyLayout = historyLayout;
    this.thumbnailView = thumbnailView;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.hintText = hintText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before calling findChildViewById, so a break leaves id on the ID that
    // failed. The library helper searches the root's descendants, not the root itself.
    missingId: {
      id = R.id.o;
      ImageView topImageView = ViewBindings.findChildViewById(rootView, id);
      if (topImageView == null) {
        break missingId;
      }

      id = R.id.t;
      ImageView bottomImageView = ViewBindings.findChildViewById(rootView, id);
      if (bottomImageView == null) {
        break missingId;
      }

      id = R.id.u;
      RelativeLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.b0;
      ImageView captureImageView = ViewBindings.findChildViewById(rootView, id);
      if (captureImageView == null) {
        break missingId;
      }

      id = R.id.T0;
      // captureButton is a plain ImageButton while flashButton below is an AppCompatImageButton.
      // The generic lookup is cast to whatever type the assignment asks for, so a child of an
      // unrelated class throws ClassCastException here instead of returning null.
      ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.U0;
      AppCompatImageButton flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.j2;
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.k2;
      LinearLayout galleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (galleryLayout == null) {
        break missingId;
      }

      id = R.id.l2;
      LinearLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }

      id = R.id.m2;
      LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.y2;
      ImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.b3;
      // The child must be a ScrollView or a subclass; HorizontalScrollView does not extend
      // ScrollView, so it would fail at this assignment.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.z3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.A3;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.C4;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.D4;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reaching this return means all sixteen lookups succeeded. The cast to RelativeLayout is
      // the last check and throws ClassCastException for any other root type.
      return new LayoutPopupCameraBinding((RelativeLayout) rootView, topImageView, bottomImageView,
          previewLayout, captureImageView, captureButton, flashButton, optionsLayout, galleryLayout,
          settingsLayout, historyLayout, thumbnailView, scrollView, titleText, descriptionText,
          hintText, footerText);
    }
    // getResourceName turns the integer ID into its package-qualified resource name for the
    // message, and NullPointerException reports that a required view was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
