/*
 * Binds a settings screen under a ConstraintLayout root. bind resolves an AppBarLayout, a
 * RecyclerView, two TextViews, a Toolbar and a LinearLayout by id and passes them to the private
 * constructor. Lookups go in a fixed order, and the first null result ends the search with a
 * NullPointerException naming that id. The root is not kept in a public field; it is reachable
 * only through getRoot, typed as ConstraintLayout.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.aldatix.pocketalk.android.R;

public final class FragmentAppLanguageSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Several parameters share a type: titleTextView and subtitleTextView are both TextView. The
   * argument order in bind must match this list, or the two would be bound the wrong way round
   * without any compile error.
   */
  private FragmentAppLanguageSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull TextView subtitleTextView, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.recyclerView = recyclerView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.subtitleTextView = subtitleTextView;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is cast only in the final constructor call, after all six lookups. A root that is not
   * a ConstraintLayout therefore surfaces as ClassCastException only when every child exists.
   */
  @NonNull
  public static FragmentAppLanguageSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id still naming it, so for example a missing R.id.F3
    // is reported even though the app bar, list and title were found.
    missingId: {
      id = R.id.p;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.L2;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.u3;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.F3;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The second TextView lookup: its id differs from R.id.u3, and the two results go to
      // separate fields, so swapping the ids would silently exchange title and subtitle.
      id = R.id.J3;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.O3;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order; the root cast here is the first
      // and only time its type is checked.
      return new FragmentAppLanguageSettingsBinding((ConstraintLayout) rootView, appBarLayout,
          recyclerView, titleTextView, toolbar, subtitleTextView, linearLayout);
    }
    // Looks up the resource name of the id that failed, so the exception text identifies the
    // missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
