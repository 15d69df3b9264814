/*
 * Holds the fixed menu entries and turns a selection into navigation or a toast. onMenuSelected
 * checks the menu type: settings always navigates, while history and favorites navigate only when
 * the chat table has matching rows and otherwise post the same toast string. Results go out as
 * Event values on two LiveData streams observed by MenuFragment.
 */
package com.aldatix.pocketalk.android.menu.menulist;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

public class MenuViewModel extends ViewModel {
    private final ArrayList menus = new ArrayList<>();
    private final MutableLiveData toastEvents = new MutableLiveData<>();
    private final MutableLiveData navigationEvents = new MutableLiveData<>();

    public MenuViewModel() {
        // Adding order sets the display order: settings, history, favorites.
        menus.add(new Menu(R.string.N, R.drawable.q, Menu.MenuType.SETTINGS));
        menus.add(new Menu(R.string.F, R.drawable.n, Menu.MenuType.HISTORY));
        menus.add(new Menu(R.string.M, R.drawable.l, Menu.MenuType.FAVORITE));
    }

    private boolean hasItems(Context context, boolean favoritesOnly) {
        // Any count above zero counts as having items; favoritesOnly picks the favorite count.
        return ChatTableModel.getInstance(context).getCount(favoritesOnly) > 0;
    }

    public LiveData getNavigationEvents() {
        return navigationEvents;
    }

    public ArrayList getMenus() {
        return menus;
    }

    public LiveData getToastEvents() {
        return toastEvents;
    }

    public void logButtonPress(Context context, String screenName, String buttonName) {
        GAnalytics.newBuilder()
                .setContext(context)
                .setMainScreenName(screenName)
                .setEventName("press_btn")
                .withBtnName(buttonName)
                .build().sendEvent();
    }

    public void onMenuSelected(Menu menu, Context context) {
        if (menu.getType().equals(Menu.MenuType.SETTINGS)) {
            logButtonPress(context, "launcher", "setting");
            navigationEvents.postValue(new Event<>(MenuFragmentDirections.actionMenuToSettings()));
            return;
        }
        if (menu.getType().equals(Menu.MenuType.HISTORY)) {
            // History needs at least one row of any kind; only this branch starts rating event
            // tracking.
            if (hasItems(context, false)) {
                navigationEvents.postValue(new Event<>(MenuFragmentDirections.actionMenuListFragment3ToTimeLineFragment()));
                RatingHandler.getInstance().startEventTrackingIfEligible(context);
                return;
            }
            toastEvents.postValue(new Event<>(R.string.X));
            return;
        }
        if (menu.getType().equals(Menu.MenuType.FAVORITE)) {
            if (hasItems(context, true)) {
                MenuFragmentDirections.ActionMenuListFragment3ToTimeLineFragment action =
                        MenuFragmentDirections.actionMenuListFragment3ToTimeLineFragment();
                // The same timeline action opens favorites when is_favorite is true.
                action.setIsFavorite(true);
                navigationEvents.postValue(new Event<>(action));
                return;
            }
            toastEvents.postValue(new Event<>(R.string.X));
        }
    }

    public void requestReviewIfNeeded(Context context) {
        // Shows the dialog only for Play Store auth with the rating setting on; context must be an
        // Activity because of the cast.
        if (Utill.isAuthTypeSelected(context, AuthType.PLAY_STORE_AUTH) && RatingHandler.getInstance().isRatingSettingOn(context)) {
            RatingHandler.getInstance().showDialog((Activity) context);
        }
    }
}
