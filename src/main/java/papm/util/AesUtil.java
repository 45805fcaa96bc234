/*
 * Encrypts strings to Base64 text. encrypt decodes a built-in Base64 key and calls
 * encryptToBase64. That method runs encryptAes on the string's UTF-8 bytes and Base64-encodes the
 * cipher output. Any exception inside encrypt is logged and turned into an empty string.
 */
package papm.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import apm.core.PapmLog;

public class AesUtil {

    private static final String TAG = "Papm.AesUtil";

    public static String toBase64(byte[] a) {
        // Base64.DEFAULT wraps output lines and ends with a newline, so the result is not a
        // single-line token.
        return Base64.encodeToString(a, Base64.DEFAULT);
    }

    public static String encrypt(String plainText) {
        try {
            // The key bytes are decoded on each call and passed straight to SecretKeySpec; a wrong
            // key length throws and lands in the catch.
            return encryptToBase64(plainText, Base64.decode("cGRkYW5kcm9pZC5jYXRvbg==", 0));
        } catch (Exception e) {
            PapmLog.logErrorWithCause(TAG, "", e);
        }
        // An empty return means encryption failed. Callers cannot tell it apart from a valid empty
        // value unless they check for it.
        return "";
    }


    @SuppressLint("GetInstance")
    public static byte[] encryptAes(String content, byte[] enCodeFormat) throws Exception {
        KeyGenerator kGen = KeyGenerator.getInstance("AES");
        //初始化密钥长度
        kGen.init(128);
        //根据密钥字节数组和AES加密算法，生成一个AES密钥
        SecretKey myKey = new SecretKeySpec(enCodeFormat, "AES");
        //生成一个加密器
        String algorithm = new String(Base64.decode("QUVTL0VDQi9QS0NTNVBhZGRpbmc=", 0), Charset.forName("UTF-8"));
        Cipher cipher = Cipher.getInstance(algorithm);
        //以加密模式初始化加密器
        cipher.init(Cipher.ENCRYPT_MODE, myKey);
        //使用加密器加密bytes数组，返回加密后的byte数组（需要加密的内容的转成字节数组）
        return cipher.doFinal(content.getBytes("utf-8"));
    }


    /**
     * 使用AES加密原始字符串
     * @param data       原始字符串
     * @param privateKey AES密钥
     * @return Base64编码的加密字符串
     */
    public static String encryptToBase64(String data, byte[] privateKey) throws Exception {
        // The array is passed by reference without copying, so the caller's key bytes go to
        // SecretKeySpec as they are.
        byte[] keyBytes = privateKey;
        byte[] result = encryptAes(data, keyBytes);
        return toBase64(result);
    }
}
