package com.aldatix.pocketalk.android.camera.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;

import java.lang.ref.WeakReference;

/**
 * AsyncTask to load bitmap asynchronously from the UI thread.
 */
final class BitmapLoadingWorkerTask extends BackgroundWorker<Void, BitmapLoadingWorkerTask.Result> {
    /** Use a WeakReference to ensure the CropSelectedImageView can be garbage collected */
    private final WeakReference viewRef;
    /** Use a WeakReference to ensure the Context instance of CropSelectedImageView can be garbage collected */
    private final WeakReference contextRef;
    /** Uri instance of the image */
    private final Uri uri;
    /** Required width of the cropping image. */
    private final int reqWidth;
    /** Required height of the cropping image. */
    private final int reqHeight;


    /**
     * Constructor
     *
     * @param uri crop image path
     */
    public BitmapLoadingWorkerTask(CropSelectedImageView cropSelectedImageView, Uri uri) {
        super(new Void[0]);

        this.uri = uri;
        this.viewRef = new WeakReference<>(cropSelectedImageView);
        this.contextRef = new WeakReference<>(cropSelectedImageView.getContext());

        DisplayMetrics dm = cropSelectedImageView.getResources().getDisplayMetrics();
        // On dense screens the target size is scaled down by density. For example, 1080x1920
        // pixels at density 3.0 gives a ratio of about 0.333 and 360x640. Density 1 or less keeps
        // full pixels.
        double display_ratio = dm.density > 1 ? (1 / dm.density) : 1;

        // The int cast truncates, for example 1080 * 0.3333 ≈ 359.99 becomes 359.
        this.reqWidth = (int) (dm.widthPixels * display_ratio);
        this.reqHeight = (int) (dm.heightPixels * display_ratio);
    }


    @SuppressWarnings({"NullableProblems", "CatchMayIgnoreException", "deprecation"})
    @Override
    protected BitmapLoadingWorkerTask.Result doInBackground(Void... params) {
        try {
            Context context = (Context) this.contextRef.get();

            if (null == context) {
                // A collected context ends the work with a null result, which onPostExecute
                // ignores.
                return null;
            }

            if (!this.isCancelled()) {
                BitmapUtils.BitmapSampled decodeResult = BitmapUtils.decodeSampledBitmap(context, this.uri, this.reqWidth, this.reqHeight);

                // Cancellation is checked again after decoding, so the rotation step is skipped
                // when cancelled mid-load.
                if (!this.isCancelled()) {
                    BitmapUtils.RotateBitmapResult rotateResult = BitmapUtils.rotateBitmap(decodeResult.bitmap, context, this.uri);

                    // The sample size comes from decoding and the degrees from rotation, and the
                    // view needs both to map crop points back to the source.
                    return new BitmapLoadingWorkerTask.Result(this.uri, rotateResult.bitmap, decodeResult.sampleSize, rotateResult.degrees);
                }
            }

            return null;
        } catch (Exception e) {
            // The error result keeps the uri so the receiver can tell which load failed.
            return new BitmapLoadingWorkerTask.Result(this.uri, e);
        }
    }


    /**
     * Gets crop image uri
     *
     * @return Uri instance
     */
    public Uri getUri() {
        return this.uri;
    }


    /**
     * Once complete, see if ImageView is still around and set bitmap.
     *
     * @param result loading result
     */
    @SuppressWarnings("NullableProblems")
    @Override
    protected void onPostExecute(Result result) {
        if (null != result) {
            boolean completeCalled = false;

            if (!this.isCancelled()) {
                CropSelectedImageView cropSelectedImageView = (CropSelectedImageView) this.viewRef.get();
                if (null != cropSelectedImageView) {
                    completeCalled = true;
                    cropSelectedImageView.onBitmapLoaded(result);
                }
            }

            // The bitmap is recycled only when no live view took it. Once delivered, the view owns
            // it.
            if (!completeCalled && null != result.bitmap) {
                result.bitmap.recycle();
            }
        }
    }


    //--- Result ---
    public static final class Result {
        /** The Android URI that this result was created for. */
        public final Uri uri;
        /** The loaded bitmap */
        public final Bitmap bitmap;
        /** The sample size used to load the given bitmap */
        public final int sampleSize;
        /** The rotation applied to the loaded bitmap. */
        public final int rotation;
        /** Error exception during loading */
        public final Exception error;


        /**
         * Constructor
         *
         * @param uri        uri of the image
         * @param bitmap     bitmap of the crop image
         * @param sampleSize sample size of the original image
         * @param rotation   current rotation of the image
         */
        Result(Uri uri, Bitmap bitmap, int sampleSize, int rotation) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.rotation = rotation;
            this.error = null;
        }


        /**
         * Constructor
         *
         * @param uri   uri of the image
         * @param error exception error
         */
        Result(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            // The error result uses 0 for sample size and rotation, and only error is meaningful.
            this.sampleSize = 0;
            this.rotation = 0;
            this.error = error;
        }
    }
}
