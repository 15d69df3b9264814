/*
 * Binds an authentication screen layout: a RelativeLayout root containing a ConstraintLayout, an
 * info layout, a message text and a progress indicator. bind finds the four children by id in that
 * order and throws a NullPointerException naming the first one absent. The caller inflates the
 * layout and passes its root.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class FragmentSbAuthenticationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final MaterialCircularProgress progressBar;

  /**
   * The constructor is private, so instances come only from bind once all four views were found;
   * references are stored as given.
   */
  private FragmentSbAuthenticationBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout infoLayout,
      @NonNull TextView messageText, @NonNull MaterialCircularProgress progressBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.infoLayout = infoLayout;
    this.messageText = messageText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a RelativeLayout for the final cast. A child found under an id but of another
   * class throws ClassCastException at the typed assignment instead of the missing-view error.
   */
  @NonNull
  public static FragmentSbAuthenticationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup. If no view has R.id.e0, the break leaves id at R.id.e0,
      // and that name appears in the message.
      id = R.id.e0;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.P1;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.v2;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.H2;
      MaterialCircularProgress progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentSbAuthenticationBinding((RelativeLayout) rootView, contentLayout,
          infoLayout, messageText, progressBar);
    }
    // Resolving the id to its resource name can itself throw Resources.NotFoundException if the id
    // is unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
