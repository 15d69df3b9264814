/*
 * Holds one settings row: a string resource for its title and a type that SettingsViewModel
 * switches on to decide what a click on the row does.
 */
package com.aldatix.pocketalk.android.menu.settingslist;

public class Settings {
    public Settings(int titleRes, SettingsType type) {
        this.titleRes = titleRes;
        this.type = type;
    }

    public enum SettingsType {
        FONT_SIZE,
        LANGUAGE_SETTINGS,
        REGION_OF_USE,
        USER_MANUAL,
        TUTORIAL,
        INFORMATION,
        SUPPORT,
        RESET,
        FEEDBACK
    }

    private final int titleRes;
    private final SettingsType type;

    public int getTitleRes() {
        return titleRes;
    }

    public SettingsType getType() {
        return type;
    }
}
