/*
 * Binds a RelativeLayout root to its one required AppCompatButton child, voiceInputButton. bind
 * looks the button up among the root's descendants and, if it is absent, throws a
 * NullPointerException whose message carries the ID's resource name.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;

public final class LayoutLanguageVoiceInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton voiceInputButton;

  private LayoutLanguageVoiceInputBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton voiceInputButton) {
    this.rootView = rootView;
    this.voiceInputButton = voiceInputButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLanguageVoiceInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.j3;
      AppCompatButton voiceInputButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceInputButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other view type makes this cast throw
      // ClassCastException even though the button was found.
      return new LayoutLanguageVoiceInputBinding((RelativeLayout) rootView, voiceInputButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
