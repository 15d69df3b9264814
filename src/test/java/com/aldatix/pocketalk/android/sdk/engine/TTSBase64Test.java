/*
 * Feeds base64 audio to the TTSBase64 engine after setting a comma-separated codec string, and a
 * listener records whichever of onAudio or onError fires. With four parts ("PCM, 22050, 16, 1")
 * the raw bytes come back wrapped in a RIFF header carrying rate 22050. With two parts only an
 * error is reported and no audio.
 */
package com.aldatix.pocketalk.android.sdk.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.aldatix.pocketalk.android.sdk.util.WaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TTSBase64Test {

    /**
     * Written only by the listener; JUnit builds a new test object per test, so both fields start
     * null in each test.
     */
    private byte[] audio;
    private String error;

    private final TTSBase.TTSListener listener = new TTSBase.TTSListener() {
        @Override
        public void onError(String errMsg) {
            error = errMsg;
        }

        @Override
        public void onAudio(byte[] data) {
            audio = data;
        }
    };

    @Test
    public void headerlessPcmGetsAWaveHeaderFromTheCodec() {
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        // Each test sets the codec on the instance right before doTts, so no earlier codec carries
        // into the result.
        TTSBase64 engine = (TTSBase64) TTSBase64.getInstance();
        engine.setCodec("PCM, 22050, 16, 1");
        engine.doTts(Base64.encodeToString(pcm, Base64.DEFAULT), listener);

        assertNull(error);
        assertNotNull(audio);
        assertEquals("RIFF", WaveUtils.getDescriptor(audio));
        assertEquals(22050, WaveUtils.getSampleRate(audio));
        // The data chunk must hold exactly the eight input bytes, with nothing added or dropped
        // around the header.
        assertArrayEquals(pcm, WaveUtils.getDataBytes(audio));
    }

    @Test
    public void aCodecWithTooFewPartsIsReportedAsAnError() {
        TTSBase64 engine = (TTSBase64) TTSBase64.getInstance();
        engine.setCodec("PCM, 16000");
        engine.doTts(Base64.encodeToString(new byte[] {1, 2}, Base64.DEFAULT), listener);

        assertNull(audio);
        assertNotNull(error);
    }
}
