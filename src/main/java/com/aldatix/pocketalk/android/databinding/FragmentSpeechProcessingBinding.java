/*
 * Binds a RelativeLayout root to eleven required child views (layouts, two icons, two
 * MaterialCircularProgress views and four text views), so callers read them as final fields
 * instead of searching by id. Only bind is offered, so the caller must already hold the inflated
 * view tree. bind checks the children in a fixed order and throws on the first one that is absent.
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

public final class FragmentSpeechProcessingBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot, which returns it typed as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView speakerIcon;

  @NonNull
  public final ImageView micIcon;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final RelativeLayout statusLayout;

  @NonNull
  public final MaterialCircularProgress progressBar;

  @NonNull
  public final MaterialCircularProgress secondProgressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView detailText;

  private FragmentSpeechProcessingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView speakerIcon, @NonNull ImageView micIcon,
      @NonNull LinearLayout buttonRow, @NonNull RelativeLayout statusLayout,
      @NonNull MaterialCircularProgress progressBar,
      @NonNull MaterialCircularProgress secondProgressBar, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView messageText, @NonNull TextView detailText) {
    this.rootView = rootView;
    this.container = container;
    this.speakerIcon = speakerIcon;
    this.micIcon = micIcon;
    this.buttonRow = buttonRow;
    this.statusLayout = statusLayout;
    this.progressBar = progressBar;
    this.secondProgressBar = secondProgressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.messageText = messageText;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeechProcessingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is reassigned before each one so that a break leaves it
    // set to the missing view's id. For example, if the views for R.id.w through R.id.J1 are found
    // but R.id.H2 is not, the block ends there and the exception names R.id.H2's resource name
    // without checking the remaining ids.
    missingId: {
      id = R.id.w;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.H0;
      ImageView speakerIcon = ViewBindings.findChildViewById(rootView, id);
      if (speakerIcon == null) {
        break missingId;
      }

      id = R.id.I0;
      ImageView micIcon = ViewBindings.findChildViewById(rootView, id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.w1;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.J1;
      RelativeLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.H2;
      // findChildViewById is generic, so the declared type here acts as the cast; a view with this
      // id but of another class throws ClassCastException rather than a missing-view error.
      MaterialCircularProgress progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.I2;
      MaterialCircularProgress secondProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (secondProgressBar == null) {
        break missingId;
      }

      id = R.id.T3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.i4;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.j4;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.k4;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind requires the passed view itself to be of that
      // type, not only to contain the children.
      return new FragmentSpeechProcessingBinding((RelativeLayout) rootView, container, speakerIcon,
          micIcon, buttonRow, statusLayout, progressBar, secondProgressBar, titleText, subtitleText,
          messageText, detailText);
    }
    // getResourceName turns the failing id into its resource name for the message; throwing
    // instead of returning null means callers never receive a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
