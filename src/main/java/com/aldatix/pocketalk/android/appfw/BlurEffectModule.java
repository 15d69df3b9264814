package com.aldatix.pocketalk.android.appfw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Keeps a snapshot of a screen so that the menu can show it blurred behind itself.
 * captureBlur takes the snapshot, getBlurReady tells when there is one, and clear drops it.
 */
public class BlurEffectModule {

    private static BlurEffectModule instance;

    private final MutableLiveData<Boolean> blurReady = new MutableLiveData<>(false);
    private Bitmap capturedBitmap;

    private BlurEffectModule() {
    }

    public static synchronized BlurEffectModule getInstance() {
        if (instance == null) {
            instance = new BlurEffectModule();
        }
        return instance;
    }

    public LiveData<Boolean> getBlurReady() {
        return blurReady;
    }

    /**
     * Draws the view into a bitmap. A view that has not been laid out yet gives no snapshot.
     */
    public void captureBlur(Activity activity, View view) {
        if (activity == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            blurReady.setValue(false);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        capturedBitmap = bitmap;
        blurReady.setValue(true);
    }

    /**
     * Returns the snapshot scaled by scale and box-blurred with the given radius, or null when
     * there is no snapshot.
     */
    public Bitmap getBlurredBitmap(float scale, int radius) {
        if (capturedBitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(capturedBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(capturedBitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(capturedBitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        boxBlur(pixels, buffer, width, height, radius, true);
        boxBlur(buffer, pixels, width, height, radius, false);
        Bitmap blurred = scaled.copy(Bitmap.Config.ARGB_8888, true);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    public void clear() {
        capturedBitmap = null;
        blurReady.setValue(false);
    }

    // One pass of a box blur along rows (horizontal) or columns, averaging each channel.
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
