/*
 * Callback for an image picker: the picker was cancelled, images were picked, or one path was
 * chosen.
 */
package com.aldatix.pocketalk.android.camera.listener;

import java.util.List;

public interface ImagePickerListener {
    void onPickerCancelled();
    void onImagesPicked(List imagesData);
    void onImagePathSelected(String samplePath);
}
