/*
 * Small static helpers for config startup: strict digit parsing, MD5 hashing and checking via
 * MessageDigest, and logging elapsed time since an elapsedRealtime start.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import com.valdanor.core.log.Logger;

import java.security.MessageDigest;

import okio.ByteString;

public class StartupCostUtil {

    /**
     * Accepts only ASCII digits and returns -1 for empty input or any other character, including a
     * sign. For example, "042" gives 42 and "4a" gives -1.
     */
    public static long parseLong(String s){
        final long INTEGER_OVERFLOW_CODE = -1;
        if (TextUtils.isEmpty(s)) {
            return  INTEGER_OVERFLOW_CODE;
        }

        long resultValue = 0;

        char ch;
        for (int i = 0; i < s.length(); i++) {
            ch = s.charAt(i);

            int ithCharOriValue = (int) ch - '0';

            if (ithCharOriValue < 0 || ithCharOriValue > 9) {
                return INTEGER_OVERFLOW_CODE;
            }

            resultValue *= 10;

            resultValue += ithCharOriValue;
        }
        return resultValue;
    }

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset. Each byte becomes two lowercase
            // hex digits, padded with a leading zero, so 0x0A becomes "0a".
            byte[] bytes = digest.digest(string.getBytes());
            for (byte b : bytes) {
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    md5 += "0";
                }
                md5 += s;
            }
        } catch (Exception e) {
            Logger.e("PinRC.StartupCost", "md5 exception", e);
            return "";
        }
        return md5;
    }

    public static boolean verifyMd5(byte[] rawData, String md5) {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("md5");
            localMessageDigest.update(rawData);
            String localMd5 = null;
            byte[] digestBytes = localMessageDigest.digest();
            ByteString byteString = ByteString.of(digestBytes);
            localMd5 = byteString.hex();
            // The comparison ignores case. A null md5, or any exception while hashing, gives
            // false.
            return localMd5.equalsIgnoreCase(md5);
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static void logCost(String tag, long uTime) {
        String current_thread_name = Thread.currentThread().getName();
        String prefix = current_thread_name + " : " + tag;
        // uTime must be an elapsedRealtime value. A value of zero or less logs only the thread
        // name and tag, without a cost.
        if (uTime > 0) {
            Logger.i("PinRC.StartupCost", prefix + " cost: " + (SystemClock.elapsedRealtime() - uTime) + "ms");
        } else {
            Logger.i("PinRC.StartupCost", prefix);
        }
    }


}
