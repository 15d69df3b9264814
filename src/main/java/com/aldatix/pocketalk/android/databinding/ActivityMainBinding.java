/*
 * Binds the main screen layout. After inflation, bind finds each required descendant by id in a
 * fixed order, wraps four included layouts in their own binding objects, and stores everything in
 * final fields of one instance. Any missing view stops binding with a NullPointerException that
 * names the first absent id. The root must be a ProtectionLayout, which getRoot and insetsLayout
 * both return.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.insets.ProtectionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.util.VisibilityListenableImageView;
import com.aldatix.pocketalk.android.view.NonTouchAbleToolBar;

/**
 * View binding for the main activity layout.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  private final ProtectionLayout rootView;

  public final RelativeLayout mainLayout;

  public final FrameLayout frameContainer;

  public final VisibilityListenableImageView visibilityImage;

  public final AppCompatImageView firstIcon;

  public final AppCompatImageView secondIcon;

  /**
   * Binding objects for included layouts are held instead of their root views; the included
   * children are reached through these.
   */
  public final LayoutVoiceInputBinding voiceInputLayout;

  public final ProgressLayoutBinding progressLayout;

  public final MainActivityContainerBinding mainActivityContainer;

  public final RelativeLayout contentLayout;

  public final CoordinatorLayout coordinatorLayout;

  /**
   * Same object as getRoot's result, not a separate child view.
   */
  public final ProtectionLayout insetsLayout;

  public final TextView statusText;

  public final RelativeLayout headerLayout;

  public final NonTouchAbleToolBar toolbar;

  public final MenuTopSheetBinding menuTopSheet;

  /**
   * Called only from bind once all lookups succeeded, so no argument is null.
   */
  private ActivityMainBinding(ProtectionLayout rootView, RelativeLayout mainLayout,
      FrameLayout frameContainer, VisibilityListenableImageView visibilityImage,
      AppCompatImageView firstIcon, AppCompatImageView secondIcon,
      LayoutVoiceInputBinding voiceInputLayout, ProgressLayoutBinding progressLayout,
      MainActivityContainerBinding mainActivityContainer, RelativeLayout contentLayout,
      CoordinatorLayout coordinatorLayout, ProtectionLayout insetsLayout, TextView statusText,
      RelativeLayout headerLayout, NonTouchAbleToolBar toolbar, MenuTopSheetBinding menuTopSheet) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.frameContainer = frameContainer;
    this.visibilityImage = visibilityImage;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.voiceInputLayout = voiceInputLayout;
    this.progressLayout = progressLayout;
    this.mainActivityContainer = mainActivityContainer;
    this.contentLayout = contentLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.insetsLayout = insetsLayout;
    this.statusText = statusText;
    this.headerLayout = headerLayout;
    this.toolbar = toolbar;
    this.menuTopSheet = menuTopSheet;
  }

  /**
   * Returns ProtectionLayout instead of ViewBinding's View type, so callers need no cast.
   */
  @Override
  public ProtectionLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates without a parent and leaves the result unattached.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the inflater returns the new root rather than the parent. A
    // given parent still supplies layout parameters, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.j, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws for a missing view rather than returning null, so a successful result always has every
   * field set. Ids are checked in the order written, and the search covers rootView's descendants.
   */
  public static ActivityMainBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.q;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.x;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // The assignment casts the found view to the local's type, so a view of another class under
      // this id throws ClassCastException instead of taking the missing-view path.
      id = R.id.j1;
      VisibilityListenableImageView visibilityImage = ViewBindings.findChildViewById(rootView, id);
      if (visibilityImage == null) {
        break missingId;
      }

      id = R.id.m1;
      AppCompatImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.o1;
      AppCompatImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.K1;
      View voiceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceInputLayout == null) {
        break missingId;
      }
      // A required view missing inside the included layout makes this nested bind throw its own
      // exception, which does not pass through the labelled block.
      LayoutVoiceInputBinding binding_voiceInputLayout = LayoutVoiceInputBinding.bind(voiceInputLayout);

      id = R.id.P1;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      ProgressLayoutBinding binding_progressLayout = ProgressLayoutBinding.bind(progressLayout);

      id = R.id.p2;
      View mainActivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainActivityContainer == null) {
        break missingId;
      }
      MainActivityContainerBinding binding_mainActivityContainer = MainActivityContainerBinding.bind(mainActivityContainer);

      id = R.id.T2;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.U2;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // The root cast does not change id, so the root can never be reported as missing. A root of
      // another type throws ClassCastException here, after the lookups above but before the ones
      // below.
      ProtectionLayout insetsLayout = (ProtectionLayout) rootView;

      id = R.id.x3;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.I3;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.N3;
      NonTouchAbleToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.S3;
      View menuTopSheet = ViewBindings.findChildViewById(rootView, id);
      if (menuTopSheet == null) {
        break missingId;
      }
      // Bound last, so a missing top sheet is reported only after every other view has been found.
      MenuTopSheetBinding binding_menuTopSheet = MenuTopSheetBinding.bind(menuTopSheet);

      return new ActivityMainBinding((ProtectionLayout) rootView, mainLayout, frameContainer,
          visibilityImage, firstIcon, secondIcon, binding_voiceInputLayout, binding_progressLayout,
          binding_mainActivityContainer, contentLayout, coordinatorLayout, insetsLayout, statusText,
          headerLayout, toolbar, binding_menuTopSheet);
    }
    // Converts the numeric id left by the break into its resource name, so the message shows a
    // package:id/entry name instead of a raw integer. An id unknown to the resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
