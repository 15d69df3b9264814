package com.aldatix.pocketalk.android.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.sdk.util.WaveUtils;
import com.aldatix.pocketalk.android.sdk.PockeTalkSdk;
import com.aldatix.pocketalk.android.sdk.model.EngineMappingModel;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sdk.workers.EngineFileDownloadWorker;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import androidx.fragment.app.FragmentActivity;
import com.aldatix.pocketalk.android.util.Utill;

import backend.BackendStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Spoken output (J7): the expanded result's speaker plays the stand-in's audio for that text through AudioTrack,
 * keeps it under tts_audio and replays it from there; the SDK start enqueues the engine-file worker, which stores the
 * server's engine file.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenOutputTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener =
            (track, audioData, format) -> played.write(audioData, 0, audioData.length);
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        LicensedInstall.apply(context);
        backend = LicensedInstall.startBackend(context);
        Online.apply(context);
        ShadowAudioTrack.addAudioDataListener(audioListener);
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        if (backend != null) {
            backend.shutdown();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** What a speaker tap does (TTSResultViewModel.startSpeech): play, keeping the audio under the entry's file name. */
    private byte[] tapSpeaker(FragmentActivity activity, String text, String language, String fileName) throws Exception {
        played.reset();
        boolean[] done = new boolean[1];
        TranslationUtil.playTts2(activity, language, text, fileName, new TextToSpeechListener() {
            @Override public void onStart() { }
            @Override public void onComplete() { done[0] = true; }
            @Override public void onError(int errorCode) { done[0] = true; }

            @Override
            public void onAudioData(byte[] audioData, int length) {
                try {
                    Utill.saveAudioData(activity, audioData, fileName);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        File cached = Utill.getTtsAudioFile(context, fileName);
        waitFor(() -> cached.exists() && played.size() >= WaveUtils.getDataBytes2(read(cached)).length);
        return played.toByteArray();
    }

    private static byte[] read(File file) {
        try {
            return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String engineFile() throws Exception {
        try (InputStream in = BackendStub.class.getResourceAsStream("language_engine.xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static byte[] standIn(String text) throws Exception {
        Method speak = BackendStub.class.getDeclaredMethod("speak", String.class, String.class);
        speak.setAccessible(true);
        return (byte[]) speak.invoke(null, text, "normal");
    }

    @Test
    public void theSpeakerPlaysTheServerAudioForEachTextAndReplaysItFromTheCache() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PockeTalkSdk.getInstance().initialize(activity, status -> { });
        waitFor(() -> TranslationUtil.hasSpeechEngineFor(activity, "ja"));

        byte[] english = tapSpeaker(activity, "good morning", "en", "tts_1.wav");
        assertArrayEquals(WaveUtils.getDataBytes2(standIn("good morning")), english);
        assertArrayEquals(standIn("good morning"), read(Utill.getTtsAudioFile(context, "tts_1.wav")));

        byte[] japanese = tapSpeaker(activity, "おはようございます", "ja", "tts_2.wav");
        assertArrayEquals(WaveUtils.getDataBytes2(standIn("おはようございます")), japanese);

        // The SDK's initialization enqueues the engine-file worker once and every 24 h.
        assertEquals(1, WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork(EngineFileDownloadWorker.oneTimeWorkName).get().size());
        assertEquals(1, WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork(EngineFileDownloadWorker.periodicWorkName).get().size());
        // Run with its network constraint met, the worker stores the server's engine file.
        WorkInfo work = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork(EngineFileDownloadWorker.oneTimeWorkName).get().get(0);
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.getId());
        waitFor(() -> EngineMappingModel.getInstance(context).findByFileName("language_engine.xml") != null);
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context).getWorkInfoById(work.getId()).get().getState());
        assertEquals(engineFile(), EngineMappingModel.getInstance(context)
                .findByFileName("language_engine.xml").getString("TXT_FILE_CONTENT"));
        // With the server gone, a second tap still plays: from the cached file.
        backend.shutdown();
        backend = null;
        assertArrayEquals(english, tapSpeaker(activity, "good morning", "en", "tts_1.wav"));
    }
}
