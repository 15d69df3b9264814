/*
 * Gives typed access to the views of one layout resource, which has a ProtectionLayout as its
 * root. inflate builds the view tree, optionally attaches it to a parent, and hands the root to
 * bind. bind looks up each required child by ID in a fixed order. It either returns a binding
 * holding every view or throws a NullPointerException naming the first ID it could not find. All
 * fields are final and are set once in the private constructor.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.insets.ProtectionLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

/**
 * Implements ViewBinding, whose getRoot returns the inflated root.
 */
public final class ActivityAlbumViewBinding implements ViewBinding {
  private final ProtectionLayout rootView;

  public final AppBarLayout appBarLayout;

  public final RelativeLayout headerLayout;

  public final ImageButton backButton;

  public final ImageView coverImage;

  public final ImageView thumbnailImage;

  public final ImageView shareImage;

  public final MaterialCircularProgress loadingProgress;

  public final RelativeLayout contentLayout;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an ID lookup.
   */
  public final ProtectionLayout insetsLayout;

  public final RecyclerView albumList;

  public final TextView titleText;

  public final TextView subtitleText;

  public final Toolbar toolbar;

  public final RelativeLayout emptyLayout;

  public final TextView emptyText;

  public final LinearLayout bottomLayout;

  public final TextView bottomText;

  /**
   * Private: only bind creates instances, and only after every lookup has succeeded.
   */
  private ActivityAlbumViewBinding(ProtectionLayout rootView,
      AppBarLayout appBarLayout, RelativeLayout headerLayout,
      ImageButton backButton, ImageView coverImage,
      ImageView thumbnailImage, ImageView shareImage,
      MaterialCircularProgress loadingProgress, RelativeLayout contentLayout,
      ProtectionLayout insetsLayout, RecyclerView albumList,
      TextView titleText, TextView subtitleText, Toolbar toolbar,
      RelativeLayout emptyLayout, TextView emptyText,
      LinearLayout bottomLayout, TextView bottomText) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.headerLayout = headerLayout;
    this.backButton = backButton;
    this.coverImage = coverImage;
    this.thumbnailImage = thumbnailImage;
    this.shareImage = shareImage;
    this.loadingProgress = loadingProgress;
    this.contentLayout = contentLayout;
    this.insetsLayout = insetsLayout;
    this.albumList = albumList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.bottomLayout = bottomLayout;
    this.bottomText = bottomText;
  }

  @Override
  public ProtectionLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  public static ActivityAlbumViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since it is then used to add the view.
   */
  public static ActivityAlbumViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while never letting the inflater attach lets the parent supply layout
    // parameters; attaching, if requested, happens separately below.
    View root = inflater.inflate(R.layout.a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated tree lacks any required view.
    return bind(root);
  }

  /**
   * rootView must be a ProtectionLayout; it is cast both for the root and for insetsLayout.
   */
  public static ActivityAlbumViewBinding bind(View rootView) {
    // Every required view must be present; the first missing one is reported by its ID.
    int id;
    // Labeled block: each failed lookup breaks out with id still set to the ID just tried, which
    // skips the return and reaches the throw. For example, if the back button is missing, the app
    // bar and header lookups succeed, the third break leaves id at the back button's ID, and no
    // later view is searched.
    missingId: {
      id = R.id.q;
      // findChildViewById returns null when no view under rootView has this ID.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.d0;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.i1;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.k1;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.l1;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.n1;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.H2;
      MaterialCircularProgress loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.T2;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // This step does no lookup, so it can never break out of the block.
      ProtectionLayout insetsLayout = (ProtectionLayout) rootView;

      id = R.id.X2;
      RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }

      id = R.id.u3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.x3;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.F3;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.G3;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.J3;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.O3;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.N4;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have succeeded.
      return new ActivityAlbumViewBinding((ProtectionLayout) rootView, appBarLayout, headerLayout,
          backButton, coverImage, thumbnailImage, shareImage, loadingProgress, contentLayout,
          insetsLayout, albumList, titleText, subtitleText, toolbar, emptyLayout, emptyText,
          bottomLayout, bottomText);
    }
    // Resolves the numeric ID to its resource name, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
