package com.aldatix.pocketalk.android.camera.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap decoding, rotating, cropping, resizing and writing for the crop screen.
 */
final class BitmapUtils {

  private BitmapUtils() {
  }

  /** A decoded bitmap and the sample size it was decoded with. */
  static final class BitmapSampled {
    final Bitmap bitmap;
    final int sampleSize;

    BitmapSampled(Bitmap bitmap, int sampleSize) {
      this.bitmap = bitmap;
      this.sampleSize = sampleSize;
    }
  }

  /** A bitmap turned upright and the degrees it was turned by. */
  static final class RotateBitmapResult {
    final Bitmap bitmap;
    final int degrees;

    RotateBitmapResult(Bitmap bitmap, int degrees) {
      this.bitmap = bitmap;
      this.degrees = degrees;
    }
  }

  /**
   * Decodes the image at uri, sampled down by a power of two while it stays at least reqWidth x
   * reqHeight.
   */
  static BitmapSampled decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    try (InputStream in = openStream(context, uri)) {
      BitmapFactory.decodeStream(in, null, options);
    }
    options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    Bitmap bitmap;
    try (InputStream in = openStream(context, uri)) {
      bitmap = BitmapFactory.decodeStream(in, null, options);
    }
    if (bitmap == null) {
      throw new IOException("Failed to decode image: " + uri);
    }
    return new BitmapSampled(bitmap, options.inSampleSize);
  }

  /**
   * Turns the bitmap by the EXIF orientation of the image at uri. Without EXIF data the bitmap is
   * returned as it is, with 0 degrees.
   */
  static RotateBitmapResult rotateBitmap(Bitmap bitmap, Context context, Uri uri) {
    int degrees = 0;
    try (InputStream in = openStream(context, uri)) {
      degrees = new ExifInterface(in).getRotationDegrees();
    } catch (IOException ignored) {
    }
    return new RotateBitmapResult(rotateAndFlip(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), degrees, false, false), degrees);
  }

  /**
   * Crops the image at uri. The points are in the full image's pixels; the image is decoded
   * sampled to about sampleWidth x sampleHeight first.
   */
  static BitmapSampled cropBitmapFromUri(Context context, Uri uri, float[] points, int degreesRotated, int sampleWidth, int sampleHeight, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int outputWidth, int outputHeight, boolean flipHorizontally, boolean flipVertically) throws IOException {
    BitmapSampled decoded = decodeSampledBitmap(context, uri, sampleWidth, sampleHeight);
    float[] scaled = new float[points.length];
    for (int i = 0; i < points.length; i++) {
      scaled[i] = points[i] / decoded.sampleSize;
    }
    BitmapSampled cropped = cropBitmap(decoded.bitmap, scaled, degreesRotated, fixAspectRatio, aspectRatioX, aspectRatioY, flipHorizontally, flipVertically);
    if (cropped.bitmap != decoded.bitmap) {
      decoded.bitmap.recycle();
    }
    return new BitmapSampled(cropped.bitmap, decoded.sampleSize);
  }

  /**
   * Cuts the area that the points (x,y pairs in bitmap pixels) enclose out of the bitmap, then
   * turns it by degreesRotated and flips it as asked.
   */
  static BitmapSampled cropBitmap(Bitmap bitmap, float[] points, int degreesRotated, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, boolean flipHorizontally, boolean flipVertically) {
    Rect rect = getRectFromPoints(points, bitmap.getWidth(), bitmap.getHeight(), fixAspectRatio, aspectRatioX, aspectRatioY);
    return new BitmapSampled(rotateAndFlip(bitmap, rect, degreesRotated, flipHorizontally, flipVertically), 1);
  }

  /**
   * Scales the bitmap down to fit inside width x height, keeping its aspect ratio. The input is
   * returned as it is when it already fits, and is never recycled here.
   */
  static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
    return resizeBitmap(bitmap, width, height, CropSelectedImageView.RequestSizeOptions.RESIZE_INSIDE);
  }

  static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, CropSelectedImageView.RequestSizeOptions options) {
    if (bitmap == null || width <= 0 || height <= 0 || options == null
        || options == CropSelectedImageView.RequestSizeOptions.NONE) {
      return bitmap;
    }
    int newWidth = width;
    int newHeight = height;
    if (options == CropSelectedImageView.RequestSizeOptions.RESIZE_INSIDE) {
      float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
      if (scale >= 1) {
        return bitmap;
      }
      newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
      newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
    }
    if (newWidth == bitmap.getWidth() && newHeight == bitmap.getHeight()) {
      return bitmap;
    }
    return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
  }

  static void writeBitmapToUri(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat compressFormat, int compressQuality) throws FileNotFoundException {
    OutputStream out = context.getContentResolver().openOutputStream(uri);
    if (out == null) {
      throw new FileNotFoundException("Cannot open output: " + uri);
    }
    try {
      bitmap.compress(compressFormat, compressQuality, out);
    } finally {
      try {
        out.close();
      } catch (IOException ignored) {
      }
    }
  }

  private static InputStream openStream(Context context, Uri uri) throws FileNotFoundException {
    InputStream in = context.getContentResolver().openInputStream(uri);
    if (in == null) {
      throw new FileNotFoundException("Cannot open: " + uri);
    }
    return in;
  }

  private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
    int inSampleSize = 1;
    if (reqWidth <= 0 || reqHeight <= 0) {
      return inSampleSize;
    }
    while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
      inSampleSize *= 2;
    }
    return inSampleSize;
  }

  /** The bounding rectangle of the points, kept inside the bitmap and, if asked, at the ratio. */
  private static Rect getRectFromPoints(float[] points, int imageWidth, int imageHeight, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
    float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
    for (int i = 0; i + 1 < points.length; i += 2) {
      left = Math.min(left, points[i]);
      right = Math.max(right, points[i]);
      top = Math.min(top, points[i + 1]);
      bottom = Math.max(bottom, points[i + 1]);
    }
    Rect rect = new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
        Math.min(imageWidth, Math.round(right)), Math.min(imageHeight, Math.round(bottom)));
    if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
      float ratio = (float) aspectRatioX / aspectRatioY;
      if (rect.width() > rect.height() * ratio) {
        int width = Math.round(rect.height() * ratio);
        rect.left += (rect.width() - width) / 2;
        rect.right = rect.left + width;
      } else {
        int height = Math.round(rect.width() / ratio);
        rect.top += (rect.height() - height) / 2;
        rect.bottom = rect.top + height;
      }
    }
    if (rect.width() <= 0 || rect.height() <= 0) {
      rect.set(0, 0, imageWidth, imageHeight);
    }
    return rect;
  }

  private static Bitmap rotateAndFlip(Bitmap bitmap, Rect rect, int degrees, boolean flipHorizontally, boolean flipVertically) {
    Matrix matrix = new Matrix();
    if (degrees % 360 != 0) {
      matrix.setRotate(degrees);
    }
    matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
    return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
  }
}
