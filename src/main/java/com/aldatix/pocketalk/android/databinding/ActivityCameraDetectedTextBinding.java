/*
 * Gives typed access to the views of one layout resource rooted at a ProtectionLayout, including
 * one nested binding for an included popup. inflate creates the tree without letting the inflater
 * attach it, adds it to the parent only on request, and then calls bind. bind checks nine children
 * by ID in a fixed order and binds the popup subtree through LayoutPopupCameraBinding. It throws a
 * NullPointerException naming the first missing ID.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.insets.ProtectionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class ActivityCameraDetectedTextBinding implements ViewBinding {
  private final ProtectionLayout rootView;

  /**
   * Nested binding for the popup subtree rather than a plain view.
   */
  public final LayoutPopupCameraBinding popupLayout;

  public final ImageButton backButton;

  public final LinearLayout leftLayout;

  public final RelativeLayout contentLayout;

  public final ImageButton micButton;

  public final LinearLayout bottomLayout;

  public final MaterialCircularProgress loadingProgress;

  public final RelativeLayout overlayLayout;

  /**
   * Refers to the root view itself.
   */
  public final ProtectionLayout insetsLayout;

  public final RelativeLayout footerLayout;

  private ActivityCameraDetectedTextBinding(ProtectionLayout rootView,
      LayoutPopupCameraBinding popupLayout, ImageButton backButton,
      LinearLayout leftLayout, RelativeLayout contentLayout,
      ImageButton micButton, LinearLayout bottomLayout,
      MaterialCircularProgress loadingProgress, RelativeLayout overlayLayout,
      ProtectionLayout insetsLayout, RelativeLayout footerLayout) {
    this.rootView = rootView;
    this.popupLayout = popupLayout;
    this.backButton = backButton;
    this.leftLayout = leftLayout;
    this.contentLayout = contentLayout;
    this.micButton = micButton;
    this.bottomLayout = bottomLayout;
    this.loadingProgress = loadingProgress;
    this.overlayLayout = overlayLayout;
    this.insetsLayout = insetsLayout;
    this.footerLayout = footerLayout;
  }

  @Override
  public ProtectionLayout getRoot() {
    return rootView;
  }

  public static ActivityCameraDetectedTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true.
   */
  public static ActivityCameraDetectedTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build fitting layout parameters; the false
    // argument keeps it from attaching.
    View root = inflater.inflate(R.layout.b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCameraDetectedTextBinding bind(View rootView) {
    // Every required view must be present; the first missing one is reported by its ID.
    int id;
    // Each break leaves id at the ID that failed, so the code after the block can name it. If,
    // say, the mic button is missing, the four earlier lookups succeed and the footer is never
    // searched.
    missingId: {
      id = R.id.h0;
      // Found as a plain View first; a missing popup root breaks out before the nested bind runs.
      View popupLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupLayout == null) {
        break missingId;
      }
      // The nested bind checks the popup's own children; anything it throws passes straight out of
      // this method.
      LayoutPopupCameraBinding binding_popupLayout = LayoutPopupCameraBinding.bind(popupLayout);

      id = R.id.G0;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.P0;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.V0;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.i1;
      ImageButton micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.P1;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.H2;
      MaterialCircularProgress loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.T2;
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      // Taken from the root by cast, so no ID check is needed.
      ProtectionLayout insetsLayout = (ProtectionLayout) rootView;

      id = R.id.H3;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Reached only after all nine lookups have succeeded.
      return new ActivityCameraDetectedTextBinding((ProtectionLayout) rootView, binding_popupLayout,
          backButton, leftLayout, contentLayout, micButton, bottomLayout, loadingProgress,
          overlayLayout, insetsLayout, footerLayout);
    }
    // Turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
