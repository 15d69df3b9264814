/*
 * Binds the menu container layout, which holds a fragment container, a constraint layout and two
 * included layouts wrapped in their own bindings. inflate produces the root and passes it to bind.
 * bind requires each view in turn and otherwise throws a NullPointerException that names the first
 * missing id.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.insets.ProtectionLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

/**
 * View binding for the menu container activity layout.
 */
public final class ActivityMenuContainerBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  private final ProtectionLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public final LayoutVoiceInputBinding voiceInputLayout;

  public final ProgressLayoutBinding progressLayout;

  public final ConstraintLayout constraintContainer;

  /**
   * Points at the root itself, the same instance getRoot returns.
   */
  public final ProtectionLayout insetsLayout;

  private ActivityMenuContainerBinding(ProtectionLayout rootView,
      FragmentContainerView fragmentContainer, LayoutVoiceInputBinding voiceInputLayout,
      ProgressLayoutBinding progressLayout, ConstraintLayout constraintContainer,
      ProtectionLayout insetsLayout) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.voiceInputLayout = voiceInputLayout;
    this.progressLayout = progressLayout;
    this.constraintContainer = constraintContainer;
    this.insetsLayout = insetsLayout;
  }

  @Override
  public ProtectionLayout getRoot() {
    return rootView;
  }

  public static ActivityMenuContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMenuContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout's own root for bind. When
    // attachToParent is true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs four lookups in order. The included layouts at R.id.K1 and R.id.P1 are bound by their own
   * classes, which may throw for their own missing children.
   */
  public static ActivityMenuContainerBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.p0;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.K1;
      View voiceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceInputLayout == null) {
        break missingId;
      }
      LayoutVoiceInputBinding binding_voiceInputLayout = LayoutVoiceInputBinding.bind(voiceInputLayout);

      id = R.id.P1;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      ProgressLayoutBinding binding_progressLayout = ProgressLayoutBinding.bind(progressLayout);

      id = R.id.T2;
      ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      // Only the cast can fail here, throwing ClassCastException when the root is not a
      // ProtectionLayout; id is not changed.
      ProtectionLayout insetsLayout = (ProtectionLayout) rootView;

      // Reached only when all four lookups found a view.
      return new ActivityMenuContainerBinding((ProtectionLayout) rootView, fragmentContainer,
          binding_voiceInputLayout, binding_progressLayout, constraintContainer, insetsLayout);
    }
    // Resolves the id from the first failed lookup to its resource name for the message; an
    // unknown id throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
