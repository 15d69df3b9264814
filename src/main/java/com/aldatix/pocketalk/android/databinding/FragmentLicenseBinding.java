/*
 * Binds the license screen layout: a progress indicator, a nested toolbar binding and a WebView.
 * bind finds each by id below the supplied root and turns the toolbar view into a
 * SettingsToolbarBinding. It throws a NullPointerException naming the first id it cannot find.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class FragmentLicenseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCircularProgress progressBar;

  @NonNull
  public final SettingsToolbarBinding toolbar;

  @NonNull
  public final WebView webView;

  private FragmentLicenseBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCircularProgress progressBar, @NonNull SettingsToolbarBinding toolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.e2;
      MaterialCircularProgress progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.H3;
      // Fetched as a plain View because only its presence is checked here.
      // SettingsToolbarBinding.bind builds the nested binding from it, and anything that method
      // throws is not caught by this bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SettingsToolbarBinding binding_toolbar = SettingsToolbarBinding.bind(toolbar);

      id = R.id.f5;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a RelativeLayout fails
      // this cast with ClassCastException.
      return new FragmentLicenseBinding((RelativeLayout) rootView, progressBar, binding_toolbar,
          webView);
    }
    // The message carries the resource name of the id being looked up when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
