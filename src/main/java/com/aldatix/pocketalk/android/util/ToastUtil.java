package com.aldatix.pocketalk.android.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    /**
     * Method that display the toast message and cancel the pending toast
     */
    public static void showToast(Context context, String message, int duration) {
        // The previous toast is cancelled first, so quick calls replace messages instead of
        // queueing them.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, duration);
        toast.show();
    }
}
