/*
 * Two independent checks that share only the time zone restore. The first reruns the Application's
 * start under a Shanghai default zone with an empty server URL, then reads ApiUtil's token URL and
 * SettingsManager's country name. The second starts MainActivity offline and follows the
 * no-internet popup to the Wi-Fi settings intent. Both change JVM-wide or static state: the
 * default zone, and NetworkStateMonitor's instance field.
 */
package com.aldatix.pocketalk.android.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.BaseApplication;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.dialog.NoInternetConnectionPopup;
import com.aldatix.pocketalk.android.network.ApiUtil;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.fragment.HomeFragment;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start picks China mode from the time zone and the host follows it (server setting
 * unset); offline, the talk button shows the no-internet popup, whose Wi-Fi button opens the
 * Wi-Fi settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionOfflineJobTest {

    /**
     * Captured when the test object is built, before any test changes the default, so restoreZone
     * puts back the zone the JVM started with.
     */
    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    @Test
    public void startInChinaUsesTheChinaHostAndFillsTheCountryTable() {
        Application app = ApplicationProvider.getApplicationContext();
        // An empty server_url leaves the host to the region choice.
        SharedPrefUtil.putStringPref(app, "server_url", "");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The stored zone is Tokyo while the device zone is Shanghai, so a China host proves the
        // start went by the device zone.
        SettingsManager.setTimeZoneId(app, "Asia/Tokyo", 0);
        // Calling onCreate again reruns the app's start with the new default zone.
        app.onCreate();
        assertTrue(ApiUtil.getTokenUrl(app), ApiUtil.getTokenUrl(app).startsWith("https://cn.service.example/"));

        // the region setting's global choice moves the host back
        RegionUtil.setChinaMode(app, true);
        assertTrue(ApiUtil.getTokenUrl(app), ApiUtil.getTokenUrl(app).startsWith("https://service.example/"));

        // the start filled the zone table that the analytics area is read from
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Accra"));
        // With the stored country name cleared, the getter resolves the current default zone,
        // Africa/Accra, through the table the start filled, giving Ghana.
        SharedPrefUtil.putStringPref(app, "initial_country_name", "");
        assertEquals("Ghana", SettingsManager.getInitialCountryName(app));
    }

    @Test
    public void offlineTalkShowsThePopupAndItsWifiButtonOpensWifiSettings() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        LicensedInstall.apply(app);
        // The static instance field is nulled by reflection so the activity creates a fresh
        // monitor rather than reusing one left by an earlier test.
        Field instance = NetworkStateMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getSimpleName());
        // Asks for an en-to-ja translation; with no network this must raise
        // NoInternetConnectionPopup instead.
        home.startTranslationIfOnline("en", "ja", 0);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof NoInternetConnectionPopup);
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.x1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next.getAction());
    }
}
