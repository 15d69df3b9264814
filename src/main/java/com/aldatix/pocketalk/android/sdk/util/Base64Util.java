/*
 * Decodes Base64 text into a string and reports the outcome through a callback instead of a return
 * value. decodeContent turns the input into UTF-8 bytes with readBytesFromString, decodes them
 * with Android's Base64 DEFAULT flags, and calls DecodeListener with true and the decoded text. It
 * calls the listener with false and a reason when the input or the output is empty or an exception
 * occurs.
 */
package com.aldatix.pocketalk.android.sdk.util;

import android.util.Base64;

import com.aldatix.pocketalk.android.util.PTLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Base64Util {

    /**
     * The listener is invoked synchronously on the caller's thread before this method returns.
     */
    public static void decodeContent(String content, DecodeListener listener) {
        String decodedFileContent = "";
        try {
            byte[] bytes = readBytesFromString(content);
            // A null array comes from readBytesFromString when reading fails; for example, a null
            // content string throws inside it, is logged there, and ends up here.
            if (bytes == null || bytes.length == 0) {
                PTLog.logDebugTagged(Base64Util.class.getSimpleName(), ">>decodedContent() encryption source is empty/null");
                listener.onDecoded(false, "encryption Source file is empty/null");
                return;
            }
            PTLog.logDebugTagged(Base64Util.class.getSimpleName(), ">>decodedContent() decryption readBytesFrom String is successful");
            // Decode
            byte[] strDcd = android.util.Base64.decode(new String(bytes, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
            PTLog.logDebugTagged(Base64Util.class.getSimpleName(), ">>decodedContent() Finished processing byte array");

            if (strDcd == null || strDcd.length == 0) {
                PTLog.logDebugTagged(Base64Util.class.getSimpleName(), ">>decodedContent() Decrypted file is empty/null");
                listener.onDecoded(false, "Decrypted file is empty/null");
                return;
            }
            PTLog.logDebugTagged(Base64Util.class.getSimpleName(), ">>decodedContent() Decrypted byte array is created");
            // new String(byte[]) decodes the result with the platform default charset.
            decodedFileContent = new String(strDcd);
            PTLog.logDebugTagged(Base64Util.class.getSimpleName(), ">>decodedContent() decryption writeBytesToFile is successful");
        } catch (Exception e) {
            // Exceptions, including IllegalArgumentException from malformed Base64, end here, and
            // their message becomes the failure text.
            PTLog.logDebugTagged(Base64Util.class.getSimpleName(), ">>decodedContent() " + e.getMessage());
            listener.onDecoded(false, e.getMessage());
            return;
        }
        listener.onDecoded(true, decodedFileContent);
    }


    /**
     * Copies the string's UTF-8 bytes through a read loop into an array sized by the character
     * count; for ASCII input such as Base64, e.g. "QUJD", both counts are 4, so the whole text is
     * copied. Returns null if an exception occurs before the array is allocated, such as with a
     * null argument.
     */
    private static byte[] readBytesFromString(String FileContent) {

        InputStream inputStream = null;
        byte[] fileBytes = null;
        try{
            long longlength = FileContent.length();
            if (longlength > Integer.MAX_VALUE) {
                PTLog.logDebugTagged(Base64Util.class.getSimpleName(), "Base64Util: Could not completely read file"
                        + " as it is too long (" + longlength + " bytes, max supported " + Integer.MAX_VALUE + ")");
            }

            inputStream = new ByteArrayInputStream(FileContent.getBytes(StandardCharsets.UTF_8));
            int length = (int) longlength;

            fileBytes = new byte[length];

            int offset = 0;
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop even if fewer than length
            // bytes were copied.
            while (offset < length && (bytesRead = inputStream.read(fileBytes, offset, length - offset)) >= 0) {
                offset += bytesRead;
            }
            if (offset < length) {
                PTLog.logDebugTagged(Base64Util.class.getSimpleName(), "Base64Util readBytesFromString(): Could not completely read file ");
            }
        }catch (Exception e){
            e.printStackTrace();
            PTLog.logErrorTagged(Base64Util.class.getSimpleName(), "Base64Util readBytesFromString() Exception: "+e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    PTLog.logErrorTagged(Base64Util.class.getSimpleName(), "Base64Util: "+e.getMessage());
                }
            }
        }
        return fileBytes;
    }

    public interface DecodeListener {
        void onDecoded(boolean status, String message);
    }
}
