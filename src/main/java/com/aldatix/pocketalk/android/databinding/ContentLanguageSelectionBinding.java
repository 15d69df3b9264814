/*
 * Binds a screen holding a TabLayout and a ViewPager2 under a RelativeLayout root, stored as both
 * rootView and relativeLayout. bind casts the root first, then looks up the two children by id,
 * and throws a NullPointerException naming the first missing one.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.aldatix.pocketalk.android.R;

public final class ContentLanguageSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private ContentLanguageSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeLayout, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.relativeLayout = relativeLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Expects an already inflated tree whose root is a RelativeLayout containing R.id.o3 and
   * R.id.b5.
   */
  @NonNull
  public static ContentLanguageSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast needs no id and never breaks out of the block. This keeps id definitely assigned
      // on every path that reaches the error message below, as Java requires. A wrong root type
      // throws ClassCastException before either lookup runs.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.o3;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.b5;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so rootView and relativeLayout are the
      // same object.
      return new ContentLanguageSelectionBinding((RelativeLayout) rootView, relativeLayout,
          tabLayout, viewPager);
    }
    // Names the missing child by its resource name rather than its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
