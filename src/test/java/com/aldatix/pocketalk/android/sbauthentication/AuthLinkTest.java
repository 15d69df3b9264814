package com.aldatix.pocketalk.android.sbauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.ScreenTexts;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.util.AuthType;
import java.util.List;
import androidx.work.testing.WorkManagerTestInitHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J4: coupon and serial links, opened as the manifest routes them, against the refusing licence server. */
@RunWith(RobolectricTestRunner.class)
public class AuthLinkTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = LicensedInstall.startBackend(context);
        ScreenTexts.online(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void linksAreRefused() throws Exception {
        assertEquals("[Your license is not valid., OK]", open("com.aldatix.pocketalk.android://auth?coupon_code=SPRING-2026").toString());
        assertEquals("[Your license is not valid., OK]", open("com.aldatix.pocketalk.android://auth?serial=ptapps-0042").toString());
        assertEquals("[The link has no serial number., OK]", open("com.aldatix.pocketalk.android://auth").toString());
        assertEquals(AuthType.NONE.name(), SettingsManager.getAuthType(context));
        assertEquals("", SettingsManager.getCouponCode(context));
        assertEquals("", SettingsManager.getAuthLicenseToken(context));
        assertEquals(FirstBootScreenState.START, SettingsManager.getFirstBootScreenState(context));
    }

    /** Opens the link through the activity the manifest resolves it to and returns the texts of the dialog it shows. */
    private List<String> open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        String name = context.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), view).setup();
        ScreenTexts.settle(3000);
        List<String> texts = ScreenTexts.dialogs();
        ShadowDialog.reset();
        controller.pause().stop().destroy();
        return texts;
    }
}
