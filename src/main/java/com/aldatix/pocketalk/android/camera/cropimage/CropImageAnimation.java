/*
 * Tweens the crop window rectangle, an array of eight image points and the image view's matrix
 * together, from a captured start state to a captured end state over 300 ms with ease-in-out
 * timing. setStartState resets the animation and snapshots the current values, so it must run
 * before the view changes; setEndState snapshots the new values before the animation starts. On
 * each frame applyTransformation writes interpolated values into the overlay and the image matrix
 * and invalidates both views.
 */
package com.aldatix.pocketalk.android.camera.cropimage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Animation to update cropping window.
 */
final class CropImageAnimation extends Animation implements Animation.AnimationListener {

  /**
   * Eight floats copied from the caller's image points array, which must hold at least eight
   * values.
   */
  private final float[] startPoints = new float[8];

  private final float[] endPoints = new float[8];

  private final RectF startRect = new RectF();

  private final RectF endRect = new RectF();

  /**
   * Nine values, the full 3x3 matrix as returned by getValues.
   */
  private final float[] startMatrixValues = new float[9];

  private final float[] endMatrixValues = new float[9];

  /**
   * Scratch objects reused on every frame, so applyTransformation allocates nothing.
   */
  private final RectF tempRect = new RectF();

  private final float[] tempPoints = new float[8];

  private final float[] tempMatrixValues = new float[9];

  private final ImageView imageView;

  private final CropOverlayView cropOverlay;

  /** Animate cropping window to the set rectangle */
  public CropImageAnimation(ImageView imageView, CropOverlayView cropOverlay) {
    this.imageView = imageView;
    this.cropOverlay = cropOverlay;

    // 300 ms, held at the end state afterwards, eased in and out, with this object as its own
    // listener.
    setDuration(300);
    setFillAfter(true);
    setInterpolator(new AccelerateDecelerateInterpolator());
    setAnimationListener(this);
  }

  public void setStartState(float[] imagePoints, Matrix matrix) {
    // reset() rewinds any earlier run, so this must be called before setEndState and before the
    // animation starts.
    reset();
    System.arraycopy(imagePoints, 0, startPoints, 0, 8);
    startRect.set(cropOverlay.getCropWindowRect());
    matrix.getValues(startMatrixValues);
  }

  /** Set the state to set the cropping window to */
  public void setEndState(float[] imagePoints, Matrix matrix) {
    System.arraycopy(imagePoints, 0, endPoints, 0, 8);
    endRect.set(cropOverlay.getCropWindowRect());
    matrix.getValues(endMatrixValues);
  }

  /** not in use */
  @Override
  public void onAnimationRepeat(Animation animation) {
    // not in use
  }

  /** not in use */
  @Override
  public void onAnimationStart(Animation animation) {
    // not in use
  }

  /** clear animation when ended */
  @Override
  public void onAnimationEnd(Animation animation) {
    // Detaches the animation from the image view once it is done; the end values have already been
    // written to the overlay and the matrix.
    imageView.clearAnimation();
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {

    // update cropping rectangle
    tempRect.left = this.startRect.left + (this.endRect.left - this.startRect.left) * interpolatedTime;
    tempRect.top = this.startRect.top + (this.endRect.top - this.startRect.top) * interpolatedTime;
    tempRect.right = this.startRect.right + (this.endRect.right - this.startRect.right) * interpolatedTime;
    tempRect.bottom = this.startRect.bottom + (this.endRect.bottom - this.startRect.bottom) * interpolatedTime;
    cropOverlay.setCropWindowRect(tempRect);

    // update crop image view points
    for (int i = 0; i < tempPoints.length; i++) {
      tempPoints[i] = this.startPoints[i] + (this.endPoints[i] - this.startPoints[i]) * interpolatedTime;
    }
    cropOverlay.setBounds(tempPoints, imageView.getWidth(), imageView.getHeight());

    // update image matrix
    for (int i = 0; i < tempMatrixValues.length; i++) {
      tempMatrixValues[i] = this.startMatrixValues[i]
          + (this.endMatrixValues[i] - this.startMatrixValues[i]) * interpolatedTime;
    }
    // The view's matrix is overwritten in place and then set back, so the view picks up the
    // change.
    Matrix m = imageView.getImageMatrix();
    m.setValues(tempMatrixValues);
    imageView.setImageMatrix(m);

    // request the change visually
    imageView.invalidate();
    cropOverlay.invalidate();
  }
}
