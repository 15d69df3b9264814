/*
 * Reads, on a background worker, the comma-separated image URIs stored in shared preferences and
 * hands them to an ImagePickerListener. onPickerCancelled is called first on every run; then an
 * empty or missing value gives an empty list, and otherwise the split values are passed as a list.
 * Any exception is reported as its message through onImagePathSelected, and the worker's own
 * result is always null.
 */
package com.aldatix.pocketalk.android.camera.album;

import android.content.Context;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.camera.listener.ImagePickerListener;
import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Background worker that loads the stored image URIs */
public class PhotoPickerWorker extends BackgroundWorker<Void, Void> {
    /** Logger Tag */
    private static final String TAG = "PhotoPickerWorker";
    /** weak instance of Context to avoid memory leak */
    private final WeakReference contextRef;
    /** Listener callback */
    private final ImagePickerListener listener;


    /**
     * Constructor
     *
     * @param contextRef      weak reference to the Context instance
     * @param listener ImagePickerListener implementation
     */
    public PhotoPickerWorker(WeakReference contextRef, ImagePickerListener listener) {
        // The worker takes no input, so an empty parameter array is passed.
        super(new Void[0]);

        this.contextRef = contextRef;
        this.listener = listener;
    }


    @SuppressWarnings({"NullableProblems", "unchecked"})
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            this.listener.onPickerCancelled();

            // get() returns null once the context has been collected, and that null goes straight
            // to the preference lookup.
            Context context = (Context) this.contextRef.get();

            PTLog.logDebugTagged(TAG, "doInBackground()>> context: " + context);

            String uriStr = SharedPrefUtil
                    .getStringPrefWithDefault(context, "KEY_MEDIA_IMAGES_URI", "");
            // TextUtils.isEmpty is true for both null and "", so either case reports an empty
            // list.
            if (TextUtils.isEmpty(uriStr)) {
                listener.onImagesPicked(new ArrayList<>());
            } else {
                // For example "a,b" gives ["a","b"]; trailing empty parts are dropped, so "a,b,"
                // also gives two.
                String[] uriArray = uriStr.split(",");
                PTLog.logDebugTagged(TAG, " doInBackground()>>> uriArray length: " + uriArray.length);

                // Copying into an ArrayList gives a resizable list; Arrays.asList alone is
                // fixed-size.
                List idsList = new ArrayList<>(Arrays.asList(uriArray));
                PTLog.logDebugTagged(TAG, "doInBackground()>>> total images: " + idsList.size());
                listener.onImagesPicked(idsList);
            }
        } catch (Exception e) {
            // getMessage() can be null, and the listener then receives null.
            listener.onImagePathSelected(e.getMessage());
        }

        return null;
    }
}
