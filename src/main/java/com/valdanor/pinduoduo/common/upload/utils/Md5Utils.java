/*
 * Computes a sampled MD5 fingerprint of large files and hex-encodes digests; computeFileMd5 feeds
 * the sampled bytes to MessageDigest and passes the result to toHex.
 */
package com.valdanor.pinduoduo.common.upload.utils;

import com.valdanor.core.log.Logger;

import galerie.GalerieConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * 对文件MD5的操作
 */
@ApiAllPublic
public class Md5Utils {

    private static final String TAG = "Galerie.Upload.VerifyMD5Utils";

    public static String computeFileMd5(File file) {
        byte[] buffer = new byte[1024 * 1024];
        byte[] eofBuffer = new byte[1024 * 1024 * 4];
        long segCount = 0L;
        // Returns null unless the path is a regular file longer than the configured split
        // threshold. segCount counts whole 5 MiB segments, so a 12 MiB file gives 2, and its last
        // 2 MiB are never read.
        if (file.isFile() && file.length() > GalerieConfig.getInstance().getSplitThreshold()) {
            segCount = file.length() / (1024 * 1024 * 5);
        }
        else{
            return null;
        }

        MessageDigest digest = null;
        FileInputStream inputStream = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            // only the first 1 MB of every 5 MB segment goes into the digest
            for(long i = 0; i < segCount; i++){
                digest.update(buffer, 0, inputStream.read(buffer, 0, buffer.length));
                // Reads up to 4 MiB into a discarded buffer to move past the rest of the segment;
                // read may return fewer bytes than asked.
                inputStream.read(eofBuffer, 0, eofBuffer.length);
            }
            // When segCount is zero the loop is skipped and the digest covers no bytes.
            String md5 = toHex(digest.digest());
            Logger.i(TAG, "get BreakPoint file md5:%s", md5);
            return md5;
        } catch (Exception e) {
            Logger.i(TAG, "get BreakPoint file md5 fail:%s", e.toString());
            return null;
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise each byte is masked to 0–255 and written as
     * two lowercase hex digits, so 0x0A becomes 0a and an MD5 digest becomes 32 characters.
     */
    public static String toHex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("");
            if (data == null || data.length <= 0) {
                return null;
            }
            for (int i = 0; i < data.length; i++) {
                int v = data[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.i(TAG, "get hex string fail, error:%s", e.toString());
            return null;
        }
    }
}
