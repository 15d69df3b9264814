package com.aldatix.pocketalk.android.appfw;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationApplication;
import com.aldatix.pocketalk.android.model.LanguageSettingModel;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.region.RegionUtil;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.Locale;

/**
 * The manifest's application. At start it creates the database tables, loads the language models
 * and the voice language map, fetches the analytics id and registers the network monitor, then
 * posts its ready state.
 */
public class BaseApplication extends LocalizationApplication {

    /**
     * Set once the start-up work is done. PTLog logs and ApiClient builds only after this.
     */
    public static boolean initialized = false;

    private final MutableLiveData<Boolean> readyLiveData = new MutableLiveData<>(false);

    @Override
    public Locale getLocale(Context context) {
        return Utill.parseLocale(SettingsManager.getAppLanguageCode(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utill.createAllTables(this);
        refreshDataModels();
        // Until the first boot is under way, the translation languages are the app language's
        // default pair.
        if (SettingsManager.getFirstBootScreenState(this) == FirstBootScreenState.START) {
            LanguageSettingModel.applyLanguageSetting(this, SettingsManager.getAppLanguageCode(this));
        }
        Utill.initLanguageMapSilently(this);
        RegionUtil.initTimeZoneCountries();
        RegionUtil.autoSwitchAppMode(this);
        GAnalytics.fetchFirebaseUniqueId(this);
        NetworkStateMonitor.getInstance(this).register();
        initialized = true;
        readyLiveData.postValue(true);
    }

    public LiveData<Boolean> getReadyLiveData() {
        return readyLiveData;
    }

    /**
     * Reloads the language names, which follow the app language.
     */
    public void refreshDataModels() {
        TranslationLanguageModel.getInstance(this).run();
        CameraTranslationLanguageModel.getInstance(this).run();
    }
}
