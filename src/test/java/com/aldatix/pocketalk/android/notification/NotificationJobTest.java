/*
 * Drives expiry and announcement notifications end to end under Robolectric. Each test stores an
 * auth type and a coupon expiry, then asks NotificationUtil or FreeTrialAnnouncementManager to
 * enqueue unique work. WorkManager's test driver releases that work's delay, and the test reads
 * what the NotificationManager shadow holds. setUp must run first because it grants the
 * permission, installs the test WorkManager and applies the licensed state. runAndGetNotification
 * checks the 20:00 due time before running the work, and popupAfterTap replays the tap's saved
 * intent through the launcher and MainActivity to find the dialog shown.
 */
package com.aldatix.pocketalk.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FBLauncherActivity;
import com.aldatix.pocketalk.android.notification.fragment.FreeTrialNotificationDialog;
import com.aldatix.pocketalk.android.notification.util.NotificationUtil;
import com.aldatix.pocketalk.android.sbauthentication.fragment.SBNotificationDialogFragment;
import com.aldatix.pocketalk.android.util.AuthType;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Expiry notifications scheduled for an SB and a trial licence post under WorkManager's test
 * driver, and a tap opens the matching popup; the trial announcement posts only while unlicensed.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    /**
     * The application context that setUp and every helper share; each test's preferences and
     * WorkManager state hang off it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Granted before any work runs, since the workers post notifications and that runtime
        // permission gates posting on newer Android levels.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The synchronous executor makes work released by the test driver run to completion on the
        // calling thread, so runAll can read SUCCEEDED right after setInitialDelayMet.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Every test starts from the licensed install state and overrides the auth types it needs
        // afterwards.
        LicensedInstall.apply(app);
    }

    @Test
    public void sbCouponNotificationPostsAndTapOpensCouponPage() throws Exception {
        // Started only for this test, and shut down in the finally block so a failing assertion
        // still releases it.
        BackendStub backend = LicensedInstall.startBackend(app);
        try {
            SettingsManager.setAuthType(app, AuthType.SB_AUTH);
            SettingsManager.setNotificationAuthType(app, AuthType.SB_AUTH);
            setExpiryInDays(10);
            NotificationUtil.rescheduleNotifications(app, AuthType.SB_AUTH.name());
            // Polls up to 100 times, 50 ms apart (about 5 s), until the seven-day tag appears in
            // preferences, idling the main looper each round so posted work can write it.
            for (int i = 0; i < 100 && SettingsManager.getStringPref(app, "TAG_SEVEN_DAYS_BEFORE_EXPIRY_NOTIFICATION").isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Expiry reminders are expected under notification id 1.
            Notification posted = runAndGetNotification("TAG_SEVEN_DAYS_BEFORE_EXPIRY_NOTIFICATION", 1);
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(FBLauncherActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("7days before coupon expires", tap.getStringExtra("KEY_NOTIFICATION_TAG"));
            // The tap must carry the coupon page address with a yyyy-MM-dd coupon_timelimit query;
            // the failure message prints the actual value.
            assertTrue(tap.getStringExtra("KEY_NOTIFICATION_DATA"),
                    tap.getStringExtra("KEY_NOTIFICATION_DATA").matches("http://.*/notice/expiry-7-days-before/\\?coupon_timelimit=\\d{4}-\\d\\d-\\d\\d"));

            // The SB route must end in SBNotificationDialogFragment once MainActivity has shown
            // its popup.
            assertTrue(popupAfterTap(tap) instanceof SBNotificationDialogFragment);
        } finally {
            backend.shutdown();
        }
    }

    @Test
    public void trialNotificationPostsAndTapOpensTrialPopup() throws Exception {
        // Only the notification auth type is set here; the auth type itself stays as
        // LicensedInstall left it.
        SettingsManager.setNotificationAuthType(app, AuthType.FREE_TRIAL_AUTH);
        // With expiry 3 days away, the one-day-before reminder is still about 2 days ahead, so its
        // work must be enqueued.
        setExpiryInDays(3);
        NotificationUtil.rescheduleNotifications(app, AuthType.FREE_TRIAL_AUTH.name());
        // A trial is told 1 day before, not 7.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("TAG_SEVEN_DAYS_BEFORE_EXPIRY_NOTIFICATION").get().isEmpty());

        // The trial reminder also uses notification id 1.
        Intent tap = shadowOf(runAndGetNotification("TAG_ONE_DAY_BEFORE_EXPIRY_NOTIFICATION", 1).contentIntent).getSavedIntent();
        assertEquals("1day before", tap.getStringExtra("KEY_NOTIFICATION_TAG"));
        assertTrue(popupAfterTap(tap) instanceof FreeTrialNotificationDialog);
    }

    @Test
    public void trialAnnouncementPostsOnlyWhileUnlicensed() throws Exception {
        // A bare Activity is enough as the argument checkAndScheduleNotification2 takes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // The first pass keeps the licensed state from setUp: the work still exists and succeeds
        // (runAll asserts exactly one entry), yet nothing is posted.
        SettingsManager.setTrialAnnouncementNeeded(app, true);
        FreeTrialAnnouncementManager.checkAndScheduleNotification2(activity);
        runAll("TAG_TRIAL_ANNOUNCEMENT_NOTIFICATION");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // The second pass clears the auth type and re-arms the flag; rescheduling reuses the same
        // unique name, which runAll still expects to hold exactly one entry.
        SettingsManager.setAuthType(app, AuthType.NONE);
        SettingsManager.setTrialAnnouncementNeeded(app, true);
        FreeTrialAnnouncementManager.checkAndScheduleNotification2(activity);
        runAll("TAG_TRIAL_ANNOUNCEMENT_NOTIFICATION");
        // The announcement posts under id 2, and afterwards the needed flag reads false.
        assertNotNull(shadowOf(manager).getNotification(2));
        assertFalse(SettingsManager.isTrialAnnouncementNeeded(app));
    }

    /**
     * Stores an expiry that many days from now as a UTC timestamp; days=10 adds 864,000,000 ms,
     * and the long literal keeps days * 86,400,000 out of int overflow.
     */
    private void setExpiryInDays(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        SettingsManager.setCouponExpiryDate(app, format.format(new Date(System.currentTimeMillis() + days * 86_400_000L)));
    }

    /**
     * Requires exactly one work entry under the unique name and marks its initial delay as met so
     * the driver runs it now. With the synchronous executor the state read next is already final.
     */
    private void runAll(String uniqueName) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        assertEquals(1, infos.size());
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(infos.get(0).getId());
        assertEquals(WorkInfo.State.SUCCEEDED,
                WorkManager.getInstance(app).getWorkInfoById(infos.get(0).getId()).get().getState());
    }

    private Notification runAndGetNotification(String uniqueName, int id) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        // Work is due at 20:00 local on the computed day.
        long delay = infos.get(0).getInitialDelayMillis();
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(System.currentTimeMillis() + delay);
        // Compares minutes since midnight against 1200 (20:00); a due time of 19:59 or 20:01 still
        // passes, which allows for the clock moving between scheduling and this read.
        assertTrue(Math.abs(due.get(Calendar.HOUR_OF_DAY) * 60 + due.get(Calendar.MINUTE) - 20 * 60) <= 1);
        runAll(uniqueName);
        // The id is the one the worker posted with; null means nothing was posted and fails the
        // next assertion.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertNotNull(notification);
        return notification;
    }

    /** Starts the launcher with the tapped intent, then MainActivity as the launcher hands on. */
    private Fragment popupAfterTap(Intent tap) {
        // Building FBLauncherActivity with the saved tap intent stands in for the system
        // delivering the notification tap.
        FBLauncherActivity launcher = Robolectric.buildActivity(FBLauncherActivity.class, tap).setup().get();
        // Two seconds of looper time lets any delayed hand-off posted by the launcher run before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is found by NotificationUtil's simple name as its tag; null here fails the
        // callers' instanceof checks.
        return main.getSupportFragmentManager().findFragmentByTag(NotificationUtil.class.getSimpleName());
    }
}
