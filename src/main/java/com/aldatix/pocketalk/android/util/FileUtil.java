/*
 * Formats byte counts for display and reads whole files into memory.
 */
package com.aldatix.pocketalk.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {

    public static String formatFileSize(long fileSize) {

        if (fileSize <= 0) {
            return "0";
        }

        final String[] sizeUnits = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit is chosen by powers of 1024: 1536 bytes gives a base-1024 log of about 1.06,
        // group 1, shown as "1.5 KB".
        final int digitGroup = (int) (Math.log10(fileSize) / Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(fileSize / Math.pow(1024, digitGroup)) + " "
                + sizeUnits[digitGroup];
    }


    public static byte[] readFileBytes(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        final long longlength = file.length();

        // Java arrays are indexed by int, so files longer than Integer.MAX_VALUE bytes are refused
        // before any allocation.
        if (longlength > Integer.MAX_VALUE) {
            is.close();
            throw new IOException("Could not completely read file " + file.getName() + " as it is too long (" + longlength + " bytes, max supported " + Integer.MAX_VALUE + ")");
        }

        int length = (int) longlength;
        try {
            byte[] bytes = new byte[length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked, so the loop runs until the array is full or
            // read returns -1 at end of stream.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }

            // Close the input stream and return bytes
            is.close(); return bytes;
        } catch (IOException e) {
            throw e;
        } finally {
            is.close();
        }
    }

}
