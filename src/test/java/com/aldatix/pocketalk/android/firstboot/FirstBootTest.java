/*
 * Drives the first-boot screens as a user would. launch starts whatever activity the manifest's
 * launcher intent names, idle advances the main looper clock in 100 ms slices, and guide, message
 * and tap find, read and touch the GuideView found among the window decor view's children. Each
 * test stores a FirstBootScreenState in SettingsManager before launching to begin at a chosen
 * screen, then checks both the fragment shown and the state stored after each step. Every guide
 * step takes tap's real one-second sleep followed by seconds of idling for the message to settle.
 */
package com.aldatix.pocketalk.android.firstboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.firstboot.fragment.BoardingFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBPurchaseFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBStartFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBWelcomeFragment;
import com.aldatix.pocketalk.android.translation.fragment.LowerBgFragment;
import com.aldatix.pocketalk.android.translation.fragment.UpperBgFragment;
import com.aldatix.pocketalk.android.tutorial.GuideView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** Boarding: the first boot as a new user runs it, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstBootTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // The guide's pointers pulse without end: frames come only as the clock is advanced, at 60 fps.
        ShadowChoreographer.setPaused(true);
        // With a 16 ms frame delay, each 100 ms slice of idle lets about six frames run (100 / 16
        // ≈ 6).
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    /** Runs the activity that the manifest's launcher intent names. */
    public static Activity launch(Context context) throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line would then fail with a NullPointerException.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, post-create, resume and visible. The launcher intent is
        // passed on, so the activity gets the same intent the home screen would give it.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // One second of looper time lets work and fragment transactions posted during start-up
        // finish before callers inspect the screen.
        idle(1000);
        return activity;
    }

    /**
     * Advances the clock in 100 ms slices, rounding millis up to a multiple of 100: 250 runs three
     * slices (300 ms), and 0 or less runs none.
     */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Fragment shown(Activity activity) {
        // Returns whatever fragment the support manager holds under R.id.v1, or null if none.
        // Casting throws ClassCastException for an activity that isn't a FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.v1);
    }

    static GuideView guide(Activity activity) {
        // Searches only the decor view's direct children and returns the first GuideView. Null
        // means the guide has been removed, which the tests assert after its last step.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    static String message(GuideView guide) {
        // Throws a NullPointerException if no child is tagged "message" or that child has no view
        // with id a4.
        return ((TextView) guide.findViewWithTag("message").findViewById(R.id.a4)).getText().toString();
    }

    /** A user's tap on the guide, a second after the last one (it ignores taps closer than that in wall time). */
    public static void tap(View view) throws InterruptedException {
        // Every call costs a real second, so a test with three guide steps spends at least three
        // seconds asleep.
        Thread.sleep(1000);
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same uptime and the point (10, 10) in the view's own coordinates,
        // so they form a zero-length tap near its top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void newUserAgreesWatchesGuideAndBacksOutOfPaywall() throws Exception {
        Activity activity = launch(context);
        assertTrue(shown(activity) instanceof FBStartFragment);

        // The state is checked only after a second of idling, by which time it must read BOARDING
        // and the boarding fragment must be shown.
        activity.findViewById(R.id.btnFreeTrial).performClick();
        idle(1000);
        assertEquals(FirstBootScreenState.BOARDING, SettingsManager.getFirstBootScreenState(context));
        assertTrue(shown(activity) instanceof BoardingFragment);

        // The guide's messages come in a fixed order: footer, slides, language. Each tap followed
        // by 4 s of idling moves it on one step.
        GuideView guide = guide(activity);
        assertEquals(context.getString(R.string.tutorial_message_footer), message(guide));
        tap(guide);
        idle(4000);
        assertEquals(context.getString(R.string.tutorial_message_slides), message(guide));
        tap(guide);
        idle(4000);
        assertEquals(context.getString(R.string.tutorial_message_language), message(guide));
        tap(guide);
        idle(4000);
        // After the third step the guide is removed from the decor view, and FIRST_PURCHASE is
        // stored with the purchase fragment shown.
        assertNull(guide(activity));
        assertEquals(FirstBootScreenState.FIRST_PURCHASE, SettingsManager.getFirstBootScreenState(context));
        assertTrue(shown(activity) instanceof FBPurchaseFragment);

        // Offline here: the paywall shows the no-internet notice; the first back closes it, the next leaves.
        FBPurchaseFragment paywall = (FBPurchaseFragment) shown(activity);
        assertTrue(paywall.isNoInternetShown());
        ((FragmentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        assertFalse(paywall.isNoInternetShown());
        // After the first back the activity must still be running; only the second back finishes
        // it.
        assertFalse(activity.isFinishing());
        ((FragmentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void welcomeButtonStoresHomeAndOpensMainWhereRelaunchesGo() throws Exception {
        SettingsManager.setFirstBootScreenState(context, FirstBootScreenState.WELCOME.name());
        Activity activity = launch(context);
        assertTrue(shown(activity) instanceof FBWelcomeFragment);

        // Checked without idling: HOME is stored and the MainActivity intent is already queued
        // when performClick returns.
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(FirstBootScreenState.HOME, SettingsManager.getFirstBootScreenState(context));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With HOME stored, a relaunch starts MainActivity and finishes the launcher at once, so
        // no first-boot screen stays open.
        Activity relaunched = launch(context);
        assertEquals(MainActivity.class.getName(),
                shadowOf(relaunched).getNextStartedActivity().getComponent().getClassName());
        assertTrue(relaunched.isFinishing());
    }

    @Test
    public void boardingGuideFlipsTheBackgroundAndBackKeyClosesIt() throws Exception {
        SettingsManager.setFirstBootScreenState(context, FirstBootScreenState.BOARDING.name());
        Activity activity = launch(context);
        assertTrue(shown(activity) instanceof BoardingFragment);
        List<Class<?>> backgrounds = new ArrayList<>();
        // Records each child fragment as it resumes. false limits the callback to the boarding
        // fragment's direct children, not their descendants.
        shown(activity).getChildFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment f) {
                        backgrounds.add(f.getClass());
                    }
                }, false);
        GuideView guide = guide(activity);
        tap(guide);
        idle(4000);
        assertEquals(context.getString(R.string.tutorial_message_slides), message(guide));
        tap(guide);
        idle(4000);
        assertEquals(context.getString(R.string.tutorial_message_language), message(guide));
        // Once the language message has animated in, the upper and then the lower background flip in.
        idle(6000);
        // Exact list equality: any other child resuming in that time, or these two in the other
        // order, fails the test.
        assertEquals(List.of(UpperBgFragment.class, LowerBgFragment.class), backgrounds);

        // This is the same one-second wall-time gap that tap sleeps before its events, here ahead
        // of the back key.
        Thread.sleep(1000);
        // dispatchKeyEventPreIme hands the back key to the guide before any input method could
        // take it.
        guide.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(4000);
        assertNull(guide(activity));
        assertTrue(activity.isFinishing());
        // Backing out of the guide finishes the activity but leaves BOARDING stored, and a launch
        // with BOARDING stored opens boarding again, as the start of this test shows.
        assertEquals(FirstBootScreenState.BOARDING, SettingsManager.getFirstBootScreenState(context));
    }
}
