/*
 * Wraps a single root view with no child references; getRoot returns the View given to the private
 * constructor unchanged.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentLowerBgBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentLowerBgBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
