/*
 * Callback that receives the image uri once an image capture has finished.
 */
package com.aldatix.pocketalk.android.camera.listener;

public interface ImageCaptureFinishListener {
    void onCaptureFinished(String imageUri);
}
