/*
 * Gives a short haptic tap: a 50 ms one-shot vibration at the default amplitude. On API level S
 * and newer the default vibrator comes from VibratorManager; on older levels it comes from the
 * vibrator service. Any running vibration is cancelled first, so repeated taps restart instead of
 * queueing, and a null context or a device without a vibrator only logs.
 */
package com.aldatix.pocketalk.android.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

public class VibrationUtil {
    public static void vibrate(Context context) {
        if (context != null) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
            PTLog.logDebugTagged("VibrationUtil","Vibration util>>vibrationEffect= " + vibrationEffect);
            if (vibrationEffect != null) {
                Vibrator vibrator;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                    vibrator = vibratorManager.getDefaultVibrator();
                } else {
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                }
                if (vibrator != null) {
                    PTLog.logDebugTagged("VibrationUtil","Vibration util>>Other vibrations are canceled and new vibration has been started");
                    vibrator.cancel();
                    vibrator.vibrate(vibrationEffect);
                }else {
                    PTLog.logDebugTagged("VibrationUtil","Vibration util>>Vibration is not available for this device" );
                }
            }
        }
    }
}
