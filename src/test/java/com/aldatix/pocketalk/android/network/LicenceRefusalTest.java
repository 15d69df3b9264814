/*
 * Sends a licence-token request and a licence confirmation to the BackendStub that LicensedInstall
 * starts, and checks that each refusal reaches the Answer as "error" and leaves the stored
 * settings empty. setUp starts the backend and then marks the network online through Online.apply;
 * tearDown shuts the backend down.
 */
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
    /**
     * The Answer's latch counts down once, so each test makes a single request with it.
     */
    private final Answer answer = new Answer();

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
        // Cleared first, so the value read after the refusal can only come from this request.
        repository.getTokenEvent().setValue(null);
        repository.requestLicenseToken(context, AuthType.FREE_TRIAL_AUTH.name(), answer);
        assertTrue(answer.arrived());
        // The answer arrives on another thread; running the main looper's pending work lets
        // anything posted there land before the token event is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("error", answer.kind);
        assertEquals("", SettingsManager.getAuthLicenseToken(context));
        // The server's WARN_INVALID_AUTH also reports the token as expired.
        assertEquals(Boolean.TRUE, repository.getTokenEvent().getValue().peekContent());
    }

    @Test
    public void aRefusedLicenceIsAnErrorAndStoresNoExpiry() throws Exception {
        RemoteRepositoryImpl.getInstance(context).sendLicenceConfirmation(context, "COUPON-1", AuthType.SB_AUTH, answer);
        assertTrue(answer.arrived());

        assertEquals("error", answer.kind);
        // The refusal's code comes back as the answer's text.
        assertEquals("INFO_INVALID_LICENSE", answer.text);
        assertEquals("", SettingsManager.getCouponExpiryDate(context));
    }
}
