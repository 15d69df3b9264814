/*
 * Binds a RelativeLayout root to a required AppCompatImageView and a required FrameLayout. bind
 * looks up the icon first and then the container, and the first absent one ends the search with a
 * NullPointerException naming its resource ID.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class MainActivityContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView iconView;

  /**
   * contentContainer is typed FrameLayout, so the child with this ID must be a FrameLayout or a
   * subclass.
   */
  @NonNull
  public final FrameLayout contentContainer;

  private MainActivityContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull FrameLayout contentContainer) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.b1;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.q2;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      return new MainActivityContainerBinding((RelativeLayout) rootView, iconView,
          contentContainer);
    }
    // Because id was last written by the failed lookup, an absent icon reports the icon's ID and
    // the container is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
