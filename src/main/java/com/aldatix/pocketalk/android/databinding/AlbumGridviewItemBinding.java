/*
 * Binds one grid cell whose root is a LinearLayout. bind looks up an ImageView, a
 * MaterialCircularProgress and a RelativeLayout below the root and stores them, with the root, in
 * final fields. The lookups run in a fixed order, and the first one that returns null ends the
 * search with a NullPointerException naming that id. The root is kept twice: as rootView for
 * getRoot and as the public linearLayout field.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

public final class AlbumGridviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MaterialCircularProgress progress;

  @NonNull
  public final RelativeLayout relativeLayout;

  private AlbumGridviewItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout linearLayout, @NonNull MaterialCircularProgress progress,
      @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.progress = progress;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated cell as its only input. The root must be a LinearLayout; otherwise
   * the cast after the first lookup throws ClassCastException before R.id.H2 is even checked.
   */
  @NonNull
  public static AlbumGridviewItemBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id holds whichever of R.id.M0, R.id.H2 or R.id.R2 failed first; later ids are
    // never tried.
    missingId: {
      id = R.id.M0;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root needs no lookup and no null check. The cast ties linearLayout to the same object
      // as rootView.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.H2;
      MaterialCircularProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.R2;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      return new AlbumGridviewItemBinding((LinearLayout) rootView, imageView, linearLayout,
          progress, relativeLayout);
    }
    // Converts the failed numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
