/*
 * Checks spoken output end to end on MainActivity, with a microphone feeding ShadowAudioRecord and
 * a Speaker recording what reaches AudioTrack. translate speaks once, waits for the card, compares
 * the played bytes with the audio BackendStub.speak makes for the row's translated text, checks
 * the cached file, and marks playback finished. The test translates one way, swaps the direction
 * with tapLanguages, translates back, runs the engine-file worker, and then shuts the backend down
 * to show that a tap on the card replays the audio from the cached file. Rows are numbered in the
 * order they are made, so the ids 1 and 2 depend on this sequence.
 */
package com.aldatix.pocketalk.android.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.sdk.model.EngineMappingModel;
import com.aldatix.pocketalk.android.sdk.util.WaveUtils;
import com.aldatix.pocketalk.android.sdk.workers.EngineFileDownloadWorker;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.util.Utill;

import backend.BackendStub;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Spoken output: the result card speaks each translation, in either language, with the stand-in's audio for
 * its text, keeps it under tts_audio, and a tap on the card replays it from there; the engine-file worker that the
 * start enqueues stores the server's engine file.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenOutputTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final VoiceTranslationTest.Microphone microphone = new VoiceTranslationTest.Microphone();
    /**
     * Registers itself as an AudioTrack listener when constructed; tearDown removes it so later
     * tests do not feed it.
     */
    private final Speaker speaker = new Speaker();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = VoiceTranslationTest.prepare(app);
        ShadowAudioRecord.setSource(microphone);
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        speaker.remove();
        // Null when the test has already shut the backend down itself.
        if (backend != null) {
            backend.shutdown();
        }
    }

    /**
     * The audio the backend makes for a text at normal speed, without the WAV header, which is the
     * form compared with what the speaker received.
     */
    private static byte[] standIn(String text) {
        return WaveUtils.getDataBytes(BackendStub.speak(text, "normal"));
    }

    private static String engineFile() throws Exception {
        try (InputStream in = BackendStub.class.getResourceAsStream("language_engine.xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Speaks on the main screen; the card that opens speaks the new row's translation, which is returned. */
    private ChatTableModel.ChatEntity translate(MainActivity activity, long id) throws Exception {
        // Clears earlier audio so the comparison covers this translation only.
        speaker.reset();
        VoiceTranslationTest.speak(activity, microphone, true, 1500);
        assertTrue("the result card opens", VoiceTranslationTest.await(() -> VoiceTranslationTest.card(activity) != null, 10000));
        ChatTableModel.ChatEntity row = VoiceTranslationTest.row(app, id);
        byte[] expected = standIn(row.getString("TXT_TRANSLATED"));
        // Waits until at least the expected number of bytes has arrived, then requires an exact
        // match, so extra or different audio fails.
        VoiceTranslationTest.await(() -> speaker.played().length >= expected.length, 10000);
        assertArrayEquals(expected, speaker.played());
        // The card stores the audio under the row's file name; the replay at the end of the test
        // depends on this file.
        assertTrue(Utill.getTtsAudioFile(app, row.getString("TXT_FILE_NAME")).exists());
        // Posts the marker event that Robolectric never sends, so the player sees playback as
        // finished before the next step.
        speaker.playedOut();
        VoiceTranslationTest.idle(500);
        return row;
    }

    /** A tap on the main screen's language area, which swaps the direction. */
    private static void tapLanguages(MainActivity activity) {
        View screen = VoiceTranslationTest.speechArea(activity).requireView();
        // Builds a down and an up event at the centre of this view, converted from screen
        // coordinates to those of the screen view, since dispatchTouchEvent takes coordinates
        // local to the view it is called on.
        View languages = screen.findViewById(R.id.S);
        int[] at = new int[2];
        int[] origin = new int[2];
        languages.getLocationOnScreen(at);
        screen.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action,
                    at[0] + languages.getWidth() / 2f, at[1] + languages.getHeight() / 2f, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives the swap time to apply before the next translation reads the direction.
        VoiceTranslationTest.idle(1000);
    }

    @Test
    public void theCardSpeaksEachResultAndATapReplaysItFromTheCache() throws Exception {
        MainActivity activity = VoiceTranslationTest.launch(app);

        ChatTableModel.ChatEntity spanish = translate(activity, 1);
        assertEquals("es", spanish.getString("TXT_TRANSLATED_LANGUAGE"));
        // The first result shows a guide, which is dismissed and the card closed before the
        // language area is tapped.
        assertTrue(VoiceTranslationTest.await(() -> VoiceTranslationTest.guide(activity) != null, 5000));
        VoiceTranslationTest.dismissGuide(activity);
        VoiceTranslationTest.card(activity).handleBackPressed(true);
        VoiceTranslationTest.idle(500);

        tapLanguages(activity);
        // isArrowUp false shows the direction has swapped, so the next translation goes to
        // English.
        assertFalse(SettingsManager.isArrowUp(app));
        ChatTableModel.ChatEntity english = translate(activity, 2);
        assertEquals("en", english.getString("TXT_TRANSLATED_LANGUAGE"));

        // The start enqueued the engine-file worker once and every 24 h; run with its network, it stores the file.
        assertEquals(1, WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(EngineFileDownloadWorker.periodicWorkName).get().size());
        // The one-time worker waits on its network constraint; marking all constraints met lets
        // the test driver run it.
        WorkInfo work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(EngineFileDownloadWorker.oneTimeWorkName).get().get(0);
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        // Waits for the stored engine row, then checks the work succeeded and that the stored
        // content equals the backend's language_engine.xml resource.
        VoiceTranslationTest.await(() -> EngineMappingModel.getInstance(app).findByFileName("language_engine.xml") != null, 5000);
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());
        assertEquals(engineFile(), EngineMappingModel.getInstance(app)
                .findByFileName("language_engine.xml").getString("TXT_FILE_CONTENT"));

        // With the server gone, a tap on the card plays the same audio again: from the cached file.
        backend.shutdown();
        // Cleared so tearDown does not shut the backend down a second time.
        backend = null;
        speaker.reset();
        assertNotNull(VoiceTranslationTest.card(activity));
        // the translation's text area, around its text
        ((View) VoiceTranslationTest.card(activity).requireView().findViewById(R.id.y3).getParent()).performClick();
        // The expected bytes are computed locally by BackendStub.speak, so the comparison does not
        // need the server that was shut down.
        byte[] expected = standIn(english.getString("TXT_TRANSLATED"));
        VoiceTranslationTest.await(() -> speaker.played().length >= expected.length, 10000);
        assertArrayEquals(expected, speaker.played());
    }
}
