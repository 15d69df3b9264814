package com.aldatix.pocketalk.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only the root view of its layout and exposes no child views; getRoot returns exactly the
 * view the constructor stored.
 */
public final class TopBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TopBarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
