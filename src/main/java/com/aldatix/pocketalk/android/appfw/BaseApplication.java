package com.aldatix.pocketalk.android.appfw;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationApplication;
import com.aldatix.pocketalk.android.model.LanguageSettingModel;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.Locale;

/**
 * The manifest's application. At start it creates the database tables, loads the language models
 * and registers the network monitor, then posts its ready state.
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
        // Read before getAppLanguageCode, which marks the language as selected.
        boolean firstStart = !SettingsManager.isAppLanguageSelected(this);
        String appLanguageCode = SettingsManager.getAppLanguageCode(this);
        Utill.createAllTables(this);
        refreshDataModels();
        // On the first start the translation languages default to the app language's pair.
        if (firstStart) {
            LanguageSettingModel.applyLanguageSetting(this, appLanguageCode);
        }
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
