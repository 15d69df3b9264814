/*
 * Reads fields from RIFF/WAVE byte arrays. getDataBytes walks the chunk list to extract the "data"
 * payload, getSampleRate reads a fixed header offset, and getDescriptor returns the leading
 * four-character ID. Multi-byte fields are little-endian and are assembled with toUnsignedByte.
 */
package com.aldatix.pocketalk.android.sdk.util;

import com.aldatix.pocketalk.android.util.PTLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class WaveUtils {

/**
 * Method to get Data chunk of byte array
 */
public static byte[] getDataBytes(byte[] bytes) {
    byte[] dataPart = new byte[0];
    try {
        int totalSize = bytes.length;
        if(totalSize == 0) {
            return dataPart;
        }
        int pointer = 12; // skip the first 12 bytes: 4 for descriptor, 4 for size, 4 for format

        // Each pass reads a 4-byte chunk ID at pointer and a 4-byte little-endian size at i; e.g.
        // a 16-byte "fmt " chunk at offset 12 has its ID at 12–16, its size at 16–20 and its
        // payload at 20–36, so the next chunk starts at 36.
        int i = pointer + 4;
        while(i < totalSize) {
            String descriptor = parseDescriptor(Arrays.copyOfRange(bytes, pointer, i));
            pointer += 8;
            byte[] sizeBuf = Arrays.copyOfRange(bytes, i, pointer);
            int size = (toUnsignedByte(sizeBuf[0])) |
                    (toUnsignedByte(sizeBuf[1]) << 8) |
                    (toUnsignedByte(sizeBuf[2]) << 16) |
                    ((toUnsignedByte(sizeBuf[3])) << 24);
            if(descriptor.equals("data")) {
                // copyOfRange zero-pads instead of throwing when pointer + size runs past the end
                // of the array.
                dataPart = Arrays.copyOfRange(bytes, pointer, pointer + size);
                return dataPart;
            }
            // RIFF chunks are padded to an even length, so an odd size of 5 advances 6 bytes.
            pointer += size + (size & 1);
            i = pointer + 4;
        }
        PTLog.logDebugTagged(WaveUtils.class.getSimpleName(), "getDataBytes() >> End of file");
    } catch (Exception e) {
        // Any exception, such as one from a null array, ends here and the empty array is returned.
        PTLog.logDebugTagged(WaveUtils.class.getSimpleName(), "getDataBytes() >> Exception : "+e.getMessage());
    }
    PTLog.logDebugTagged(WaveUtils.class.getSimpleName(), "getDataBytes() >> End of file : data bytes not found");
    return dataPart;
}

private static String parseDescriptor(byte[] buf) {
    String str = "";
    try {
        str = new String(buf, StandardCharsets.US_ASCII);
        PTLog.logDebugTagged(WaveUtils.class.getSimpleName(), "getDescriptor() >> Found '"+str+"' descriptor");
    }catch (Exception e){
        PTLog.logDebugTagged(WaveUtils.class.getSimpleName()," getDescriptor >> error : "+e.getMessage());
    }
    return str;
}

public static String getDescriptor(byte[] bytes) {
    String str = "";
    if(bytes == null || bytes.length < 4) {
        return str;
    }
    byte[] buf = Arrays.copyOfRange(bytes, 0, 4);
    try {
        str = new String(buf, StandardCharsets.US_ASCII);
        PTLog.logDebugTagged(WaveUtils.class.getSimpleName(), "getDescriptor() >> Found '"+str+"' descriptor");
    }catch (Exception e){
        PTLog.logDebugTagged(WaveUtils.class.getSimpleName()," getDescriptor >> error : "+e.getMessage());
    }
    return str;
}

public static int getSampleRate(byte[] buffer) {
    int sampleRate = 0;
    try {
        if (buffer.length < 28) {
            return sampleRate;
        }

        // Bytes 24–27 hold the sample rate only when the fmt chunk directly follows the 12-byte
        // RIFF header, as in the canonical 44-byte layout; e.g. 0x80 0x3E 0x00 0x00 gives 0x3E80 =
        // 16000.
        byte[] buf = Arrays.copyOfRange(buffer, 24, 28);
        sampleRate = (toUnsignedByte(buf[0])) |
                (toUnsignedByte(buf[1]) << 8) |
                (toUnsignedByte(buf[2]) << 16) |
                ((toUnsignedByte(buf[3])) << 24);

        PTLog.logDebugTagged(WaveUtils.class.getSimpleName(), "getSampleRateFromWav() >> successfully retrieve sample rate: "+sampleRate);
        return sampleRate;

    }catch (Exception e){
        PTLog.logDebugTagged(WaveUtils.class.getSimpleName(),"getSampleRateFromWav() >> Exception : "+e.getMessage());
        PTLog.logDebugTagged(WaveUtils.class.getSimpleName(),"getSampleRateFromWav() >> can not retrieve sample rate");
    }

    return 0;
}


/**
 * Masks off sign extension: byte 0x80 is -128 as an int, and ORing it unmasked would set the upper
 * 24 bits, whereas masking yields 128.
 */
public static int toUnsignedByte(byte b) {
    return b & 0xFF;
}

}
