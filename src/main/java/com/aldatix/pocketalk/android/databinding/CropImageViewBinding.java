/*
 * Holds only a root View, set once by the private constructor and returned by getRoot; no child
 * views are resolved or stored.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CropImageViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private CropImageViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
