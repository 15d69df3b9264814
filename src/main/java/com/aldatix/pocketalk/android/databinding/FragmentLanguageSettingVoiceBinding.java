/*
 * Holds typed references to the voice language setting screen: a list area, two images, a progress
 * area with two MaterialCircularProgress indicators, and two text views. bind searches the given
 * root for each view by id, in field order. It returns a binding only when all eight are present;
 * the first absent one is named in a NullPointerException. The caller inflates the layout and
 * supplies its root.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class FragmentLanguageSettingVoiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final MaterialCircularProgress progressBar;

  @NonNull
  public final MaterialCircularProgress smallProgressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * The constructor is private, so only bind creates instances, after checking each view.
   * References are stored as passed, with no further checks.
   */
  private FragmentLanguageSettingVoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout listLayout, @NonNull ImageView flagImage, @NonNull ImageView arrowImage,
      @NonNull RelativeLayout progressLayout, @NonNull MaterialCircularProgress progressBar,
      @NonNull MaterialCircularProgress smallProgressBar, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.flagImage = flagImage;
    this.arrowImage = arrowImage;
    this.progressLayout = progressLayout;
    this.progressBar = progressBar;
    this.smallProgressBar = smallProgressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a RelativeLayout for the final cast. findChildViewById searches only below
   * the root, so the root itself is never matched by an id. A view found under an id but of
   * another class throws ClassCastException when assigned.
   */
  @NonNull
  public static FragmentLanguageSettingVoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores the id before searching, so after a break id identifies the failed view.
      // For example, a missing R.id.W1 view leaves id equal to R.id.W1, and the message names it.
      id = R.id.m;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.H0;
      ImageView flagImage = ViewBindings.findChildViewById(rootView, id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.I0;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.W1;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.H2;
      MaterialCircularProgress progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // progressBar and smallProgressBar use separate ids, so both views must exist; a layout with
      // only one of them fails here or at the lookup before.
      id = R.id.I2;
      MaterialCircularProgress smallProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (smallProgressBar == null) {
        break missingId;
      }

      id = R.id.P2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.i4;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new FragmentLanguageSettingVoiceBinding((RelativeLayout) rootView, listLayout,
          flagImage, arrowImage, progressLayout, progressBar, smallProgressBar, titleText,
          subtitleText);
    }
    // The resource name makes the id readable in the message; views after the missing one are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
