/*
 * Turns system bar insets into margins: each insets pass copies the top, left, bottom and right
 * bar sizes into the view's margins and replaces the earlier values. The layout params must be
 * MarginLayoutParams, or the cast fails. The insets are returned unconsumed, so child views still
 * receive them.
 */
package com.aldatix.pocketalk.android.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsUtil {

    public static void applyInsetsAsMargins(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            layoutParams.topMargin = systemBars.top;
            layoutParams.leftMargin = systemBars.left;
            layoutParams.bottomMargin = systemBars.bottom;
            layoutParams.rightMargin = systemBars.right;
            v.setLayoutParams(layoutParams);
            return insets;
        });
    }
}
