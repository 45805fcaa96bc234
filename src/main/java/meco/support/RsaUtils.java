/*
 * Recovers text from RSA data with a public key. getPublicKey turns a Base64 X.509 string into an
 * RSA PublicKey. decrypt runs PKCS#1 v1.5 over the bytes with that key and decodes the result to a
 * String. Both log the checked crypto failures they catch and return null instead of throwing.
 */
package meco.support;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import meco.logger.MLog;

public class RsaUtils {
    @Nullable
    public static String decrypt(@NonNull byte[] originalBytes, @NonNull String publicKeyStr) {
        try {
            // RSA here works on one block, so the input must fit within the key's modulus size.
            // Otherwise doFinal fails and null is returned.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            PublicKey publicKey = getPublicKey(publicKeyStr);
            // 2 = Cipher.DECRYPT_MODE, using the public key
            cipher.init(2, publicKey);
            byte[] plainBytes = cipher.doFinal(originalBytes);
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            return new String(plainBytes);
        } catch (NoSuchAlgorithmException e) {
            MLog.e("Meco.RSAUtils", "decrypt: ", e);
        } catch (NoSuchPaddingException e) {
            MLog.e("Meco.RSAUtils", "decrypt: ", e);
        } catch (BadPaddingException e) {
            MLog.e("Meco.RSAUtils", "decrypt: ", e);
        } catch (IllegalBlockSizeException e) {
            MLog.e("Meco.RSAUtils", "decrypt: ", e);
        } catch (InvalidKeyException e) {
            MLog.e("Meco.RSAUtils", "decrypt: ", e);
        }

        return null;
    }

    @Nullable
    public static PublicKey getPublicKey(@NonNull String publicKeyStr) {
        try {
            // Flag 0 is Base64.DEFAULT, which tolerates line breaks in the key text. Malformed
            // Base64 throws IllegalArgumentException, which is not caught here.
            byte[] publicKeyBytes = Base64.decode(publicKeyStr, 0);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            MLog.e("Meco.RSAUtils", "getPublicKey: ", e);
        } catch (InvalidKeySpecException e) {
            MLog.e("Meco.RSAUtils", "getPublicKey: ", e);
        }

        return null;
    }
}
