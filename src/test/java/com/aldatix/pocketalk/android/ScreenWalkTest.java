/*
 * Walks one user's way through the app on a 360 by 740 dp screen. It goes through first boot up to
 * the paywall, then, as a licensed install, through the main screen and the menu, language and
 * camera screens it opens. Every control it touches must pass onScreen, and each tap is sent to
 * the window through VoiceTranslationTest.tap. Each new screen is started by opened from the
 * intent that the tap asked for. setUp must run before the test, and tearDown shuts down the
 * server that setUp started.
 */
package com.aldatix.pocketalk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.aldatix.pocketalk.android.firstboot.FirstBootTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;
import backend.BackendStub;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.activity.CameraLanguageSelectionActivity;
import com.aldatix.pocketalk.android.camera.activity.CustomCameraActivity;
import com.aldatix.pocketalk.android.firstboot.FirstBootTest;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.firstboot.fragment.BoardingFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBPurchaseFragment;
import com.aldatix.pocketalk.android.menu.MenuContainerActivity;
import com.aldatix.pocketalk.android.menu.MenuSettingsTest;
import com.aldatix.pocketalk.android.network.Online;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.tutorial.GuideView;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** On a phone of 360 by 740 dp, each control on the ways in from the launcher shows whole on the screen and takes a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * The application context shared by the app under test and every helper call.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true); // the guide's pointers pulse without end
        // While the Choreographer is paused, frame callbacks run only as the clock advances, one
        // per 16 ms. The idle calls advance the clock, so animations step a bounded number of
        // times.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The app's background work goes to the test WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Also writes the server's address into the "server_url" setting.
        backend = LicensedInstall.startBackend(app);
        Online.apply(app);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Fails unless the view shows with a size and lies whole on the screen. */
    private static View onScreen(View view) {
        // Receives the part of the view that is actually visible; getGlobalVisibleRect returns
        // false when the view is clipped away entirely.
        Rect shown = new Rect();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The screen is taken as the display's pixel size, with the origin at the top left.
        Rect screen = new Rect(0, 0, view.getResources().getDisplayMetrics().widthPixels,
                view.getResources().getDisplayMetrics().heightPixels);
        assertTrue("shows with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(shown));
        // Rect.contains needs the whole view inside the screen. On a screen 360 px wide, a 60 px
        // wide view at x 320 ends at 380 and fails.
        assertTrue("lies on the screen: " + view + " at " + at[0] + "," + at[1],
                screen.contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight())));
        return view;
    }

    /** A user's tap at the middle of the view, given to its window; whatever lies on top there takes it. */
    private static void tap(View view) {
        // The onScreen check comes first, so a tap is never aimed at a view that lies off the
        // screen. idle(500) lets the tap's effects run.
        VoiceTranslationTest.tap(onScreen(view));
        idle(500);
    }

    @Test
    public void everyControlOnTheWayInShowsWholeAndTakesATap() throws Exception {
        // First boot: agree, follow the guide, then leave the paywall
        FragmentActivity start = (FragmentActivity) FirstBootTest.launch(app);
        tap(start.findViewById(R.id.btnFreeTrial));
        idle(1000);
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.v1) instanceof BoardingFragment);
        // The guide is expected to have three steps. Each must show its message view whole, and
        // each tap waits 4 s for the next step.
        for (int step = 0; step < 3; step++) {
            GuideView guide = VoiceTranslationTest.guide(start);
            assertNotNull(guide);
            onScreen(guide.findViewWithTag("message").findViewById(R.id.a4));
            FirstBootTest.tap(guide);
            idle(4000);
        }
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.v1) instanceof FBPurchaseFragment);
        onScreen(start.findViewById(R.id.text4_caption));
        // After this tap the first-boot activity must be finishing, with the stored state set to
        // START.
        tap(start.findViewById(R.id.text0_title));
        assertTrue(start.isFinishing());
        assertEquals(FirstBootScreenState.START, SettingsManager.getFirstBootScreenState(app));

        // A licensed install: the main screen, and the menu, language and camera screens that it opens
        LicensedInstall.apply(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Sets a battery level, so the app has one to read while under test.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        MainActivity main = VoiceTranslationTest.launch(app);
        idle(1000);
        tap(main.findViewById(R.id.Y0));
        idle(2000);
        // After tapping Y0 and waiting, n2 must be GONE before the main screen's controls are
        // checked.
        assertEquals(View.GONE, main.findViewById(R.id.n2).getVisibility());
        for (int control : new int[] {R.id.h1, R.id.G1, R.id.S, R.id.H1}) {
            onScreen(main.findViewById(control));
        }
        Activity menu = opened(main, R.id.j1, MenuContainerActivity.class);
        RecyclerView rows = ScreenTexts.find(menu.findViewById(R.id.p0), RecyclerView.class);
        // Only the rows laid out as children at this moment are checked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            onScreen(rows.getChildAt(i));
        }
        Fragment list = MenuSettingsTest.current(menu);
        tap(rows.getChildAt(0));
        // The current fragment is compared by identity, so any new fragment counts as the opened
        // screen.
        assertNotSame("a tap on the first row opens its screen", list, MenuSettingsTest.current(menu));
        Activity selection = opened(main, R.id.G1, LanguageSelectionActivity.class);
        tap(selection.findViewById(R.id.O3));
        assertTrue(selection.isFinishing());
        Activity camera = opened(main, R.id.m1, CustomCameraActivity.class);
        onScreen(camera.findViewById(R.id.i1));
        opened(camera, R.id.W3, CameraLanguageSelectionActivity.class);
    }

    /** Taps the control and starts the screen that the tap asks for, which must be of the given type. */
    private static Activity opened(Activity from, int control, Class<? extends Activity> type) {
        tap(from.findViewById(control));
        // Robolectric does not start the requested activity itself. This takes the intent off the
        // queue, so each call sees only the screen that its own tap asked for.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a tap on " + from.getResources().getResourceEntryName(control) + " opens a screen", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the very intent that was requested, so its extras reach the new screen.
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        idle(1000);
        return screen;
    }
}
