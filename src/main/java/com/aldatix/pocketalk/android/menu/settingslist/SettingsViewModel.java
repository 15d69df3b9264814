/*
 * Builds a fixed list of nine settings once, in display order, and turns clicks on them into
 * actions. Each click first logs a press_btn analytics event with a button name for that entry. It
 * then either shows the font dialog at once or posts a one-shot Event on one of three LiveData
 * streams the fragment observes. These carry a navigation destination, a string resource to open
 * as a URL, or a finish request. postValue lets a value be posted from any thread, and it reaches
 * observers on the main thread.
 */
package com.aldatix.pocketalk.android.menu.settingslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.dialog.FontSettingDialog;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

public class SettingsViewModel extends ViewModel {

    /**
     * Each value is wrapped in Event and unwrapped by the fragment's EventObserver.
     */
    private final MutableLiveData<Event<Integer>> navigationEvents = new MutableLiveData<>();
    private final MutableLiveData<Event<Intent>> resultEvents = new MutableLiveData<>();
    private final MutableLiveData<Event<Integer>> messageEvents = new MutableLiveData<>();
    private final MutableLiveData<Event<Integer>> finishEvents = new MutableLiveData<>();

    /**
     * Its order is the row order on screen, and getSettingsList returns this same instance to the
     * adapter.
     */
    private final ArrayList<Settings> settingsList = new ArrayList<>();

    public SettingsViewModel() {
        // Position comes from the order of these calls and behaviour comes from the type, so
        // moving a line reorders rows without changing what any row does.
        settingsList.add(new Settings(R.string.C, Settings.SettingsType.FONT_SIZE));
        settingsList.add(new Settings(R.string.X0, Settings.SettingsType.LANGUAGE_SETTINGS));
        settingsList.add(new Settings(R.string.u0, Settings.SettingsType.REGION_OF_USE));
        settingsList.add(new Settings(R.string.R, Settings.SettingsType.USER_MANUAL));
        settingsList.add(new Settings(R.string.p1, Settings.SettingsType.TUTORIAL));
        settingsList.add(new Settings(R.string.G, Settings.SettingsType.INFORMATION));
        settingsList.add(new Settings(R.string.V0, Settings.SettingsType.SUPPORT));
        settingsList.add(new Settings(R.string.v0, Settings.SettingsType.RESET));
        settingsList.add(new Settings(R.string.A, Settings.SettingsType.FEEDBACK));
    }

    /**
     * Each case in onSettingClicked calls this before its action, with a fixed button name, so
     * every click is logged first.
     */
    private void logSettingPress(@NonNull Context context, @NonNull String btnName) {
        GAnalytics
                .newBuilder()
                .setContext(context)
                .setMainScreenName("setting")
                .setEventName("press_btn")
                .withBtnName(btnName)
                .build()
                .logEvent();
    }

    /**
     * Calls endEventTrackingIfEligible only under Play Store auth with the rating setting on;
     * otherwise it does nothing.
     */
    private void requestRating(@NonNull Context context) {
        // The auth check runs first, and because of short-circuit evaluation the rating setting is
        // read only when it passes.
        if (Utill.isAuthTypeSelected(context, AuthType.PLAY_STORE_AUTH) &&
                RatingHandler.getInstance().isRatingSettingOn(context)) {
            RatingHandler.getInstance().endEventTrackingIfEligible(context);
        }
    }

    public LiveData<Event<Integer>> getNavigationEvents() {
        return navigationEvents;
    }

    public ArrayList<Settings> getSettingsList() {
        return settingsList;
    }

    public LiveData<Event<Integer>> getFinishEvents() {
        return finishEvents;
    }

    public LiveData<Event<Integer>> getMessageEvents() {
        return messageEvents;
    }

    /**
     * The switch has no default, so a type without a case would do nothing, not even log.
     */
    public void onSettingClicked(@NonNull Activity activity, @NonNull Settings item) {
        switch (item.getType()) {
            case FONT_SIZE:
                logSettingPress(activity, "text_size");
                // The font dialog is opened directly with the activity rather than through an
                // event, so no fragment observer is involved.
                FontSettingDialog fontSettingDialog = new FontSettingDialog(activity);
                fontSettingDialog.showDialog();
                break;
            case REGION_OF_USE:
                logSettingPress(activity, "area");
                // postValue sends the value to the main thread later. If two values are posted
                // before it runs, only the last one is delivered.
                navigationEvents.postValue(new Event<>(R.id.k));
                break;
            case LANGUAGE_SETTINGS:
                logSettingPress(activity, "sys_lang");
                navigationEvents.postValue(new Event<>(R.id.h));
                break;
            case USER_MANUAL:
                logSettingPress(activity, "manual");
                // USER_MANUAL, SUPPORT and FEEDBACK all use messageEvents, and the fragment opens
                // each resolved string as a URL.
                messageEvents.postValue(new Event<>(R.string.S));
                break;
            case TUTORIAL:
                logSettingPress(activity, "tutorial");
                // The rating check runs before the finish request is posted, while the activity is
                // still open.
                requestRating(activity);
                // Request code handed back to the activity when the tutorial is opened.
                finishEvents.postValue(new Event<>(101));
                break;
            case INFORMATION:
                logSettingPress(activity, "info");
                navigationEvents.postValue(new Event<>(R.id.i));
                break;
            case SUPPORT:
                logSettingPress(activity, "support");
                messageEvents.postValue(new Event<>(R.string.W0));
                break;
            case RESET:
                logSettingPress(activity, "reset");
                // RESET only navigates; this method changes no state itself.
                navigationEvents.postValue(new Event<>(R.id.j));
                break;
            case FEEDBACK:
                logSettingPress(activity, "feedback");
                messageEvents.postValue(new Event<>(R.string.B));
                break;
        }
    }
}
