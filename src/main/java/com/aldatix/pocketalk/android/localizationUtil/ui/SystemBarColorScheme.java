/*
 * Top system-bar tint choices for LocalizationActivity.applySystemBarColor; BLACK is also its
 * default.
 */
package com.aldatix.pocketalk.android.localizationUtil.ui;

public enum SystemBarColorScheme {
    SEMI_TRANSPARENT_YELLOW,
    SEMI_TRANSPARENT_BLUE ,
    SEMI_TRANSPARENT_BLACK ,
    SEMI_TRANSPARENT_WHITE,
}
