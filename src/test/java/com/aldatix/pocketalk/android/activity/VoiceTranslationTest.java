package com.aldatix.pocketalk.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.network.Online;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.tutorial.GuideView;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.menu.ttsresult.TTSResultFragment;
import com.aldatix.pocketalk.android.translation.activity.SpeechProcessingFragment;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Hold the talk button on the main screen, speak, release: the translation is stored and its card opens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslationTest {

    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        backend = prepare(app);
    }

    /** A licensed install, online, with the microphone permission, against the backend stand-in. */
    public static BackendStub prepare(Application app) throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        LicensedInstall.apply(app);
        BackendStub backend = LicensedInstall.startBackend(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Online.apply(app);
        return backend;
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        backend.shutdown();
    }

    /**
     * A microphone that hears a tone while {@code loud}, in real time (16 kHz, 16 bit). Like a real one it
     * blocks for the audio's length even on an interrupted thread (the app's workers are interrupted on start).
     */
    public static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        public volatile boolean loud = true;
        private long sample;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            try {
                Thread.sleep(Math.max(1, size / 32));
            } catch (InterruptedException ignored) {
            }
            for (int i = offset; i + 1 < offset + size; i += 2) {
                short v = loud ? (short) (Math.sin(2 * Math.PI * 440 * sample / 16000.0) * 8000) : 0;
                sample++;
                data[i] = (byte) v;
                data[i + 1] = (byte) (v >> 8);
            }
            return size;
        }
    }

    public static MainActivity launch(Application app) throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class),
                launcher).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull("the launcher routes a licensed install onward", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle(500);
        return controller.get();
    }

    /** Runs the main looper's tasks due within {@code millis}, a bounded number (endless animations never block). */
    public static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (int i = 0; i < 400; i++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** Runs the main looper in real time until {@code done} or the timeout. */
    public static boolean await(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** A touch at the view's centre, its raw position on the screen. */
    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger's tap at the view's place on the screen, given to its window as a user's tap is. */
    public static void tap(View view) {
        Rect shown = new Rect();
        assertTrue("the view shows with a size on the screen: " + view, view.isShown() && view.getGlobalVisibleRect(shown));
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle(100);
    }

    public static Fragment speechArea(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.q2);
    }

    public static TTSResultFragment card(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.x);
        return fragment instanceof TTSResultFragment && fragment.isResumed() ? (TTSResultFragment) fragment : null;
    }

    /** Holds the talk button for {@code holdMillis} while the microphone hears a tone or silence, then lets go. */
    public static void speak(MainActivity activity, Microphone microphone, boolean loud, long holdMillis) throws Exception {
        microphone.loud = loud;
        View talk = activity.findViewById(R.id.h1);
        Thread.sleep(500);
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue("holding the talk button opens the speech screen",
                await(() -> speechArea(activity) instanceof SpeechProcessingFragment, 3000));
        long end = System.currentTimeMillis() + holdMillis;
        await(() -> System.currentTimeMillis() >= end, holdMillis + 1000);
        touch(talk, MotionEvent.ACTION_UP);
        assertTrue("the speech screen closes after release",
                await(() -> !(speechArea(activity) instanceof SpeechProcessingFragment), 10000));
        idle(1500);
    }

    /** The tutorial overlay on the screen, if one shows. */
    public static GuideView guide(android.app.Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView && ((GuideView) decor.getChildAt(i)).isAttached()) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the tutorial overlay until it is gone, as a user does. */
    public static void dismissGuide(android.app.Activity activity) throws Exception {
        for (int i = 0; i < 5 && guide(activity) != null; i++) {
            Thread.sleep(1000);
            touch(guide(activity), MotionEvent.ACTION_DOWN);
            touch(guide(activity), MotionEvent.ACTION_UP);
            idle(1000);
        }
        assertNull("the tutorial is dismissed", guide(activity));
    }

    public static ChatTableModel.ChatEntity row(Application app, long id) {
        return ChatTableModel.getInstance(app).getChatById(id);
    }

    @Test
    public void holdSpeakRelease_storesTheTranslationAndOpensItsCard() throws Exception {
        Microphone microphone = new Microphone();
        ShadowAudioRecord.setSource(microphone);
        MainActivity activity = launch(app);
        // A new user meets the home tutorial; the first press dismisses it for good
        assertEquals(View.VISIBLE, activity.findViewById(R.id.n2).getVisibility());

        speak(activity, microphone, true, 1500);
        for (int i = 0; i < 20 && card(activity) == null; i++) {
            idle(500); // the stand-in's answer may come later on a loaded machine
        }
        assertNotNull("the result card opens", card(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.n2).getVisibility());
        assertTrue(SharedPrefUtil.getBooleanPref(app, "KEY_IS_INITIAL_TUTORIAL_SHOWN", false));
        ChatTableModel.ChatEntity stored = row(app, 1);
        assertEquals("en", stored.getString("TXT_NATIVE_LANGUAGE"));
        assertEquals("es", stored.getString("TXT_TRANSLATED_LANGUAGE"));
        String heard = stored.getString("TXT_NATIVE");
        assertFalse(heard.isEmpty());
        assertEquals("[es] " + heard, stored.getString("TXT_TRANSLATED"));
        TextView target = card(activity).requireView().findViewById(R.id.y3);
        assertEquals("[es] " + heard, target.getText().toString());

        // The result tutorial shows on the first card, once, and a tap dismisses it
        idle(1500);
        assertNotNull("the result tutorial shows", guide(activity));
        dismissGuide(activity);
        assertTrue(SettingsManager.isTutorial4Shown(app));

        // a press with nothing said stores nothing and opens no card
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
        card(activity).handleBackPressed(true);
        idle(500);
        // the closed card no longer watches the volume
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
        speak(activity, microphone, false, 1000);
        assertNull(card(activity));
        assertEquals(1, ChatTableModel.getInstance(app).getCount(false));
    }
}
