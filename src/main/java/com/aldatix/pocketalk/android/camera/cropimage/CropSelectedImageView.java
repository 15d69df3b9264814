package com.aldatix.pocketalk.android.camera.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.util.PTLog;

/**
 * Shows the image to crop, turned by the set rotation and fitted into the view, with the crop
 * window (a CropOverlayView under R.id.cropOverlayView) over it.
 */
public class CropSelectedImageView extends FrameLayout {

  private static final String TAG = "CropSelectedImageView";

  /** How a cropped bitmap is sized to the requested width and height. */
  public enum RequestSizeOptions {
    /** Kept at the cropped size. */
    NONE,
    /** Scaled down, keeping the aspect ratio, to fit inside the requested size. */
    RESIZE_INSIDE,
    /** Scaled to exactly the requested size. */
    RESIZE_EXACT
  }

  private final ImageView imageView;
  private final CropOverlayView cropOverlay;
  private final Matrix imageMatrix = new Matrix();
  private final Matrix inverseMatrix = new Matrix();
  /** The bitmap's four corners, as shown in this view. */
  private final float[] imagePoints = new float[8];
  private CropImageAnimation animation;
  private Bitmap bitmap;
  private int degreesRotated;

  public CropSelectedImageView(Context context) {
    this(context, null);
  }

  public CropSelectedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
    addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    cropOverlay = new CropOverlayView(context);
    cropOverlay.setId(R.id.cropOverlayView);
    addView(cropOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /** Shows the bitmap upright, with the crop window over the whole image. */
  public void setImageBitmap(Bitmap bitmap) {
    imageView.clearAnimation();
    this.bitmap = bitmap;
    degreesRotated = 0;
    imageView.setImageBitmap(bitmap);
    applyImageMatrix(null);
  }

  /** Shows the bitmap turned by its EXIF orientation. */
  public void setImageBitmapWithExif(Bitmap bitmap, ExifInterface exif) {
    setImageBitmap(bitmap);
    setRotatedDegrees(exif.getRotationDegrees());
  }

  /**
   * Turns the image to the given degrees (any multiple of 90, negative ones too). The crop window
   * turns with it.
   */
  public void setRotatedDegrees(int degrees) {
    degrees = ((degrees % 360) + 360) % 360;
    if (bitmap == null || degrees == degreesRotated) {
      degreesRotated = degrees;
      return;
    }
    float[] cropPoints = getCropPoints();
    boolean animate = getWidth() > 0 && getHeight() > 0;
    if (animate) {
      if (animation == null) {
        animation = new CropImageAnimation(imageView, cropOverlay);
      }
      animation.setStartState(imagePoints, imageMatrix);
    }
    degreesRotated = degrees;
    applyImageMatrix(cropPoints);
    if (animate) {
      animation.setEndState(imagePoints, imageMatrix);
      imageView.startAnimation(animation);
    }
  }

  /** The part of the image inside the crop window, turned by the set rotation. */
  public Bitmap getCroppedImage() {
    if (bitmap == null) {
      return null;
    }
    Bitmap cropped = BitmapUtils.cropBitmap(bitmap, getCropPoints(), degreesRotated, false, 1, 1, false, false).bitmap;
    // The caller may recycle the result; the shown bitmap must stay intact.
    return cropped == bitmap ? bitmap.copy(bitmap.getConfig(), false) : cropped;
  }

  /** Drops the image; the view shows nothing afterwards. */
  public void release() {
    imageView.clearAnimation();
    imageView.setImageBitmap(null);
    bitmap = null;
  }

  /** Called by BitmapLoadingWorkerTask with the decoded, upright image. */
  void onBitmapLoaded(BitmapLoadingWorkerTask.Result result) {
    if (result.error != null) {
      PTLog.logErrorTagged(TAG, "Failed to load " + result.uri + ": " + result.error);
      return;
    }
    setImageBitmap(result.bitmap);
  }

  /** Called by BitmapCroppingWorkerTask: the cropped image becomes the shown one. */
  void onBitmapCropped(BitmapCroppingWorkerTask.Result result) {
    if (result.error != null) {
      PTLog.logErrorTagged(TAG, "Failed to crop: " + result.error);
      return;
    }
    if (result.bitmap != null) {
      setImageBitmap(result.bitmap);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (bitmap != null) {
      applyImageMatrix(oldw > 0 && oldh > 0 ? getCropPoints() : null);
    }
  }

  /**
   * The crop window's corners in bitmap pixels (x,y pairs); the whole bitmap when the view has no
   * size yet.
   */
  private float[] getCropPoints() {
    RectF rect = cropOverlay.getCropWindowRect();
    if (getWidth() == 0 || getHeight() == 0 || rect.isEmpty()) {
      return new float[]{0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
    }
    float[] points = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    imageMatrix.invert(inverseMatrix);
    inverseMatrix.mapPoints(points);
    return points;
  }

  /**
   * Fits the turned bitmap into the view, centred, and places the crop window over cropPoints
   * (bitmap pixels), or over the whole image when null.
   */
  private void applyImageMatrix(float[] cropPoints) {
    int width = getWidth();
    int height = getHeight();
    if (bitmap == null || width == 0 || height == 0) {
      return;
    }
    imageMatrix.reset();
    imageMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
    imageMatrix.postRotate(degreesRotated);
    boolean sideways = degreesRotated % 180 != 0;
    float shownWidth = sideways ? bitmap.getHeight() : bitmap.getWidth();
    float shownHeight = sideways ? bitmap.getWidth() : bitmap.getHeight();
    float scale = Math.min(width / shownWidth, height / shownHeight);
    imageMatrix.postScale(scale, scale);
    imageMatrix.postTranslate(width / 2f, height / 2f);
    imageView.setImageMatrix(new Matrix(imageMatrix));

    float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
    imageMatrix.mapPoints(imagePoints, corners);
    cropOverlay.setBounds(imagePoints, width, height);

    float[] window = cropPoints == null ? corners.clone() : cropPoints.clone();
    imageMatrix.mapPoints(window);
    RectF rect = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
    for (int i = 0; i < window.length; i += 2) {
      rect.left = Math.min(rect.left, window[i]);
      rect.right = Math.max(rect.right, window[i]);
      rect.top = Math.min(rect.top, window[i + 1]);
      rect.bottom = Math.max(rect.bottom, window[i + 1]);
    }
    cropOverlay.setCropWindowRect(rect);
  }
}
