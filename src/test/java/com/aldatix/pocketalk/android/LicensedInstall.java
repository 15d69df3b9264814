package com.aldatix.pocketalk.android;

import android.content.Context;
import backend.BackendStub;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Test helper: the settings a licensed install has (NOTES, "Licence, purchase, trial"), so that tests of the other jobs
 * begin behind the licence check, and the server setting pointed at the backend stand-in.
 */
public final class LicensedInstall {

    private LicensedInstall() {
    }

    public static void apply(Context context) {
        SettingsManager.setFirstBootScreenState(context, FirstBootScreenState.HOME.name());
        SettingsManager.setAuthType(context, AuthType.FREE_TRIAL_AUTH);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        SettingsManager.setCouponExpiryDate(context, format.format(new Date(System.currentTimeMillis() + 30L * 86_400_000L)));
        SettingsManager.setAuthLicenseToken(context, "licence-token-of-a-licensed-install");
        SettingsManager.setStreamIdIssuanceAccessKey(context, "access-key-of-a-licensed-install");
        SettingsManager.setLicenseTokenSyncTime(context, System.currentTimeMillis());
    }

    /** Starts the stand-in and points the app's server setting at it. */
    public static BackendStub startBackend(Context context) throws Exception {
        BackendStub backend = new BackendStub();
        SharedPrefUtil.putStringPref(context, "server_url", backend.start());
        return backend;
    }
}
