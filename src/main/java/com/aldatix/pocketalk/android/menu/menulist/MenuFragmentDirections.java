/*
 * Navigation actions from the menu list: a settings action with no arguments and a timeline action
 * that carries an optional is_favorite flag. The timeline action is built through the factory
 * method, set up with setIsFavorite, and read by the navigation library through getActionId and
 * getArguments.
 */
package com.aldatix.pocketalk.android.menu.menulist;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.aldatix.pocketalk.android.R;

import java.util.HashMap;

public class MenuFragmentDirections {
    public static NavDirections actionMenuToSettings() {
        return new ActionOnlyNavDirections(R.id.f);
    }

    public static ActionMenuListFragment3ToTimeLineFragment actionMenuListFragment3ToTimeLineFragment() {
        return new ActionMenuListFragment3ToTimeLineFragment();
    }

    public static class ActionMenuListFragment3ToTimeLineFragment implements NavDirections {
        private final HashMap arguments = new HashMap<>();

        private ActionMenuListFragment3ToTimeLineFragment() {}

        public boolean getIsFavorite() {
            // Unset means false, as in getArguments.
            return Boolean.TRUE.equals(arguments.get("is_favorite"));
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (arguments.containsKey("is_favorite")) {
                bundle.putBoolean("is_favorite", (Boolean) arguments.get("is_favorite"));
                return bundle;
            }
            bundle.putBoolean("is_favorite", false);
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.g;
        }

        public ActionMenuListFragment3ToTimeLineFragment setIsFavorite(boolean isFavorite) {
            arguments.put("is_favorite", isFavorite);
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && getClass() == o.getClass()) {
                ActionMenuListFragment3ToTimeLineFragment that = (ActionMenuListFragment3ToTimeLineFragment) o;
                // Key presence counts: an action with setIsFavorite(false) is not equal to one
                // never set, although both report false and share a hash code.
                if (arguments.containsKey("is_favorite") != that.arguments.containsKey("is_favorite")) {
                    return false;
                }
                if (getIsFavorite() != that.getIsFavorite()) {
                    return false;
                }
                return getActionId() == that.getActionId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For example with isFavorite true the value is (1 + 31) * 31 + actionId, that is 992
            // + actionId; false gives 961 + actionId.
            return ((getIsFavorite() ? 1 : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            return "ActionMenuListFragment3ToTimeLineFragment(actionId=" + getActionId() + "){isFavorite=" + getIsFavorite() + "}";
        }
    }
}
