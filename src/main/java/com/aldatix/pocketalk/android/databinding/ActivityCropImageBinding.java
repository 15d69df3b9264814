/*
 * Binds an inflated layout whose root is a ProtectionLayout to fourteen child fields, among them a
 * CropSelectedImageView and a MaterialCircularProgress. inflate creates R.layout.f and passes the
 * root to bind. bind runs thirteen id lookups in a fixed order and throws on the first one
 * missing, and it fills container by casting the root. Because the constructor is private and only
 * bind calls it, every public field of a returned instance is non-null and never reassigned.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.insets.ProtectionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.camera.cropimage.CropSelectedImageView;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class ActivityCropImageBinding implements ViewBinding {
  @NonNull
  private final ProtectionLayout rootView;

  @NonNull
  public final RelativeLayout cropLayout;

  @NonNull
  public final ImageButton backButton;

  /**
   * Custom view type from the app's crop package, located by R.id.K0 in bind.
   */
  @NonNull
  public final CropSelectedImageView cropView;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final MaterialCircularProgress progress;

  /**
   * Same object as rootView; bind takes it by cast, with no id lookup.
   */
  @NonNull
  public final ProtectionLayout container;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ActivityCropImageBinding(@NonNull ProtectionLayout rootView,
      @NonNull RelativeLayout cropLayout, @NonNull ImageButton backButton,
      @NonNull CropSelectedImageView cropView, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull MaterialCircularProgress progress,
      @NonNull ProtectionLayout container, @NonNull ImageButton leftButton,
      @NonNull LinearLayout leftPanel, @NonNull ImageButton rightButton,
      @NonNull LinearLayout rightPanel, @NonNull RelativeLayout footerLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.cropLayout = cropLayout;
    this.backButton = backButton;
    this.cropView = cropView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.progress = progress;
    this.container = container;
    this.leftButton = leftButton;
    this.leftPanel = leftPanel;
    this.rightButton = rightButton;
    this.rightPanel = rightPanel;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ProtectionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from the parent
    // without adding it; the addView below does the attaching. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before each search, so on break it names the first absent view. Example: if
    // R.id.z and R.id.i0 are found but R.id.K0 is not, the block exits with id equal to R.id.K0,
    // and the ten lookups after it are skipped.
    missingId: {
      id = R.id.z;
      RelativeLayout cropLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropLayout == null) {
        break missingId;
      }

      id = R.id.i0;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.K0;
      CropSelectedImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.P1;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.A2;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.H2;
      MaterialCircularProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast sits between the R.id.H2 and R.id.V2 lookups, so a root of the wrong type is
      // reported only after the six earlier views were found, and as ClassCastException rather
      // than the missing-view error.
      ProtectionLayout container = (ProtectionLayout) rootView;

      id = R.id.V2;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.W2;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.Y2;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.g3;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.l3;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.Z3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.y4;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ActivityCropImageBinding((ProtectionLayout) rootView, cropLayout, backButton,
          cropView, leftLayout, rightLayout, progress, container, leftButton, leftPanel,
          rightButton, rightPanel, footerLayout, titleText, subtitleText);
    }
    // Runs only after a break; getResourceName turns the int id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
