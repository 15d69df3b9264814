/*
 * Wraps a single root view and returns it from getRoot, with no child fields and no inflate or
 * bind factories.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityContainerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityContainerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
