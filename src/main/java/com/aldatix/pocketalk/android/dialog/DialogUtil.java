/*
 * Shows a message-only dialog with one negative button whose callback does nothing, and shows
 * nothing at all when activity is null.
 */
package com.aldatix.pocketalk.android.dialog;

import android.app.Activity;

import com.aldatix.pocketalk.android.R;

public class DialogUtil {
    public static void showMessageDialog(Activity activity) {
        if (activity != null)
            DialogModel.newBuilder()
                    .setMessageResId(R.string.T0)
                    .setNegativeResId(R.string.e)
                    .setButtonListener((CommonAlertDialog.OnCancelClickListener) () -> {})
                    .build()
                    .show2(activity);
    }
}
