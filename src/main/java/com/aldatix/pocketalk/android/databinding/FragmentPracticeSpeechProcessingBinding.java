/*
 * Gives typed access to a screen built from several layouts, two images on shared ids, a
 * ScrollView, two MaterialCircularProgress indicators and two text views. bind checks each of the
 * thirteen views under the supplied root in a fixed order. It constructs the binding only when
 * every one is present. The first absent view stops the search and is reported by resource name in
 * a NullPointerException. The caller is responsible for inflating the layout.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

/**
 * Fields are public and final so callers reach the views directly; all are non-null once bind
 * returns.
 */
public final class FragmentPracticeSpeechProcessingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView micImage;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final LinearLayout speechLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialCircularProgress progressBar;

  @NonNull
  public final MaterialCircularProgress smallProgressBar;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  /**
   * The constructor is private and reachable only from bind, after every argument has been
   * null-checked. References are stored as given.
   */
  private FragmentPracticeSpeechProcessingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView micImage, @NonNull RelativeLayout headerLayout,
      @NonNull RelativeLayout footerLayout, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage, @NonNull LinearLayout speechLayout,
      @NonNull RelativeLayout contentLayout, @NonNull ScrollView scrollView,
      @NonNull MaterialCircularProgress progressBar,
      @NonNull MaterialCircularProgress smallProgressBar, @NonNull LinearLayout statusLayout,
      @NonNull TextView titleText, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.micImage = micImage;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.speechLayout = speechLayout;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.progressBar = progressBar;
    this.smallProgressBar = smallProgressBar;
    this.statusLayout = statusLayout;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a RelativeLayout for the final cast. ViewBindings.findChildViewById looks
   * only below the root, so an id carried by the root itself is not found. A match of an
   * unexpected class throws ClassCastException at the typed assignment.
   */
  @NonNull
  public static FragmentPracticeSpeechProcessingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each break leaves this block with id still set to the lookup that failed. Success returns
    // from inside the block, so the lines after it run only for a missing view.
    missingId: {
      id = R.id.n;
      ImageView micImage = ViewBindings.findChildViewById(rootView, id);
      if (micImage == null) {
        break missingId;
      }

      id = R.id.w;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.x;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.H0;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.I0;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.w1;
      LinearLayout speechLayout = ViewBindings.findChildViewById(rootView, id);
      if (speechLayout == null) {
        break missingId;
      }

      id = R.id.J1;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.E2;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // progressBar and smallProgressBar are looked up under separate ids, so a layout lacking
      // either one fails with that id named.
      id = R.id.H2;
      MaterialCircularProgress progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.I2;
      MaterialCircularProgress smallProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (smallProgressBar == null) {
        break missingId;
      }

      id = R.id.v3;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.T3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.j4;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view. Argument order must match the
      // constructor's parameter order: several arguments share a type, so a swap would still
      // compile but bind the wrong views.
      return new FragmentPracticeSpeechProcessingBinding((RelativeLayout) rootView, micImage,
          headerLayout, footerLayout, leftImage, rightImage, speechLayout, contentLayout,
          scrollView, progressBar, smallProgressBar, statusLayout, titleText, messageText);
    }
    // Only the first missing view is named; lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
