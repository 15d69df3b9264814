package com.aldatix.pocketalk.android.sdk.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The 44-byte RIFF/WAVE header put in front of headerless PCM data (see TTSBase64), in the
 * little-endian layout that WaveUtils reads back.
 */
public class WaveHeader {
    private final short format;
    private final short numChannels;
    private final int sampleRate;
    private final short bitsPerSample;
    private final int numBytes;

    public WaveHeader(short format, short numChannels, int sampleRate, short bitsPerSample, int numBytes) {
        this.format = format;
        this.numChannels = numChannels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.numBytes = numBytes;
    }

    /**
     * Writes the header; numBytes is the length of the data chunk that follows it.
     */
    public void write(OutputStream out) throws IOException {
        out.write(new byte[] {'R', 'I', 'F', 'F'});
        writeInt(out, 36 + numBytes);
        out.write(new byte[] {'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        writeInt(out, 16);
        writeShort(out, format);
        writeShort(out, numChannels);
        writeInt(out, sampleRate);
        writeInt(out, sampleRate * numChannels * bitsPerSample / 8);
        writeShort(out, (short) (numChannels * bitsPerSample / 8));
        writeShort(out, bitsPerSample);
        out.write(new byte[] {'d', 'a', 't', 'a'});
        writeInt(out, numBytes);
    }

    private static void writeInt(OutputStream out, int val) throws IOException {
        out.write(val);
        out.write(val >> 8);
        out.write(val >> 16);
        out.write(val >> 24);
    }

    private static void writeShort(OutputStream out, short val) throws IOException {
        out.write(val);
        out.write(val >> 8);
    }
}
