package com.aldatix.pocketalk.android.localizationUtil.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the application's resources in the app language.
 */
public class LocalizationApplicationDelegate {
    private Locale locale;

    public void attach(Context base, Locale locale) {
        this.locale = locale;
        Locale.setDefault(locale);
    }

    public Context wrapBaseContext(Context base) {
        LocalizationActivityDelegate.applyLocale(base.getResources(), locale);
        return base;
    }

    public Context wrapApplicationContext(Context context) {
        return context;
    }

    /**
     * The stored app language is read again, so a change made from an activity reaches the
     * application's resources too.
     */
    public Resources wrapResources(Application application, Resources resources) {
        locale = LocalizationActivityDelegate.getLocale(application);
        return LocalizationActivityDelegate.applyLocale(resources, locale);
    }

    public void onConfigurationChanged(Application application) {
        wrapResources(application, application.getBaseContext().getResources());
    }
}
