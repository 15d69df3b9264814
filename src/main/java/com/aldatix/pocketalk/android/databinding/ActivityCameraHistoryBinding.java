/*
 * Gives typed access to the views of one layout resource whose root is a ProtectionLayout. inflate
 * creates the tree, attaches it to parent only when asked, and passes it to bind. bind looks up
 * five children by ID in a fixed order. The first lookup that returns null stops the search and
 * causes a NullPointerException naming that ID; otherwise a binding holding every view is
 * returned.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.insets.ProtectionLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class ActivityCameraHistoryBinding implements ViewBinding {
  private final ProtectionLayout rootView;

  public final ImageButton backButton;

  public final LinearLayout emptyLayout;

  public final MaterialCircularProgress loadingProgress;

  public final RelativeLayout contentLayout;

  /**
   * Same instance as rootView, obtained by cast.
   */
  public final ProtectionLayout insetsLayout;

  public final RecyclerView historyList;

  private ActivityCameraHistoryBinding(ProtectionLayout rootView,
      ImageButton backButton, LinearLayout emptyLayout,
      MaterialCircularProgress loadingProgress, RelativeLayout contentLayout,
      ProtectionLayout insetsLayout, RecyclerView historyList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyLayout = emptyLayout;
    this.loadingProgress = loadingProgress;
    this.contentLayout = contentLayout;
    this.insetsLayout = insetsLayout;
    this.historyList = historyList;
  }

  @Override
  public ProtectionLayout getRoot() {
    return rootView;
  }

  public static ActivityCameraHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null.
   */
  public static ActivityCameraHistoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the view; parent only informs the layout parameters.
    View root = inflater.inflate(R.layout.c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCameraHistoryBinding bind(View rootView) {
    // Every required view must be present; the first missing one is reported by its ID.
    int id;
    // After a break, id still holds the ID that failed: if historyList is missing, the first four
    // lookups succeed and the exception names the list's ID.
    missingId: {
      id = R.id.L0;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.P1;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.H2;
      MaterialCircularProgress loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.T2;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // rootView must be a ProtectionLayout, or this cast throws ClassCastException.
      ProtectionLayout insetsLayout = (ProtectionLayout) rootView;

      id = R.id.X2;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      // rootView is cast again for the root field.
      return new ActivityCameraHistoryBinding((ProtectionLayout) rootView, backButton, emptyLayout,
          loadingProgress, contentLayout, insetsLayout, historyList);
    }
    // Resource name of the missing ID, used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
