/*
 * Drives a licensed install through two licence refusals under Robolectric and checks that each
 * ends on the purchase screen. setUp starts the stub backend, prepares ScreenTexts, installs the
 * test WorkManager and writes licensed settings, then starts androidx.startup's provider. Every
 * screen opened through launch is kept in controllers, so closeScreens and tearDown can pause,
 * stop and destroy it before the backend shuts down. The test first moves the main looper's clock
 * past the token sync, then rewrites settings as a coupon install with an old sync time and
 * relaunches the main screen. Both paths end in okGoesToPaywall.
 */
package com.aldatix.pocketalk.android.localizationUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.ScreenTexts;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FBLauncherActivity;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.firstboot.fragment.FBPurchaseFragment;
import com.aldatix.pocketalk.android.util.AuthType;
import java.time.Duration;
import androidx.work.testing.WorkManagerTestInitHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A licensed install that the licence server refuses, at the periodic token sync or on resume, is revoked and sent to the paywall. */
@RunWith(RobolectricTestRunner.class)
public class LicenceRevocationTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Controllers of the screens opened with launch, in opening order; closeScreens empties the
     * list, so a later call only closes screens opened since.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Kept so tearDown can shut the stub backend down once the screens are closed.
        backend = LicensedInstall.startBackend(context);
        ScreenTexts.online(context);
        // Installs WorkManager's test implementation, so work the app enqueues runs inside the
        // test.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        LicensedInstall.apply(context);
        // Robolectric starts no content provider: androidx.startup's, which starts the process lifecycle, as on a device
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed before the backend stops, the reverse of the order setUp brings them
        // up.
        closeScreens();
        backend.shutdown();
    }

    private void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible; recording
     * the controller is what lets tearDown close it.
     */
    private <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void refusedLicenceRevokesToPaywall() throws Exception {
        // Starts as the system would, from the package's launch intent, which is then built as
        // FBLauncherActivity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Built directly rather than through launch, because it is destroyed by hand below and
        // must not be closed again in closeScreens.
        ActivityController<FBLauncherActivity> startController = Robolectric.buildActivity(FBLauncherActivity.class, launcher).setup();
        // Started activities are only recorded by the shadow, so the hand-over intent is read back
        // from it.
        Intent home = shadowOf(startController.get()).getNextStartedActivity();
        // the launcher finished itself on handing over to the main screen; the system destroys it
        assertTrue(startController.get().isFinishing());
        startController.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The main screen is built from the launcher's own intent, keeping any extras it set.
        Activity main = launch(MainActivity.class, home);
        ScreenTexts.settle(1000);
        // Before any sync the stored auth type is still the free trial.
        assertEquals(AuthType.FREE_TRIAL_AUTH.name(), SettingsManager.getAuthType(context));

        // the token sync falls due 25 minutes after the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(26));
        ScreenTexts.settle(3000);
        // The refused sync clears the auth type to NONE, empties the token and sets the first-boot
        // state that okGoesToPaywall later expects to land on FBPurchaseFragment.
        assertEquals(AuthType.NONE.name(), SettingsManager.getAuthType(context));
        assertEquals("", SettingsManager.getAuthLicenseToken(context));
        assertEquals(FirstBootScreenState.SUBSEQUENT_PURCHASE, SettingsManager.getFirstBootScreenState(context));
        // The dialog texts are the failure message, so a miss shows what was up instead.
        assertTrue(ScreenTexts.dialogs().toString(), ScreenTexts.dialogs().contains("Your free trial has ended."));
        okGoesToPaywall(main);

        // the app leaves the screen; it comes back to the main screen as a coupon install 2 hours after its last sync
        closeScreens();
        ScreenTexts.settle(1000);
        // Drops the trial dialog, so getLatestDialog in okGoesToPaywall can only return the one
        // raised on this launch.
        ShadowDialog.reset();
        // Settings are rewritten as a licensed install first, then changed into an SB_AUTH install
        // with a coupon code.
        LicensedInstall.apply(context);
        SettingsManager.setAuthType(context, AuthType.SB_AUTH);
        SettingsManager.setCouponCode(context, "SPRING-2026");
        // 2 × 3,600,000 ms is 7,200,000 ms, far past the 25-minute interval, so the sync is due as
        // soon as the main screen comes up.
        SettingsManager.setLicenseTokenSyncTime(context, System.currentTimeMillis() - 2 * 3_600_000L);
        main = launch(MainActivity.class, new Intent(context, MainActivity.class));
        // Waits up to 10,000 ms for dialogs to appear, rather than advancing the looper clock by a
        // fixed amount.
        List<String> dialogs = ScreenTexts.awaitDialogs(10000);
        assertTrue(dialogs.toString(), dialogs.contains("Your license has expired."));
        assertEquals(AuthType.NONE.name(), SettingsManager.getAuthType(context));
        // On this path the coupon code is cleared along with the auth type and the token.
        assertEquals("", SettingsManager.getCouponCode(context));
        assertEquals("", SettingsManager.getAuthLicenseToken(context));
        okGoesToPaywall(main);
    }

    /** The revocation dialog's OK leads from the main screen to the paywall. */
    private void okGoesToPaywall(Activity main) throws Exception {
        // The latest dialog is taken as the revocation dialog; it is cast to AlertDialog to reach
        // its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // a volume key leaves the dialog up
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued tasks, so any start the click posted has been made before
        // the intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity hands out recorded intents oldest first, removing each one it
        // returns.
        Intent back = shadowOf(main).getNextStartedActivity();
        // the main screen's notification permission request was started before
        while (back != null && back.getComponent() == null) {
            back = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(FBLauncherActivity.class.getName(), back.getComponent().getClassName());
        // Opened through launch, so tearDown closes the paywall too.
        FBLauncherActivity paywall = launch(FBLauncherActivity.class, back);
        ScreenTexts.settle(1000);
        // The purchase fragment is looked up by a tag equal to its simple class name.
        assertTrue(paywall.getSupportFragmentManager().findFragmentByTag(FBPurchaseFragment.class.getSimpleName()) != null);
    }
}
