/*
 * Binds one inflated layout whose root is a ProtectionLayout to seven final fields, including a
 * custom MaterialCircularProgress. The inflate overloads inflate R.layout.e and hand the root to
 * bind, which checks six ids in order and throws on the first one missing. The remaining field,
 * container, is the root itself, so a returned instance never holds a null field.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.insets.ProtectionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class ActivityCameraPictureBinding implements ViewBinding {
  @NonNull
  private final ProtectionLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final MaterialCircularProgress progress;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ProtectionLayout container;

  @NonNull
  public final RelativeLayout overlayLayout;

  /**
   * Private constructor: bind calls it only after every lookup has succeeded.
   */
  private ActivityCameraPictureBinding(@NonNull ProtectionLayout rootView,
      @NonNull ImageView imageView, @NonNull ImageButton imageButton,
      @NonNull LinearLayout bottomBar, @NonNull MaterialCircularProgress progress,
      @NonNull RelativeLayout topLayout, @NonNull ProtectionLayout container,
      @NonNull RelativeLayout overlayLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageButton = imageButton;
    this.bottomBar = bottomBar;
    this.progress = progress;
    this.topLayout = topLayout;
    this.container = container;
    this.overlayLayout = overlayLayout;
  }

  @Override
  @NonNull
  public ProtectionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the view is added manually below; a true attachToParent requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraPictureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // On each break, id holds the id of the view that was not found. Ids such as R.id.i1, R.id.P1,
    // R.id.H2 and R.id.T2 also appear in sibling bindings, and because each search starts at this
    // rootView they resolve within this layout only.
    missingId: {
      id = R.id.O0;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.i1;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.P1;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.H2;
      MaterialCircularProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.T2;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The root doubles as container; if the root is not a ProtectionLayout, this cast throws
      // before R.id.H3 is checked.
      ProtectionLayout container = (ProtectionLayout) rootView;

      id = R.id.H3;
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      return new ActivityCameraPictureBinding((ProtectionLayout) rootView, imageView, imageButton,
          bottomBar, progress, topLayout, container, overlayLayout);
    }
    // For example, a missing R.id.H3 leaves id at that value, and the NullPointerException message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
