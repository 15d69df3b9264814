/*
 * Collects a history screen's views under a RelativeLayout root: a RecyclerView list, a
 * BottomSpacedNestedScrollView, an image, two FrameLayouts and a nested LayoutTutorialBinding.
 * bind checks the six ids in turn, wraps the tutorial child in its own binding, and throws with
 * the resource name of the first id it cannot find.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.BottomSpacedNestedScrollView;

public final class FragmentTranslationHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final BottomSpacedNestedScrollView scrollView;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final FrameLayout headerFrame;

  @NonNull
  public final FrameLayout footerFrame;

  /**
   * The tutorial is held as a binding rather than a View, so its layout's children are reached
   * through that binding.
   */
  @NonNull
  public final LayoutTutorialBinding tutorial;

  private FragmentTranslationHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView historyList, @NonNull BottomSpacedNestedScrollView scrollView,
      @NonNull ImageView emptyIcon, @NonNull FrameLayout headerFrame,
      @NonNull FrameLayout footerFrame, @NonNull LayoutTutorialBinding tutorial) {
    this.rootLayout = rootView;
    this.historyList = historyList;
    this.scrollView = scrollView;
    this.emptyIcon = emptyIcon;
    this.headerFrame = headerFrame;
    this.footerFrame = footerFrame;
    this.tutorial = tutorial;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentTranslationHistoryBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failing lookup, and the lookups after it are skipped.
    missingId: {
      id = R.id.n0;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.w0;
      BottomSpacedNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.D0;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.n2;
      FrameLayout headerFrame = ViewBindings.findChildViewById(rootView, id);
      if (headerFrame == null) {
        break missingId;
      }

      id = R.id.O2;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      id = R.id.U3;
      // The tutorial child is first fetched as a plain View, so its absence is reported like any
      // other missing view before LayoutTutorialBinding.bind runs.
      View tutorial = ViewBindings.findChildViewById(rootView, id);
      if (tutorial == null) {
        break missingId;
      }
      LayoutTutorialBinding binding_tutorial = LayoutTutorialBinding.bind(tutorial);

      // The binding is built only after all six lookups succeed; the root is cast to
      // RelativeLayout.
      return new FragmentTranslationHistoryBinding((RelativeLayout) rootView, historyList,
          scrollView, emptyIcon, headerFrame, footerFrame, binding_tutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
