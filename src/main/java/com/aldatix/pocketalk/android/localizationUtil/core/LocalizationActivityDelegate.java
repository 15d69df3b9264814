/*
 * Keeps an activity in the stored app language and font scale. onCreate records both as the
 * activity's baseline, and onResume and the setters compare the stored settings against that
 * baseline; any difference goes through notifyLocaleChanged, which marks the activity's intent and
 * recreates it. After the recreation, onResume finds the mark, removes it and tells an
 * OnLocaleChangedListener activity that the change is finished. onCreate has to run before
 * onResume, initLocale and wrapResources, which read the recorded locale; wrapContext and
 * createOverrideConfiguration read the settings directly instead.
 */
package com.aldatix.pocketalk.android.localizationUtil.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.Locale;

/**
 * Applies the stored app language (SettingsManager app language code) and font scale to an
 * activity, and recreates the activity when either changes.
 */
public class LocalizationActivityDelegate {
    /**
     * Intent extra that survives recreate(): notifyLocaleChanged sets it, and the recreated
     * activity's onResume consumes it.
     */
    private static final String KEY_LOCALE_CHANGED = "KEY_LOCALE_CHANGED";

    private final Activity activity;
    /**
     * Baseline set only in onCreate; each change check measures against these two values.
     */
    private Locale currentLocale;
    private float currentFontScale;

    public LocalizationActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Parses the stored code on every call, so a language stored anywhere in the app is seen at
     * once.
     */
    static Locale getLocale(Context context) {
        return Utill.parseLocale(SettingsManager.getAppLanguageCode(context));
    }

    /**
     * Updates res in place when its locale differs from the given one.
     */
    static Resources applyLocale(Resources res, Locale locale) {
        Configuration configuration = res.getConfiguration();
        // Only the primary locale is compared; a null locale or a match leaves res as it is.
        if (locale != null && !locale.equals(configuration.getLocales().get(0))) {
            Configuration newConfig = new Configuration(configuration);
            newConfig.setLocale(locale);
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Only the locale and the font scale are set, so the rest follows the device.
     */
    public Configuration createOverrideConfiguration(Context base) {
        Configuration configuration = new Configuration();
        configuration.setLocale(getLocale(base));
        configuration.fontScale = SettingsManager.getSettingsFontScale(base);
        return configuration;
    }

    public void onCreate(Activity activity) {
        // Until this runs, wrapResources passes resources through unchanged.
        currentLocale = getLocale(activity);
        currentFontScale = SettingsManager.getSettingsFontScale(activity);
    }

    public void initLocale() {
        Locale.setDefault(currentLocale);
    }

    /**
     * A change made while this activity was in the background recreates it here.
     */
    public void onResume(Activity activity) {
        // The font scales are compared exactly, both read from the same stored setting.
        if (!getLocale(activity).equals(currentLocale)
                || SettingsManager.getSettingsFontScale(activity) != currentFontScale) {
            notifyLocaleChanged();
        } else if (activity.getIntent().getBooleanExtra(KEY_LOCALE_CHANGED, false)) {
            // Removing the extra first makes onLocaleChangeFinished fire once per change rather
            // than on every later resume.
            activity.getIntent().removeExtra(KEY_LOCALE_CHANGED);
            if (activity instanceof OnLocaleChangedListener) {
                ((OnLocaleChangedListener) activity).onLocaleChangeFinished();
            }
        }
    }

    public void setLanguage(Context context, String language) {
        setStoredLanguage(context, language);
    }

    public void setLocale(Context context, String language, String country) {
        // For example, "en" and "US" store "en-US", which getLocale then parses.
        setStoredLanguage(context, language + "-" + country);
    }

    private void setStoredLanguage(Context context, String code) {
        SettingsManager.setAppLanguageCode(context, code);
        // The code is stored even when the parsed locale is unchanged, but only a different locale
        // recreates the activity.
        if (!getLocale(context).equals(currentLocale)) {
            notifyLocaleChanged();
        }
    }

    public void setFontScale(Context context, float fontScale) {
        SettingsManager.setSettingsFontScale(context, fontScale);
        if (fontScale != currentFontScale) {
            notifyLocaleChanged();
        }
    }

    private void notifyLocaleChanged() {
        if (activity instanceof OnLocaleChangedListener) {
            ((OnLocaleChangedListener) activity).onLocaleChanged();
        }
        // The extra goes into the intent before recreate() so the recreated activity can see it.
        activity.getIntent().putExtra(KEY_LOCALE_CHANGED, true);
        activity.recreate();
    }

    public Context wrapContext(Context context) {
        if (context != null) {
            // Reads the locale from settings rather than currentLocale, so this works before
            // onCreate.
            applyLocale(context.getResources(), getLocale(context));
        }
        return context;
    }

    public Resources wrapResources(Resources resources) {
        return currentLocale == null ? resources : applyLocale(resources, currentLocale);
    }
}
