package com.aldatix.pocketalk.android.camera.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;

import java.lang.ref.WeakReference;

/**
 * AsyncTask to crop bitmap asynchronously from the UI thread.
 */
final class BitmapCroppingWorkerTask extends BackgroundWorker<Void, BitmapCroppingWorkerTask.Result> {
    /** WeakReference of CropSelectedImageView instance. */
    private final WeakReference viewRef;
    /** WeakReference of Context instance of CropSelectedImageView. */
    private final WeakReference contextRef;
    /** Bitmap to crop. */
    private final Bitmap bitmap;
    /** Points for the crop. */
    private final float[] cropPoints;
    /** Degrees the image was rotated after loading. */
    private final int degreesRotated;
    /** whether or not the aspect ratio is fixed */
    private final boolean fixAspectRatio;
    /** x value of aspect ratio */
    private final int aspectRatioX;
    /** y value of aspect ratio */
    private final int aspectRatioY;
    /** required crop image width */
    private final int outputWidth;
    /** required crop image height */
    private final int outputHeight;
    /** whether or not to flip the image left to right */
    private final boolean flipHorizontally;
    /** whether or not to flip the image top to bottom */
    private final boolean flipVertically;
    /** Uri of the source image from which the bitmap was loaded */
    private final Uri sourceUri;
    /** Options indicating the output image sizing required by the user */
    private final CropSelectedImageView.RequestSizeOptions requestSizeOptions;
    /** Target uri to save the cropped image */
    private final Uri saveUri;
    /** The quality of the saved image */
    private final int saveCompressQuality;
    /** Required sample size of the cropped result image */
    private final int sampleWidth;
    /** Required sample size of the cropped result image */
    private final int sampleHeight;
    /** The format of the saved image. */
    private final Bitmap.CompressFormat saveCompressFormat;

    /**
     * Constructor
     *
     * @param cropImageView     view instance
     * @param bitmap            Bitmap to crop
     * @param cropPoints        Points for the crop
     * @param degreesRotated    degrees the image was rotated after loading
     * @param fixAspectRatio    whether or not the aspect ratio is fixed
     * @param aspectRatioX      x value of aspect ratio
     * @param aspectRatioY      y value of aspect ratio
     * @param flipHorizontally  whether or not to flip the image left to right
     * @param flipVertically    whether or not to flip the image top to bottom
     * @param requestSizeOptions Options indicating the output image sizing required by the user
     * @param saveUri           Target uri to save the cropped image
     * @param saveCompressFormat The format of the saved image
     * @param saveCompressQuality The quality of the saved image
     * @param outputWidth       required crop image width
     * @param outputHeight      required crop image height
     */
    BitmapCroppingWorkerTask(CropSelectedImageView cropImageView, Bitmap bitmap, float[] cropPoints, int degreesRotated, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int outputWidth, int outputHeight, boolean flipHorizontally, boolean flipVertically, CropSelectedImageView.RequestSizeOptions requestSizeOptions, Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {
        super(new Void[0]);

        // Only weak references to the view and its context are held, so a running crop does not
        // keep a closed screen alive.
        this.viewRef = new WeakReference<>(cropImageView);
        this.contextRef = new WeakReference<>(cropImageView.getContext());

        this.bitmap = bitmap;
        this.cropPoints = cropPoints;
        this.degreesRotated = degreesRotated;

        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // In bitmap mode the sample size stays 0, since only cropBitmapFromUri reads it.
        this.sampleWidth = 0;
        this.sampleHeight = 0;

        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;

        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;

        this.requestSizeOptions = requestSizeOptions;
        this.saveUri = saveUri;
        this.saveCompressFormat = saveCompressFormat;
        this.saveCompressQuality = saveCompressQuality;

        // A null sourceUri selects the in-memory bitmap branch in doInBackground.
        this.sourceUri = null;
    }


    /**
     * Constructor
     *
     * @param cropImageView      ImageView instance
     * @param sourceUri          Crop image Uri
     * @param cropPoints         Points for the crop
     * @param degreesRotated     degrees the image was rotated after loading
     * @param fixAspectRatio     whether or not the aspect ratio is fixed
     * @param aspectRatioX       x value for aspect ratio
     * @param aspectRatioY       y value for aspect ratio
     * @param flipHorizontally   whether or not to flip the image left to right
     * @param flipVertically     whether or not to flip the image top to bottom
     * @param requestSizeOptions Options indicating the output image sizing required by the user
     * @param saveUri            Target uri to save the cropped image
     * @param saveCompressFormat The format of the saved image
     * @param saveCompressQuality The quality of the saved image
     * @param sampleWidth        width of the returned Cropper Bitmap
     * @param sampleHeight       height of the returned Cropper Bitmap
     * @param outputWidth        Crop image width
     * @param outputHeight       Crop image height
     */
    BitmapCroppingWorkerTask(CropSelectedImageView cropImageView, Uri sourceUri, float[] cropPoints, int degreesRotated, int sampleWidth, int sampleHeight, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int outputWidth, int outputHeight, boolean flipHorizontally, boolean flipVertically, CropSelectedImageView.RequestSizeOptions requestSizeOptions, Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {
        super(new Void[0]);

        this.viewRef = new WeakReference<>(cropImageView);
        this.contextRef = new WeakReference<>(cropImageView.getContext());

        this.sourceUri = sourceUri;
        this.cropPoints = cropPoints;
        this.degreesRotated = degreesRotated;

        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;

        this.sampleWidth = sampleWidth;
        this.sampleHeight = sampleHeight;

        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;

        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;

        this.requestSizeOptions = requestSizeOptions;

        this.saveUri = saveUri;
        this.saveCompressFormat = saveCompressFormat;
        this.saveCompressQuality = saveCompressQuality;

        // A null bitmap selects the uri branch in doInBackground.
        this.bitmap = null;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();

        // On cancel, the input bitmap is recycled, so the caller must not use the bitmap it passed
        // in after cancelling.
        if (null != this.bitmap) {
            this.bitmap.recycle();
        }
    }


    @SuppressWarnings({"NullableProblems", "deprecation"})
    @Override
    protected BitmapCroppingWorkerTask.Result doInBackground(Void... params) {
        try {
            Context context = (Context) this.contextRef.get();
            // A collected context ends the work with a null result, which onPostExecute ignores.
            if (null == context) {
                return null;
            }

            if (!this.isCancelled()) {
                BitmapUtils.BitmapSampled bitmapSampled;

                // When both sources are set the uri wins, but each constructor sets only one of
                // them.
                if (null != this.sourceUri) {
                    bitmapSampled = BitmapUtils.cropBitmapFromUri(context, this.sourceUri, this.cropPoints, this.degreesRotated, this.sampleWidth, this.sampleHeight, this.fixAspectRatio, this.aspectRatioX, this.aspectRatioY, this.outputWidth, this.outputHeight, this.flipHorizontally, this.flipVertically);
                } else if (null != this.bitmap) {
                    bitmapSampled = BitmapUtils.cropBitmap(this.bitmap, this.cropPoints, this.degreesRotated, this.fixAspectRatio, this.aspectRatioX, this.aspectRatioY, this.flipHorizontally, this.flipVertically);
                } else {
                    // With no source, the result holds neither bitmap, uri nor error, and sample
                    // size is 1.
                    return new BitmapCroppingWorkerTask.Result((Bitmap) null, 1);
                }


                // Cropping comes first, then resizing to outputWidth/outputHeight according to
                // requestSizeOptions.
                Bitmap bitmap = BitmapUtils.resizeBitmap(bitmapSampled.bitmap, this.outputWidth, this.outputHeight, this.requestSizeOptions);
                Uri uri = this.saveUri;

                if (null == uri) {
                    return new BitmapCroppingWorkerTask.Result(bitmap, bitmapSampled.sampleSize);
                } else {
                    // When saving, the resized bitmap is written, then recycled, so the result
                    // carries only the uri.
                    BitmapUtils.writeBitmapToUri(context, bitmap, uri, this.saveCompressFormat, this.saveCompressQuality);
                    if (null != bitmap) {
                        bitmap.recycle();
                    }

                    return new BitmapCroppingWorkerTask.Result(this.saveUri, bitmapSampled.sampleSize);
                }
            }

            // Reached when cancelled before starting, and gives a null result.
            return null;
        } catch (Exception e) {
            // Any exception is returned inside a Result instead of being thrown, so onPostExecute
            // can still deliver it.
            return new BitmapCroppingWorkerTask.Result(e);
        }
    }


    /**
     * Once complete, see if ImageView is still around and set crop result.
     *
     * @param result crop result
     */
    @SuppressWarnings("NullableProblems")
    @Override
    protected void onPostExecute(Result result) {
        // A null result (cancelled or context collected) skips delivery and all recycling below.
        if (null != result) {
            boolean completeCalled = false;

            if (!this.isCancelled()) {
                CropSelectedImageView cropSelectedImageView = (CropSelectedImageView) this.viewRef.get();

                if (null != cropSelectedImageView) {
                    completeCalled = true;
                    cropSelectedImageView.onBitmapCropped(result);
                }
            }

            // The result bitmap is recycled only when no view received it. Once delivered, the
            // view owns it.
            if (!completeCalled) {
                if (null != result.bitmap) {
                    result.bitmap.recycle();
                }
            }

            // The input bitmap is recycled after every non-null result, including delivered ones,
            // so callers must not reuse it. A result that is the input itself is left to the step above.
            if (null != this.bitmap && this.bitmap != result.bitmap) {
                this.bitmap.recycle();
            }
        }
    }


    //--- Result ---
    static final class Result {
        /** The cropped image bitmap */
        public final Bitmap bitmap;
        /** The saved cropped bitmap uri */
        public final Uri uri;
        /** Error exception during loading */
        final Exception error;
        /** The sample size used to load the given bitmap */
        final int sampleSize;


        /**
         * Constructor
         *
         * @param bitmap     bitmap object instance
         * @param sampleSize sample size of the original image
         */
        Result(Bitmap bitmap, int sampleSize) {
            // Exactly one of bitmap, uri and error is set by each constructor, though the bitmap
            // may itself be null.
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.sampleSize = sampleSize;
        }


        /**
         * Constructor
         *
         * @param uri        Uri instance of the image
         * @param sampleSize sample size of the original image
         */
        Result(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.sampleSize = sampleSize;
        }


        /**
         * Constructor
         *
         * @param error Exception object instance
         */
        @SuppressWarnings("SameParameterValue")
        Result(Exception error) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            // Errors report a sample size of 1, whereas the loading task's error result uses 0.
            this.sampleSize = 1;
        }
    }
}
