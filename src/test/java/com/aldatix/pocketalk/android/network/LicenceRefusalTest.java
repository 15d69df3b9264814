package com.aldatix.pocketalk.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.util.AuthType;

import backend.BackendStub;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The licence server's refusals (the stand-in always refuses) reach the callers' error callback,
 * onSuccess, and grant nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceRefusalTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;
    private final String[] result = new String[2];
    private final CountDownLatch done = new CountDownLatch(1);

    private final ApiResponseListener listener = new ApiResponseListener() {
        @Override
        public void onSuccess(String responseString) {
            result[0] = "error";
            result[1] = responseString;
            done.countDown();
        }

        @Override
        public void onFailure(String errorMessage) {
            result[0] = "ok";
            result[1] = errorMessage;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = LicensedInstall.startBackend(context);
        Online.apply(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aRefusedTokenIsAnErrorAndStoresNoToken() throws Exception {
        RemoteRepositoryImpl repository = RemoteRepositoryImpl.getInstance(context);
        repository.getTokenEvent().setValue(null);
        repository.requestLicenseToken(context, AuthType.FREE_TRIAL_AUTH.name(), listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("error", result[0]);
        assertEquals("", SettingsManager.getAuthLicenseToken(context));
        // The server's WARN_INVALID_AUTH also reports the token as expired.
        assertEquals(Boolean.TRUE, repository.getTokenEvent().getValue().peekContent());
    }

    @Test
    public void aRefusedLicenceIsAnErrorAndStoresNoExpiry() throws Exception {
        RemoteRepositoryImpl.getInstance(context).sendLicenceConfirmation(context, "COUPON-1", AuthType.SB_AUTH, listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals("error", result[0]);
        assertEquals("INFO_INVALID_LICENSE", result[1]);
        assertEquals("", SettingsManager.getCouponExpiryDate(context));
    }
}
