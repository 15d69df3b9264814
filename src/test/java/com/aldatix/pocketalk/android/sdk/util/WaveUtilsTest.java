/*
 * Builds small WAV byte arrays in memory and checks that WaveUtils reads the sample rate, the
 * descriptor and the PCM payload from them. wav() writes the RIFF header, a 16-byte fmt chunk, an
 * optional LIST chunk and the data chunk, and chunk() writes each id with its little-endian
 * length. getDataBytes has to skip the LIST chunk to find the data chunk. Input that is short or
 * has no data chunk gives an empty array, 0 or "".
 */
package com.aldatix.pocketalk.android.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class WaveUtilsTest {

    private static byte[] wav(int sampleRate, byte[] extraChunk, byte[] pcm) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // The fmt fields in order are PCM format 1, one channel, the sample rate, a byte rate of
        // rate*2 (22050 gives 44100), block align 2 and 16 bits per sample.
        fmt.putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        // The RIFF size is left as four zero bytes, so the reader cannot rely on it and must walk
        // the chunk lengths instead.
        out.write(new byte[4]);
        out.write("WAVE".getBytes(StandardCharsets.US_ASCII));
        chunk(out, "fmt ", fmt.array());
        if (extraChunk != null) {
            chunk(out, "LIST", extraChunk);
        }
        chunk(out, "data", pcm);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String id, byte[] body) throws Exception {
        out.write(id.getBytes(StandardCharsets.US_ASCII));
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).array());
        out.write(body);
    }

    @Test
    public void findsTheDataChunkPastOtherChunksAndReadsTheHeader() throws Exception {
        byte[] pcm = {1, 2, 3, 4, 5, 6};
        byte[] file = wav(22050, new byte[]{9, 9, 9, 9}, pcm);
        assertArrayEquals(pcm, WaveUtils.getDataBytes(file));
        assertEquals(22050, WaveUtils.getSampleRate(file));
        assertEquals("RIFF", WaveUtils.getDescriptor(file));
    }

    @Test
    public void emptyOrHeaderlessInputGivesNothing() {
        assertEquals(0, WaveUtils.getDataBytes(new byte[0]).length);
        // The text ends right after the "fmt " id, with no length or data chunk after it, and the
        // result must still be an empty array rather than an exception.
        assertEquals(0, WaveUtils.getDataBytes("RIFF....WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).length);
        assertEquals(0, WaveUtils.getSampleRate(new byte[10]));
        assertEquals("", WaveUtils.getDescriptor(new byte[2]));
    }
}
