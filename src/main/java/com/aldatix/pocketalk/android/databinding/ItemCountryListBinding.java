/*
 * Holds only a root View for a country list item; no children are bound, and getRoot returns the
 * stored view.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCountryListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemCountryListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
