/*
 * Binds an inflated layout, whose root is a ProtectionLayout, to one FragmentContainerView found
 * by id, and keeps the root again as container. inflate creates R.layout.h and calls bind, which
 * returns an instance only when the fragment container is found and otherwise throws naming its
 * id.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.insets.ProtectionLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class ActivityFbLauncherBinding implements ViewBinding {
  @NonNull
  private final ProtectionLayout rootView;

  /**
   * Looked up under R.id.v1, the only id this binding searches for.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * The same object as rootView, set by cast rather than lookup.
   */
  @NonNull
  public final ProtectionLayout container;

  private ActivityFbLauncherBinding(@NonNull ProtectionLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ProtectionLayout container) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.container = container;
  }

  @Override
  @NonNull
  public ProtectionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFbLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFbLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view manually when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFbLauncherBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If R.id.v1 is not found, the break leaves id equal to R.id.v1, which is the only id that can
    // appear in the error.
    missingId: {
      id = R.id.v1;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // A root that is not a ProtectionLayout throws ClassCastException here, after the fragment
      // container was found.
      ProtectionLayout container = (ProtectionLayout) rootView;

      return new ActivityFbLauncherBinding((ProtectionLayout) rootView, fragmentContainer,
          container);
    }
    // getResourceName converts R.id.v1 to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
