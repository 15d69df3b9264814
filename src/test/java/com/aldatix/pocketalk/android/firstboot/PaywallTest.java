/*
 * Opens the launcher activity with FIRST_PURCHASE stored, against a backend that LicensedInstall
 * starts before each test and tearDown shuts down. It reads the paywall's visible texts and dialog
 * texts through ScreenTexts. The free-trial tap must end in a refusal dialog that leaves no auth
 * type, licence token or state change behind. Restore purchase must show the purchase error dialog
 * with its close button aligned to the end. DeviceDrm shadows MediaDrm for the whole class.
 */
package com.aldatix.pocketalk.android.firstboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.ScreenTexts;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FBLauncherActivity;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.util.AuthType;
import androidx.work.testing.WorkManagerTestInitHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import android.media.MediaDrm;

/** A new user on the paywall, with billing unpaid and the licence server refusing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaywallTest.DeviceDrm.class)
public class PaywallTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so tearDown can shut it down; each test gets its own backend.
        backend = LicensedInstall.startBackend(context);
        ScreenTexts.online(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void plansUnavailableAndFreeTrialRefused() throws Exception {
        SettingsManager.setFirstBootScreenState(context, FirstBootScreenState.FIRST_PURCHASE.name());
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Unlike FirstBootTest.launch, this keeps the controller so the activity can be paused,
        // stopped and destroyed at the end.
        ActivityController<FBLauncherActivity> controller = Robolectric.buildActivity(FBLauncherActivity.class, launcher).setup();
        Activity activity = controller.get();
        ScreenTexts.settle(3000);
        // billing is unavailable: the plans show no prices; the licence server has no trial for this device yet
        assertEquals("[Close, Start free trial, Restore purchase]", ScreenTexts.of(activity).toString());
        // An empty dialog list before any tap shows that the refusal dialog below comes from the
        // tap, not from start-up.
        assertEquals("[]", ScreenTexts.dialogs().toString());

        VoiceTranslationTest.tap(activity.findViewById(R.id.text1_description));
        ScreenTexts.settle(3000);
        assertEquals("[" + context.getString(R.string.P0) + ", OK]", ScreenTexts.dialogs().toString());
        // The refusal must leave auth type NONE, an empty licence token and the FIRST_PURCHASE
        // state unchanged.
        assertEquals(AuthType.NONE.name(), SettingsManager.getAuthType(context));
        assertEquals("", SettingsManager.getAuthLicenseToken(context));
        assertEquals(FirstBootScreenState.FIRST_PURCHASE, SettingsManager.getFirstBootScreenState(context));
        // Restore purchase, with billing unavailable: the error dialog, its button at the end as asked
        ShadowDialog.getLatestDialog().dismiss();
        VoiceTranslationTest.tap(activity.findViewById(R.id.text4_caption));
        ScreenTexts.settle(3000);
        assertEquals("[" + context.getString(R.string.purchase_error) + ", " + context.getString(R.string.dialog_close) + "]",
                ScreenTexts.dialogs().toString());
        // button2 is the framework's id for a dialog's negative button; it is looked up in the
        // latest dialog to check its alignment.
        Button close = ShadowDialog.getLatestDialog().findViewById(android.R.id.button2);
        // The mask keeps only the start/end-aware horizontal bits, so vertical gravity doesn't
        // affect the comparison. END passes, while a plain RIGHT gravity would not equal END.
        assertEquals(Gravity.END, close.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // Runs the rest of the lifecycle, so the activity is gone before tearDown stops the
        // backend.
        controller.pause().stop().destroy();
    }

    /** The host has no DRM module: this gives the device the unique id the licence requests carry. */
    @Implements(MediaDrm.class)
    public static class DeviceDrm {
        /**
         * The empty body lets a MediaDrm be constructed for any scheme without any DRM module
         * behind it.
         */
        @Implementation
        protected void __constructor__(java.util.UUID scheme) {
        }

        @Implementation
        protected byte[] getPropertyByteArray(String name) {
            // Every property name yields the same bytes, so each run sends the same device id.
            return "robolectric-device".getBytes();
        }
    }
}
