/*
 * Sends a TTS request and a language detection through RemoteRepositoryImpl to the BackendStub and
 * checks the decoded answers. setUp applies the licensed-install settings, starts the backend and
 * marks the network online. Each request's callback fills the shared response slot and releases
 * the latch that await waits on. The TTS test then hands the answer's Base64 audio and codec to
 * the TTSBase64 engine and checks that it yields WAV data with a non-empty data part.
 */
package com.aldatix.pocketalk.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.model.LanguageDetectionModel;
import com.aldatix.pocketalk.android.model.TTSResponseModel;
import com.aldatix.pocketalk.android.sdk.engine.TTSBase;
import com.aldatix.pocketalk.android.sdk.engine.TTSBase64;
import com.aldatix.pocketalk.android.sdk.util.WaveUtils;
import com.aldatix.pocketalk.android.util.GsonUtil;

import backend.BackendStub;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The REST requests a licensed install sends to the server setting's host: a TTS request whose
 * Base64 audio plays through TTSBase64, and a language detection.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;
    /**
     * A one-element array lets the callback lambdas store the response; JUnit builds a new
     * instance for each test, so the slot and latch start fresh.
     */
    private final ResponseObject[] response = new ResponseObject[1];
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        LicensedInstall.apply(context);
        backend = LicensedInstall.startBackend(context);
        Online.apply(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Fails after 10 s without an answer and requires code 0; response[0] is read only after this
     * returns.
     */
    private void await() throws InterruptedException {
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, response[0].getCode());
    }

    @Test
    public void aTtsAnswerDecodesToPlayableAudio() throws Exception {
        RemoteRepositoryImpl.getInstance(context).requestTtsWithSource(context, "en", "good morning", "1.0", r -> {
            response[0] = r;
            done.countDown();
        });
        await();

        TTSResponseModel tts = (TTSResponseModel) GsonUtil.fromJson(response[0].getMessage(), TTSResponseModel.class);
        final byte[][] audio = new byte[1][];
        TTSBase64 engine = (TTSBase64) TTSBase64.getInstance();
        // Sets the answer's codec on the shared engine before its audio is decoded.
        engine.setCodec(tts.getCodec());
        // The assertions run right after doTts, so they rely on onAudio having been called by
        // then; onError is ignored, and a failure shows as a null audio array.
        engine.doTts(tts.getTts(), new TTSBase.TTSListener() {
            @Override
            public void onError(String errMsg) {
            }

            @Override
            public void onAudio(byte[] data) {
                audio[0] = data;
            }
        });
        assertNotNull(audio[0]);
        // getDataBytes takes the samples out of the WAV; a header with no samples gives length 0.
        assertTrue(WaveUtils.getDataBytes(audio[0]).length > 0);
    }

    @Test
    public void aLanguageIsDetectedFromTheText() throws Exception {
        // Japanese text, so the first detected language must be ja.
        RemoteRepositoryImpl.getInstance(context).getLanguageCodeFromDetection(context, "こんにちは", r -> {
            response[0] = r;
            done.countDown();
        });
        await();

        LanguageDetectionModel model = (LanguageDetectionModel) GsonUtil.fromJson(response[0].getMessage(), LanguageDetectionModel.class);
        assertEquals("OK", model.getResultCode());
        // The languages list is read without a type, hence the cast of its first entry.
        assertEquals("ja", ((LanguageDetectionModel.Languages) model.getDetectResponse().getLanguages().get(0)).getLanguageCode());
    }
}
