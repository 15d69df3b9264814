/*
 * Binds a RelativeLayout root to seven required children: an AppCompatImageView, a LinearLayout,
 * three TextViews, a plain View and a VideoView. bind finds each child in a fixed order. It either
 * returns a complete binding or throws a NullPointerException naming the resource of the first ID
 * it could not find.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class LayoutTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView stepText;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final VideoView videoView;

  private LayoutTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull LinearLayout indicatorLayout,
      @NonNull TextView titleText, @NonNull TextView descriptionText,
      @NonNull TextView stepText, @NonNull View backgroundView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.indicatorLayout = indicatorLayout;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.stepText = stepText;
    this.backgroundView = backgroundView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTutorialBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it still names the failed child. For
    // example, if only the VideoView is absent, six lookups succeed and the message is built from
    // that last ID.
    missingId: {
      id = R.id.Y0;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.g2;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.J4;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.K4;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.L4;
      TextView stepText = ViewBindings.findChildViewById(rootView, id);
      if (stepText == null) {
        break missingId;
      }

      // backgroundView is a plain View, so only an absent ID can fail this check, not the view's
      // class.
      id = R.id.W4;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.e5;
      // The VideoView is stored as found; this binding starts no playback and sets no video
      // source.
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups, so a root that is not a RelativeLayout
      // throws ClassCastException rather than reaching the error message below.
      return new LayoutTutorialBinding((RelativeLayout) rootView, imageView, indicatorLayout,
          titleText, descriptionText, stepText, backgroundView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
