/*
 * Base Application that asks the subclass for a locale when the base context is attached. The
 * delegate wraps the base context, the application context and the resources with that locale, and
 * is told again on each configuration change.
 */
package com.aldatix.pocketalk.android.localizationUtil.ui;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.aldatix.pocketalk.android.localizationUtil.core.LocalizationApplicationDelegate;

import java.util.Locale;

public abstract class LocalizationApplication extends Application {
    private final LocalizationApplicationDelegate delegate = new LocalizationApplicationDelegate();

    /**
     * Called from attachBaseContext, before onCreate, so implementations cannot rely on anything
     * set up in onCreate.
     */
    public abstract Locale getLocale(Context context);

    @Override
    protected void attachBaseContext(Context base) {
        delegate.attach(base, getLocale(base));
        super.attachBaseContext(delegate.wrapBaseContext(base));
    }

    @Override
    public Context getApplicationContext() {
        return delegate.wrapApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return delegate.wrapResources(this, super.getResources());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(this);
    }
}
