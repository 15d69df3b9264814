/*
 * Opens auth deep links the way the system would. open resolves the link through the package
 * manager, starts that activity, collects the dialog texts, then resets the dialog shadow and
 * tears the activity down so the next link starts clean. The first links reach the backend stub,
 * which refuses them, and leave the auth type, coupon, token and first-boot state at their initial
 * values. accepting then points server_url at a local MockWebServer, and the same preferences are
 * checked after a coupon whose token fails and a serial whose token is granted.
 */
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
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import androidx.work.testing.WorkManagerTestInitHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Coupon and serial links, opened as the manifest routes them, against the refusing licence server and one that accepts. */
@RunWith(RobolectricTestRunner.class)
public class AuthLinkTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend stub, shut down in tearDown.
        backend = LicensedInstall.startBackend(context);
        ScreenTexts.online(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void linksAreRefused_orAcceptedByALicenceServer() throws Exception {
        assertEquals("[Your license is not valid., OK]", open("com.aldatix.pocketalk.android://auth?coupon_code=SPRING-2026").toString());
        assertEquals("[Your license is not valid., OK]", open("com.aldatix.pocketalk.android://auth?serial=ptapps-0042").toString());
        // A link with neither code nor serial gets its own message, but like the refusals it
        // stores nothing.
        assertEquals("[The link has no serial number., OK]", open("com.aldatix.pocketalk.android://auth").toString());
        assertEquals(AuthType.NONE.name(), SettingsManager.getAuthType(context));
        assertEquals("", SettingsManager.getCouponCode(context));
        assertEquals("", SettingsManager.getAuthLicenseToken(context));
        assertEquals(FirstBootScreenState.START, SettingsManager.getFirstBootScreenState(context));

        // a licence server of one's own accepts the codes: a coupon whose token request fails is not kept
        List<String> tokenRequests = new CopyOnWriteArrayList<>();
        MockWebServer server = accepting(tokenRequests);
        assertEquals("[" + context.getString(R.string.P0) + ", OK]",
                open("com.aldatix.pocketalk.android://auth?coupon_code=SPRING-2026").toString());
        // One coupon link yields three token requests, because the failing request is retried
        // three times before its dialog shows.
        assertEquals(3, tokenRequests.size());
        // The failed token request means no coupon is stored and first boot stays at START.
        assertEquals("", SettingsManager.getCouponCode(context));
        assertEquals(AuthType.NONE.name(), SettingsManager.getAuthType(context));
        assertEquals(FirstBootScreenState.START, SettingsManager.getFirstBootScreenState(context));

        // an accepted serial is sent for the token, which grants
        open("com.aldatix.pocketalk.android://auth?serial=PTAPPS-777");
        server.shutdown();
        // Index 3 is the serial's request, after the coupon's three; the failure message lists
        // every recorded form.
        assertTrue(tokenRequests.toString(), tokenRequests.get(3).contains("serial=PTAPPS-777"));
        assertEquals("token-of-the-serial", SettingsManager.getAuthLicenseToken(context));
        assertEquals(AuthType.SERIAL_AUTH.name(), SettingsManager.getAuthType(context));
        // A granted serial moves first boot on to WELCOME.
        assertEquals(FirstBootScreenState.WELCOME, SettingsManager.getFirstBootScreenState(context));
    }

    /**
     * A licence server of the test's own, set as the server: it accepts every coupon and serial, keeps the token requests' forms,
     * fails a coupon's token request (HTTP 500) and grants a serial's.
     */
    private MockWebServer accepting(List<String> tokenRequests) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // /license answers by form content: a body with trial_key= is refused as
                // INFO_INVALID_LICENSE, and any other check is accepted with the serial and an
                // expiry.
                if (path.endsWith("/license")) {
                    // the device has no free trial of its own
                    return request.getBody().readUtf8().contains("trial_key=")
                            ? new MockResponse().setBody("{\"result_code\":\"INFO_INVALID_LICENSE\"}")
                            : new MockResponse().setBody("{\"result_code\":\"OK\",\"license_str\":\"PTAPPS-777\","
                            + "\"license_exp\":\"2027-12-31T00:00:00Z\"}");
                }
                if (path.endsWith("/token")) {
                    String form = request.getBody().readUtf8();
                    tokenRequests.add(form);
                    // Token requests are told apart by their form: one with coupon_code= gets HTTP
                    // 500, and any other gets the serial's token.
                    return form.contains("coupon_code=") ? new MockResponse().setResponseCode(500)
                            : new MockResponse().setBody("{\"result_code\":\"OK\",\"token\":\"token-of-the-serial\"}");
                }
                // /create returns an access key; every path not matched above gets 404.
                if (path.endsWith("/create")) {
                    return new MockResponse().setBody("{\"result_code\":\"OK\",\"access_key\":\"key-of-the-link\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the OS pick a free loopback port, which is then written into server_url so
        // the app talks to this server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        SharedPrefUtil.putStringPref(context, "server_url", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Opens the link through the activity the manifest resolves it to and returns the texts of the dialog it shows. */
    private List<String> open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The activity class comes from the resolved name, so the manifest's intent filter is
        // exercised along with the activity.
        String name = context.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), view).setup();
        // a refused token request is tried three times before its dialog shows
        List<String> texts = ScreenTexts.awaitDialogs(10000);
        // Cleared so the dialogs of this link are not seen when the next link is opened.
        ShadowDialog.reset();
        // Pausing, stopping and destroying the activity keeps it from outliving this link.
        controller.pause().stop().destroy();
        return texts;
    }
}
