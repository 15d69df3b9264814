package com.aldatix.pocketalk.android.localizationUtil.core;

/**
 * Told by LocalizationActivityDelegate when the app language or font scale changes: before the
 * activity is recreated, and once the recreated activity is resumed.
 */
public interface OnLocaleChangedListener {
    void onLocaleChanged();

    void onLocaleChangeFinished();
}
