/*
 * Wraps an inflated home screen view tree as typed, non-null references to its child views, so
 * callers do not repeat lookups. The static bind method searches below the given root for each
 * required child by id, in a fixed order. It stops at the first child that is absent and throws a
 * NullPointerException naming it. Otherwise it hands every view to the private constructor. The
 * caller must inflate the layout itself and pass its root view to bind.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

/**
 * Implements ViewBinding so getRoot exposes the top-level RelativeLayout. Every public field is
 * final and set once in the constructor, so a binding never changes which view it points to.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Holds the root passed to bind, already cast to RelativeLayout. It is private and reached only
   * through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * Holds a nested binding for an included layout rather than a plain view. It is built by
   * LayoutTutorialBinding.bind from the child found under its id.
   */
  @NonNull
  public final LayoutTutorialBinding tutorialLayout;

  /**
   * Refers to the same object as rootView, because bind assigns it the cast root instead of
   * searching for a child.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final RelativeLayout navLayout;

  @NonNull
  public final ImageView micImage;

  @NonNull
  public final ImageView speakerImage;

  @NonNull
  public final ImageView helpImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * The constructor is private, so instances come only from bind, which null-checks every argument
   * first. Arguments are stored as given, in the same order as the fields.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout headerLayout, @NonNull RelativeLayout contentLayout,
      @NonNull FrameLayout frameLayout, @NonNull View divider, @NonNull ImageButton backButton,
      @NonNull RelativeLayout topLayout, @NonNull RelativeLayout bottomLayout,
      @NonNull LayoutTutorialBinding tutorialLayout, @NonNull RelativeLayout containerLayout,
      @NonNull RelativeLayout navLayout, @NonNull ImageView micImage,
      @NonNull ImageView speakerImage, @NonNull ImageView helpImage, @NonNull TextView titleText,
      @NonNull LinearLayout menuLayout, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText, @NonNull TextView fourthText,
      @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.frameLayout = frameLayout;
    this.divider = divider;
    this.backButton = backButton;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.tutorialLayout = tutorialLayout;
    this.containerLayout = containerLayout;
    this.navLayout = navLayout;
    this.micImage = micImage;
    this.speakerImage = speakerImage;
    this.helpImage = helpImage;
    this.titleText = titleText;
    this.menuLayout = menuLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a RelativeLayout, since it is cast twice; any other type throws
   * ClassCastException. ViewBindings.findChildViewById searches only below the root, so an id
   * carried by the root itself counts as missing. A view found under an id but of another class
   * than the local variable throws ClassCastException at that assignment.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every break jumps to the error path below with id still holding the failed lookup. A full
    // pass returns from inside the block, so the code after it runs only when a view is missing.
    missingId: {
      // id is assigned before each lookup, so it always names the view being sought when a break
      // fires. For example, if no view has R.id.y, id equals R.id.y and the message names that
      // resource.
      id = R.id.s;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.y;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.S;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.c0;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.v0;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.F0;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.G1;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.H1;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.n2;
      // Looked up as a plain View and only checked for presence here; LayoutTutorialBinding.bind
      // then builds the nested binding from it.
      View tutorialLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind is not caught here and propagates out of this method.
      LayoutTutorialBinding binding_tutorialLayout = LayoutTutorialBinding.bind(tutorialLayout);

      // The root doubles as containerLayout, so no lookup or null check is needed. This cast runs
      // before the remaining lookups, so a root of the wrong type fails here even if later views
      // are missing.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.S2;
      RelativeLayout navLayout = ViewBindings.findChildViewById(rootView, id);
      if (navLayout == null) {
        break missingId;
      }

      id = R.id.c3;
      ImageView micImage = ViewBindings.findChildViewById(rootView, id);
      if (micImage == null) {
        break missingId;
      }

      id = R.id.d3;
      ImageView speakerImage = ViewBindings.findChildViewById(rootView, id);
      if (speakerImage == null) {
        break missingId;
      }

      id = R.id.e3;
      ImageView helpImage = ViewBindings.findChildViewById(rootView, id);
      if (helpImage == null) {
        break missingId;
      }

      id = R.id.J3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.P3;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.p4;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.q4;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.E4;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.F4;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.S4;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The root is cast again for rootView, so it
      // and containerLayout end up as the same object.
      return new FragmentHomeBinding((RelativeLayout) rootView, iconImage, headerLayout,
          contentLayout, frameLayout, divider, backButton, topLayout, bottomLayout,
          binding_tutorialLayout, containerLayout, navLayout, micImage, speakerImage, helpImage,
          titleText, menuLayout, firstText, secondText, thirdText, fourthText, footerLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. An id
    // unknown to these resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; views after it in the lookup order are never
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
