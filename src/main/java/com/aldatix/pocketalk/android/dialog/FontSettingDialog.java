/*
 * Lets the user pick a text size from a single-choice list and applies it to the hosting activity.
 * showDialog marks the current scale by finding it in fontScales. A click passes both the starting
 * index and the chosen index to onSizeSelected. That method logs the choice, closes the dialog,
 * updates rating state for one auth type, and schedules the scale change.
 */
package com.aldatix.pocketalk.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.adapter.SingleChoiceArrayAdapter;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.Utill;

/**
 * Single-choice dialog that picks a font scale from Constants.fontScales by index.
 */
public class FontSettingDialog extends CommonAlertDialog {
    private final String dialogName;

    private final float[] fontScales;

    /**
     * Time in milliseconds between the click and applying the new scale.
     */
    private final long delayMillis;

    public FontSettingDialog(Activity activity) {
        super(activity);
        this.dialogName = "FontSettingDialog";
        this.fontScales = Constants.fontScales;
        this.delayMillis = 100L;
    }

    /**
     * Linear search with exact float equality, so a stored scale that matches no entry exactly
     * yields -1. showDialog then passes -1 as the checked item, which AlertDialog treats as no row
     * selected.
     */
    private int findCurrentSizeIndex(Context context) {
        int i = 0;
        float currentScale = SettingsManager.getSettingsFontScale(context);
        while (true) {
            float[] sizes = this.fontScales;
            if (i < sizes.length) {
                if (sizes[i] == currentScale)
                    return i;
                i++;
                continue;
            }
            return -1;
        }
    }

    /**
     * The activity must be a LocalizationActivity, or this cast throws ClassCastException.
     */
    private void applyFontScale(float scale) {
        ((LocalizationActivity)this.activity).setFontScale(scale);
    }

    /**
     * Indexes 0 to 4 send an analytics label. Any other index sends nothing but still applies its
     * scale, and an index past fontScales throws ArrayIndexOutOfBoundsException.
     */
    private void onSizeSelected(int previousIndex, DialogInterface dialog, int selectedIndex) {
        boolean changed = true;
        if (selectedIndex == 0) {
            trackSizeSelection("min");
        } else if (selectedIndex == 1) {
            trackSizeSelection("small");
        } else if (selectedIndex == 2) {
            trackSizeSelection("normal");
        } else if (selectedIndex == 3) {
            trackSizeSelection("large");
        } else if (selectedIndex == 4) {
            trackSizeSelection("max");
        }
        dialog.dismiss();
        // The scale is read now, so the delayed lambda captures a fixed value.
        float f = this.fontScales[selectedIndex];
        // The rating handler hears whether the size changed only under PLAY_STORE_AUTH. Example:
        // with index 2 checked, tapping 2 reports false and tapping 3 reports true.
        if (Utill.isAuthTypeSelected(this.activity, AuthType.PLAY_STORE_AUTH)) {
            if (previousIndex == selectedIndex)
                changed = false;
            RatingHandler.getInstance().updateMenuOpeningState(changed);
        }
        // Apply the new scale shortly after the dialog has closed.
        (new Handler(Looper.getMainLooper())).postDelayed(() -> applyFontScale(f), this.delayMillis);
    }

    /**
     * Each event uses fixed screen and event names and varies only by the size label.
     */
    private void trackSizeSelection(String size) {
        GAnalytics.newBuilder()
                .setContext(getContext().getApplicationContext())
                .setMainScreenName("setting_text_size")
                .setEventName("press_btn")
                .withTextSize(size)
                .build()
                .sendEvent();
    }

    /**
     * The dialog on screen is a new AlertDialog created from the builder. This instance supplies
     * the context, activity and callbacks, and it is what the method returns.
     */
    public CommonAlertDialog showDialog() {
        int currentIndex = findCurrentSizeIndex(this.activity);
        // The model contributes only a title and a negative button with no listener, so that
        // button just dismisses.
        AlertDialog.Builder builder = buildAlertBuilder(DialogModel.newBuilder()
                .setTitleResId(R.string.C)
                .setNegativeResId(R.string.e)
                .build());
        // The label at each index must match the scale at the same index in fontScales, since
        // clicks map by position.
        String[] labels = this.activity.getResources().getStringArray(R.array.c);
        SingleChoiceArrayAdapter adapter = new SingleChoiceArrayAdapter(getContext(), labels);
        builder.setSingleChoiceItems(adapter, currentIndex, (dialog, which) -> onSizeSelected(currentIndex, dialog, which))
                .create()
                .show();
        return this;
    }
}
