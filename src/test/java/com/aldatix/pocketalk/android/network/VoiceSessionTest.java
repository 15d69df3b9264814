/*
 * Runs WebSocketRepositoryImpl against the BackendStub that LicensedInstall starts: one test
 * streams microphone audio and receives the recognised and translated text, the other translates a
 * text frame. Results come back on callbacks, so waitFor alternates running the main looper and
 * sleeping until a condition holds. In the voice test, voice input starts and audio is sent before
 * connect is called, and the onTranslated callback fills the stt and ttt fields the assertions
 * read.
 */
package com.aldatix.pocketalk.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.translation.listener.SpeechToTextListener;
import com.aldatix.pocketalk.android.translation.listener.TextToTextListener;

import backend.BackendStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A voice session and a text translation through the app's WebSocket repository, against the
 * backend stand-in: PCM fed to the microphone streams out, releasing the talk button sends
 * {"final":true}, and the recognised text and its translation come back.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSessionTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;
    /**
     * Written by the onTranslated callback and null until it runs.
     */
    private String stt;
    private String ttt;

    @Before
    public void setUp() throws Exception {
        LicensedInstall.apply(context);
        backend = LicensedInstall.startBackend(context);
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        backend.shutdown();
    }

    /**
     * Up to 300 rounds of 100 ms of main-looper time plus a 20 ms real sleep, about 6 s of wall
     * time; it returns without failing, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void speechStreamedToTheServerComesBackRecognisedAndTranslated() throws Exception {
        // A 440 Hz tone, 16-bit little-endian mono at 16 kHz, read at about real time.
        ShadowAudioRecord.setSource(new VoiceTranslationTest.Microphone());
        WebSocketRepository repository = new WebSocketRepositoryImpl(context);
        repository.setSpeechToTextListener(new SpeechToTextListener() {
            @Override public void onRecognized(String code) { }
            @Override public void onListening() { }
            @Override public void onRecognitionError(int status) { }
            @Override public void onTranslationFinished(String originalString, String translate) { }
            @Override public void onStatusChanged(int status) { }

            @Override
            public void onTranslated(String originalString, String translate) {
                ttt = repository.getSocketUrl();
                stt = originalString;
            }
        });
        // Starts capture at 16 kHz, the microphone's rate; the test waits until isAudioSent
        // reports audio before calling connect.
        repository.startVoiceInput(null, 16000);
        repository.setSocketInitListener(() -> { });
        waitFor(repository::isAudioSent);
        assertTrue(repository.isAudioSent());

        repository.connect();
        // Returns once onTranslated has set stt, or when waitFor gives up.
        waitFor(() -> stt != null);

        assertTrue(stt != null && !stt.isEmpty());
        assertEquals("[en] " + stt, ttt);
        repository.disconnect();
    }

    @Test
    public void aTextFrameIsTranslated() throws Exception {
        final String[] result = new String[1];
        WebSocketRepository repository = new WebSocketRepositoryImpl(context);
        // translateText runs on a separate thread while the test thread keeps the main looper
        // running through waitFor.
        new Thread(() -> repository.translateText("hello", "en", "ja", false, new TextToTextListener() {
            @Override
            public void onTextResult(String translate, int responseStatus) {
                // A status-only result is recorded as an error string, so a failed translation
                // shows up in the assertion message.
                result[0] = "error " + responseStatus;
            }

            @Override
            public void onTranslationResult(String originalString, String translatedString, int responseStatus) {
                result[0] = translatedString;
            }
        })).start();
        waitFor(() -> result[0] != null);

        assertEquals("[ja] hello", result[0]);
        // A text translation sends no audio.
        assertFalse(repository.isAudioSent());
    }
}
