/*
 * Turns bytes and strings into MD5 text and checks that a file path names an existing file with
 * content. md5 and md5OfString both rely on bytesToHex to turn the digest into characters.
 */
package app.effectservice;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.plgx.External;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigestUtils {

    public static final String TAG = EffectTagUtils.withEffectPrefix("Util");

    public static final char[] HEX_CHARS = {
            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39,
            0x41, 0x42, 0x43, 0x44, 0x45, 0x46
    };

    /**
     * Each byte is split into its high and low 4-bit halves, each half picking one entry of
     * HEX_CHARS, so the output has twice as many characters as the input has bytes; a 16-byte MD5
     * digest gives 32 characters.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] result = new char[bytes.length * 2];
        int j = 0;
        for (byte b : bytes) {
            result[j++] = HEX_CHARS[(b >>> 4) & 0xf];
            result[j++] = HEX_CHARS[b & 0xf];
        }
        return new String(result);
    }

    /**
     * md5
     */
    public static String md5(byte[] orignalData) {
        // Returns null only when the runtime lacks the MD5 algorithm; a null input array is not
        // caught here.
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(orignalData);
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null or empty paths are logged and rejected; any exception while checking the file also
     * yields false.
     */
    public static boolean isFileValid(@Nullable String filePath) {
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            External.instance.logger().i(TAG, "isFileLegal() called with: filePath = [" + filePath + "]");
            return false;
        }

        try {
            File file = new File(filePath);
            return isFileNonEmpty(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Empty or null strings give null rather than a digest; getBytes uses the platform default
     * charset, so the same text hashes the same only on devices with matching charsets.
     */
    public static String md5OfString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return md5(str.getBytes());
    }

    /**
     * 文件是否非空，且存在
     *
     * @param file 文件
     * @return true：文件非空且存在，false：文件不存在或为空
     */
    public static boolean isFileNonEmpty(@Nullable File file) {
        // A zero-length file counts as invalid, so an existing but empty download fails this
        // check.
        return file != null && file.exists() && file.length() > 0;
    }

}
