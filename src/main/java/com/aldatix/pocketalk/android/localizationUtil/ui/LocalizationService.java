/*
 * Base Service whose application context, base context and resources are all routed through a
 * localization delegate on every call, so service code reads localized strings.
 */
package com.aldatix.pocketalk.android.localizationUtil.ui;

import android.app.Service;
import android.content.Context;
import android.content.res.Resources;

import com.aldatix.pocketalk.android.localizationUtil.core.LocalizationServiceDelegate;

public abstract class LocalizationService extends Service {
    private final LocalizationServiceDelegate delegate = new LocalizationServiceDelegate();


    @Override
    public Context getApplicationContext() {
        return delegate.wrapApplicationContext(super.getApplicationContext());
    }

    @Override
    public Context getBaseContext() {
        return delegate.wrapBaseContext(super.getBaseContext());
    }

    @Override
    public Resources getResources() {
        return delegate.wrapResources(super.getResources());
    }
}
