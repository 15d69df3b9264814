/*
 * Binds a RelativeLayout root to one required child of the AnimatedTalkButtonLayout type. bind
 * looks it up by ID and returns a binding when it is found. Otherwise it throws a
 * NullPointerException carrying the resource name of that ID.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.AnimatedTalkButtonLayout;

public final class LayoutVoiceInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimatedTalkButtonLayout talkButton;

  private LayoutVoiceInputBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimatedTalkButtonLayout talkButton) {
    this.rootView = rootView;
    this.talkButton = talkButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.h1;
      // The found view must be an AnimatedTalkButtonLayout or a subclass; a view of another class
      // with this ID throws ClassCastException at this assignment instead of reaching the error
      // path.
      AnimatedTalkButtonLayout talkButton = ViewBindings.findChildViewById(rootView, id);
      if (talkButton == null) {
        break missingId;
      }

      return new LayoutVoiceInputBinding((RelativeLayout) rootView, talkButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
