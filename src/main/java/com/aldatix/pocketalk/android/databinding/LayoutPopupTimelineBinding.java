/*
 * Wraps a plain View as a ViewBinding root with no child fields; the private constructor is the
 * only way an instance is made.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutPopupTimelineBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutPopupTimelineBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
