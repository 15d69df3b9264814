/*
 * Binds a camera preview screen rooted at a RelativeLayout. inflate builds the tree from
 * R.layout.o, and bind resolves a CameraViewOverlay, a FrameLayout, a GridLineView, a CameraX
 * PreviewView and a FloatSeekBar below the root. The root is stored both as rootView and as the
 * public relativeLayout field. Lookups go in a fixed order, and the first null result aborts with
 * a NullPointerException naming the missing id, so each returned binding has every field set.
 */
package com.aldatix.pocketalk.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.camera.view.CameraViewOverlay;
import com.aldatix.pocketalk.android.camera.view.GridLineView;
import com.aldatix.pocketalk.android.view.FloatSeekBar;

public final class CameraPreviewFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CameraViewOverlay cameraOverlay;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final GridLineView gridLine;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final FloatSeekBar seekBar;

  private CameraPreviewFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CameraViewOverlay cameraOverlay, @NonNull RelativeLayout relativeLayout,
      @NonNull FrameLayout frameLayout, @NonNull GridLineView gridLine,
      @NonNull PreviewView previewView, @NonNull FloatSeekBar seekBar) {
    this.rootView = rootView;
    this.cameraOverlay = cameraOverlay;
    this.relativeLayout = relativeLayout;
    this.frameLayout = frameLayout;
    this.gridLine = gridLine;
    this.previewView = previewView;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is used only to build the root's layout params. Attachment is done manually, so
   * inflate yields the new root rather than the parent. Passing true with a null parent throws at
   * addView.
   */
  @NonNull
  public static CameraPreviewFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.o, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout and must contain all five ids; a missing id gives a
   * NullPointerException, while a wrong root type gives a ClassCastException.
   */
  @NonNull
  public static CameraPreviewFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.Y;
      CameraViewOverlay cameraOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlay == null) {
        break missingId;
      }

      // This cast runs between two lookups, with id still set to R.id.Y, so a root that is not a
      // RelativeLayout fails with ClassCastException rather than the missing-view message.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.W;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.u0;
      GridLineView gridLine = ViewBindings.findChildViewById(rootView, id);
      if (gridLine == null) {
        break missingId;
      }

      id = R.id.G2;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // The final lookup: if R.id.g5 is absent, the message names it even though the earlier four
      // views were found.
      id = R.id.g5;
      FloatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; the root is cast again here for the rootView
      // field.
      return new CameraPreviewFragmentLayoutBinding((RelativeLayout) rootView, cameraOverlay,
          relativeLayout, frameLayout, gridLine, previewView, seekBar);
    }
    // Translates the failed id into its resource name so the thrown message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
