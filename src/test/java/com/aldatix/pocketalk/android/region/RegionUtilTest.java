package com.aldatix.pocketalk.android.region;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The China host is chosen from the device time zone, and a manual choice holds until the zone
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionUtilTest {

    private final TimeZone original = TimeZone.getDefault();
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    @Test
    public void chinaModeFollowsTheDeviceZoneUntilChosenByHand() {
        // whatever the app's start stored is dropped: nothing stored, the device zone decides
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        assertTrue(RegionUtil.isChinaMode(context));
        RegionUtil.autoSwitchAppMode(context);
        assertTrue(RegionUtil.isChinaMode(context));

        // a manual global choice survives the next automatic switch in the same zone
        RegionUtil.setChinaMode(context, true);
        RegionUtil.autoSwitchAppMode(context);
        assertFalse(RegionUtil.isChinaMode(context));

        // after travel the zone decides again
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        RegionUtil.autoSwitchAppMode(context);
        assertFalse(RegionUtil.isChinaMode(context));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Urumqi"));
        RegionUtil.autoSwitchAppMode(context);
        assertTrue(RegionUtil.isChinaMode(context));
    }
}
