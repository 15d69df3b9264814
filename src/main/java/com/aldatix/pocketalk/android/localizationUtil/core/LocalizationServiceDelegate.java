/*
 * Applies the stored app language to a service's contexts: both context wraps update the context's
 * resources in place through LocalizationActivityDelegate and return the same context, while
 * wrapResources passes resources through unchanged.
 */
package com.aldatix.pocketalk.android.localizationUtil.core;

import android.content.Context;
import android.content.res.Resources;

/**
 * Keeps a service's contexts in the app language.
 */
public class LocalizationServiceDelegate {

    public Context wrapApplicationContext(Context context) {
        return wrapBaseContext(context);
    }

    public Context wrapBaseContext(Context context) {
        if (context != null) {
            LocalizationActivityDelegate.applyLocale(context.getResources(),
                    LocalizationActivityDelegate.getLocale(context));
        }
        return context;
    }

    public Resources wrapResources(Resources resources) {
        return resources;
    }
}
