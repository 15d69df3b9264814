/*
 * Wraps a single root View with no child lookups; getRoot returns it, and the private constructor
 * is the only place it is set.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentUpperBgBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentUpperBgBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
