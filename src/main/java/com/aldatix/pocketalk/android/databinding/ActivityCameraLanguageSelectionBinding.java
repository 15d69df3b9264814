/*
 * Holds typed references to the views of one inflated layout whose root is a ProtectionLayout,
 * including two nested bindings for included sub-layouts. Both inflate overloads inflate
 * R.layout.d and pass the result to bind, which can also be called directly on a root that is
 * already inflated. bind looks up twelve child ids in a fixed order and throws on the first one it
 * cannot find, so a constructed instance has every field set. All fields are final and assigned
 * once in the private constructor.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.insets.ProtectionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.aldatix.pocketalk.android.R;

public final class ActivityCameraLanguageSelectionBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and it is the same object as the public container field.
   */
  @NonNull
  private final ProtectionLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageButton imageButton;

  /**
   * Binding for an included sub-layout, built by that layout's own bind from the view found under
   * R.id.t1.
   */
  @NonNull
  public final ContentLanguageSelectionBinding content;

  @NonNull
  public final LayoutLanguageVoiceInputBinding voiceInput;

  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * Same instance as rootView: bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ProtectionLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup
   * returned non-null.
   */
  private ActivityCameraLanguageSelectionBinding(@NonNull ProtectionLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FrameLayout frame, @NonNull ImageButton imageButton,
      @NonNull ContentLanguageSelectionBinding content,
      @NonNull LayoutLanguageVoiceInputBinding voiceInput,
      @NonNull RelativeLayout mainLayout, @NonNull ProtectionLayout container,
      @NonNull TextView titleText, @NonNull Toolbar toolbar, @NonNull RelativeLayout bottomLayout,
      @NonNull TextView subtitleText, @NonNull TextView hintText,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.frame = frame;
    this.imageButton = imageButton;
    this.content = content;
    this.voiceInput = voiceInput;
    this.mainLayout = mainLayout;
    this.container = container;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.bottomLayout = bottomLayout;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ProtectionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with attach false, so the root is inflated detached and without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching and adds the view itself below; passing
    // parent still lets the inflater build layout params from it. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraLanguageSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Labelled block: id is set before each search, so a break leaves id holding the view that was
    // not found. For example, if R.id.q0 is absent, the block exits with id equal to R.id.q0, and
    // the lookups from R.id.i1 onward never run.
    missingId: {
      id = R.id.r;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.q0;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.i1;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.t1;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The included layout is bound against the found view, so its own children are searched
      // beneath that view only.
      ContentLanguageSelectionBinding binding_content = ContentLanguageSelectionBinding.bind(content);

      id = R.id.u1;
      View voiceInput = ViewBindings.findChildViewById(rootView, id);
      if (voiceInput == null) {
        break missingId;
      }
      LayoutLanguageVoiceInputBinding binding_voiceInput = LayoutLanguageVoiceInputBinding.bind(voiceInput);

      id = R.id.T2;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // A cast instead of a lookup: a root of any other type fails here with ClassCastException,
      // and only after the six lookups before it have succeeded.
      ProtectionLayout container = (ProtectionLayout) rootView;

      id = R.id.u3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.F3;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.G3;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.J3;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.M3;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.O3;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      return new ActivityCameraLanguageSelectionBinding((ProtectionLayout) rootView, appBar, frame,
          imageButton, binding_content, binding_voiceInput, mainLayout, container, titleText,
          toolbar, bottomLayout, subtitleText, hintText, linearLayout);
    }
    // Reached only by a break. getResourceName turns the recorded int into its resource name, so
    // the message names the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
