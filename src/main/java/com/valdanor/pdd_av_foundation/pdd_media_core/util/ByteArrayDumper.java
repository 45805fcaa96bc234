/*
 * Returns early for null input; for arrays longer than 20 bytes, appends the first 20 values, each
 * followed by a space, to a local buffer.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.util;

public class ByteArrayDumper {
    public static void dumpBytes(byte[] data, String name) {
        if (data == null) {
            return;
        }

        if (data.length > 20) {
            StringBuffer logInfo = new StringBuffer();
            for (int i=0; i<20; ++i) {
                logInfo.append(data[i]).append(" ");
            }
        }
    }
}
