/*
 * Immutable entry for one row of the menu list: a title string resource, an icon drawable resource
 * and a MenuType, which MenuAdapter reads when binding.
 */
package com.aldatix.pocketalk.android.menu.menulist;

public class Menu {
    private final int titleRes;
    private final int iconRes;
    private final MenuType type;

    public Menu(int titleRes, int iconRes, MenuType type) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public MenuType getType() {
        return type;
    }


    public enum MenuType {
        SETTINGS,
        HISTORY,
        FAVORITE
    }
}
