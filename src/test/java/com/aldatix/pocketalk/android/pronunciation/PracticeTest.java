/*
 * Runs PronunciationPracticeActivity against the backend stub, with a fake microphone fed into
 * ShadowAudioRecord and a Speaker that collects the audio played. setUp applies the licensed,
 * online state and grants RECORD_AUDIO before any activity starts; tearDown undoes the audio
 * source, the speaker and the backend. practise builds the activity from text and language, sets
 * the microphone loud or silent, holds a press on h1 for 40 idle rounds, and waits for flipper R4
 * to leave child 2. The test then reads the flipper child, the colour spans and the played bytes.
 */
package com.aldatix.pocketalk.android.pronunciation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.test.core.app.ApplicationProvider;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.network.Online;
import com.aldatix.pocketalk.android.network.Speaker;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.sdk.appfw.SdkSettingsManager;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.sdk.util.WaveUtils;
import com.aldatix.pocketalk.android.sdk.PockeTalkSdk;
import com.aldatix.pocketalk.android.util.TranslationUtil;

import backend.BackendStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Pronunciation practice: holding the talk button over a spoken attempt scores it and marks the differences,
 * a silent press goes back to the stand-by view, and the tempo picked in the speed popup is the one the next playback
 * is spoken at.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * Application context shared by setUp and the practise helper.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;
    /**
     * Its loud flag decides whether a held press records speech or silence.
     */
    private final VoiceTranslationTest.Microphone microphone = new VoiceTranslationTest.Microphone();
    /**
     * Collects the bytes the app plays so each playback can be compared with the stub's synthesis.
     */
    private final Speaker speaker = new Speaker();

    @Before
    public void setUp() throws Exception {
        LicensedInstall.apply(context);
        backend = LicensedInstall.startBackend(context);
        Online.apply(context);
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each AudioRecord the app opens reads from this microphone until tearDown clears the
        // source.
        ShadowAudioRecord.setSource(microphone);
    }

    @After
    public void tearDown() throws Exception {
        // The audio source is static shadow state, so it is cleared before the backend goes down
        // to keep it from reaching later tests.
        ShadowAudioRecord.clearSource();
        speaker.remove();
        backend.shutdown();
    }

    /**
     * Each round advances the main looper by 50 ms of virtual time and sleeps 20 ms of real time,
     * so work on other threads can progress; idle(40) is 2 s of looper time.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Gives up silently after 300 rounds (15 s of looper time, about 6 s of sleep), so a timeout
     * only shows as a failed assertion afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
    }

    /**
     * Sends a single touch at (10, 10) straight through dispatchTouchEvent; down and up are
     * separate calls so the press can be held across idling.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private PronunciationPracticeActivity practise(String text, String code, boolean speak) throws Exception {
        Intent intent = new Intent(context, PronunciationPracticeActivity.class)
                .putExtra("practice_text", text)
                .putExtra("practice_code", code)
                .putExtra("main_screen_name", "MAIN_RESULT_MENU");
        PronunciationPracticeActivity activity = Robolectric.buildActivity(PronunciationPracticeActivity.class, intent)
                .setup().get();
        idle(5);
        ViewFlipper flipper = activity.findViewById(R.id.R4);
        // Set before the press so the recording already hears speech or silence.
        microphone.loud = speak;
        touch(activity.findViewById(R.id.h1), MotionEvent.ACTION_DOWN);
        idle(40);
        touch(activity.findViewById(R.id.h1), MotionEvent.ACTION_UP);
        // Child 2 is shown while the attempt is handled; leaving it means child 1 (scored) or
        // child 0 (stand-by) is showing, as the test asserts.
        waitFor(() -> flipper.getDisplayedChild() != 2);
        idle(10);
        return activity;
    }

    /**
     * Counts as marked only when the text is Spanned and carries at least one ForegroundColorSpan;
     * a plain string gives false.
     */
    private static boolean marked(TextView view) {
        CharSequence text = view.getText();
        return text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length > 0;
    }

    @Test
    public void anAttemptIsScoredASilentPressIsNoSpeechAndTheTempoIsKept() throws Exception {
        // the speakers and the speed button need the speech engines that the main screen's start loads
        PockeTalkSdk.getInstance().initialize(Robolectric.buildActivity(Activity.class).setup().get(), status -> { });
        // Waits up to 30 s for an English speech engine, which the speed button and play areas
        // need.
        assertTrue(VoiceTranslationTest.await(() -> TranslationUtil.hasSpeechEngineFor(context, "en"), 30000));
        PronunciationPracticeActivity english = practise("good evening", "en", true);
        ViewFlipper flipper = english.findViewById(R.id.R4);
        // A spoken attempt lands on child 1, and both P4 and O4 must carry colour marks.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(View.VISIBLE, english.findViewById(R.id.o2).getVisibility());
        assertTrue(marked(english.findViewById(R.id.P4)));
        assertTrue(marked(english.findViewById(R.id.O4)));

        // The speed button opens the tempo popup; "slow" is what the next playback asks for.
        VoiceTranslationTest.tap(english.findViewById(R.id.P));
        idle(2);
        shadowOf((Application) context).getLatestPopupWindow().getContentView().findViewById(R.id.V1).performClick();
        assertEquals("slow", SdkSettingsManager.getLastSelectedTempoValue(context));
        // each play area plays the practice text at that tempo
        byte[] slow = WaveUtils.getDataBytes(BackendStub.speak("good evening", "slow"));
        // For each of v3, X1 and Z1 the speaker is reset before the tap and marked played out
        // after it, so one area's bytes never enter the next comparison.
        for (int area : new int[] {R.id.v3, R.id.X1, R.id.Z1}) {
            speaker.reset();
            VoiceTranslationTest.tap(english.findViewById(area));
            // Waits until at least as many bytes as the expected audio have played;
            // assertArrayEquals then also fails on any extra bytes.
            waitFor(() -> speaker.played().length >= slow.length);
            assertArrayEquals(slow, speaker.played());
            speaker.playedOut();
            idle(2);
        }
        VoiceTranslationTest.tap(english.findViewById(R.id.E)); // back from the check
        assertTrue(english.isFinishing());

        // A silent press on Japanese text hears no speech, so the flipper falls back to child 0.
        PronunciationPracticeActivity japanese = practise("おはよう", "ja", false);
        assertEquals(0, ((ViewFlipper) japanese.findViewById(R.id.R4)).getDisplayedChild());
        VoiceTranslationTest.tap(japanese.findViewById(R.id.b0)); // back
        assertTrue(japanese.isFinishing());
    }
}
