/*
 * Wraps the inflated language selection layout and exposes its required child views as final
 * fields, so callers reach them without repeated id lookups. Both inflate overloads inflate the
 * layout and hand the root to bind. bind looks up each id in a fixed order, binds two included
 * sub-layouts through their own binding classes, and builds the object only after every view is
 * found. The first missing view aborts binding with a NullPointerException that names that view's
 * resource id. The root must also be a ProtectionLayout, which getRoot and the insetsLayout field
 * both return.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.insets.ProtectionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.aldatix.pocketalk.android.R;

/**
 * View binding for the language selection activity layout.
 */
public final class ActivityLanguageSelectionBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  private final ProtectionLayout rootView;

  public final AppBarLayout appBar;

  public final ImageButton closeButton;

  public final TextView titleText;

  public final FrameLayout contentContainer;

  public final ImageButton micButton;

  public final ImageButton speakerButton;

  /**
   * Holds the binding of the included content layout rather than its raw view; that layout's
   * children are reached through its own fields.
   */
  public final ContentLanguageSelectionBinding contentLanguageSelection;

  public final LayoutLanguageVoiceInputBinding voiceInputLayout;

  public final RelativeLayout mainLayout;

  /**
   * Refers to the same object as getRoot's result, because bind assigns the cast root view here
   * instead of looking up a child.
   */
  public final ProtectionLayout insetsLayout;

  public final TextView statusText;

  public final Toolbar toolbar;

  public final RelativeLayout headerLayout;

  public final TextView firstLabel;

  public final TextView secondLabel;

  public final TextView thirdLabel;

  public final TextView fourthLabel;

  public final LinearLayout listLayout;

  public final TextView footerText;

  /**
   * Only bind calls this, after every lookup succeeded, so each argument is non-null; the fields
   * are stored as given with no further checks.
   */
  private ActivityLanguageSelectionBinding(ProtectionLayout rootView, AppBarLayout appBar,
      ImageButton closeButton, TextView titleText, FrameLayout contentContainer,
      ImageButton micButton, ImageButton speakerButton,
      ContentLanguageSelectionBinding contentLanguageSelection,
      LayoutLanguageVoiceInputBinding voiceInputLayout, RelativeLayout mainLayout,
      ProtectionLayout insetsLayout, TextView statusText, Toolbar toolbar,
      RelativeLayout headerLayout, TextView firstLabel, TextView secondLabel, TextView thirdLabel,
      TextView fourthLabel, LinearLayout listLayout, TextView footerText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.contentContainer = contentContainer;
    this.micButton = micButton;
    this.speakerButton = speakerButton;
    this.contentLanguageSelection = contentLanguageSelection;
    this.voiceInputLayout = voiceInputLayout;
    this.mainLayout = mainLayout;
    this.insetsLayout = insetsLayout;
    this.statusText = statusText;
    this.toolbar = toolbar;
    this.headerLayout = headerLayout;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.listLayout = listLayout;
    this.footerText = footerText;
  }

  /**
   * Narrows ViewBinding's View return type to ProtectionLayout, so callers need no cast.
   */
  @Override
  public ProtectionLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout parameters from a
   * parent, and the caller must add the root to a view tree itself.
   */
  public static ActivityLanguageSelectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLanguageSelectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because the inflater would otherwise
    // return the parent instead of the new root. The root is added afterwards, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.i, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires every id below to be present among rootView's descendants, and rootView itself to be
   * a ProtectionLayout. Lookups run in the order written, so only the first missing view is
   * reported even when several are absent.
   */
  public static ActivityLanguageSelectionBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.r;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Each step stores the id before looking it up, so a break reports that id. For example, if
      // R.id.r is found but R.id.j0 is not, id still holds R.id.j0 when control leaves the block.
      id = R.id.j0;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.l0;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.q0;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.E0;
      ImageButton micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.i1;
      ImageButton speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.t1;
      View contentLanguageSelection = ViewBindings.findChildViewById(rootView, id);
      if (contentLanguageSelection == null) {
        break missingId;
      }
      // The nested bind runs the same check on the included layout's own children and throws its
      // own exception, which propagates unchanged instead of reaching the error path below.
      ContentLanguageSelectionBinding binding_contentLanguageSelection = ContentLanguageSelectionBinding.bind(contentLanguageSelection);

      id = R.id.u1;
      View voiceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceInputLayout == null) {
        break missingId;
      }
      LayoutLanguageVoiceInputBinding binding_voiceInputLayout = LayoutLanguageVoiceInputBinding.bind(voiceInputLayout);

      id = R.id.T2;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so id is left unchanged. A root that is not a
      // ProtectionLayout throws ClassCastException here, before the remaining views are checked.
      ProtectionLayout insetsLayout = (ProtectionLayout) rootView;

      id = R.id.u3;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.F3;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.G3;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.J3;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.K3;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.L3;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = R.id.M3;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.O3;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.V3;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new ActivityLanguageSelectionBinding((ProtectionLayout) rootView, appBar, closeButton,
          titleText, contentContainer, micButton, speakerButton, binding_contentLanguageSelection,
          binding_voiceInputLayout, mainLayout, insetsLayout, statusText, toolbar, headerLayout,
          firstLabel, secondLabel, thirdLabel, fourthLabel, listLayout, footerText);
    }
    // getResourceName returns the id in package:type/entry form and throws
    // Resources.NotFoundException if the resources do not contain the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
