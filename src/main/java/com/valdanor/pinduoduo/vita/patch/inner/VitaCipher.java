/*
 * Wraps an optional IVitaSecurity to decrypt base64 encoded secure keys, caching each decrypted
 * key by its encoded string, and to report a cipher level and key version. Without a security
 * instance every call degrades: no key, level 0 and no version. An Error thrown by the security
 * implementation becomes a VitaPatchSecureException during key decryption and is only logged when
 * reading the version.
 */
package com.valdanor.pinduoduo.vita.patch.inner;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IVitaSecurity;
import com.valdanor.pinduoduo.vita.patch.exception.VitaPatchSecureException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import androidx.collection.SimpleArrayMap;
import okio.ByteString;

import ts.StringUtils2;

public class VitaCipher {
    private static final String TAG = "Vita.VitaCipher";

    @Nullable
    public final IVitaSecurity vitaSecurity;

    /**
     * Keyed by the encoded string exactly as passed in; only non-empty results are stored, so a
     * null or empty decryption is attempted again on the next call.
     */
    public final SimpleArrayMap<String, byte[]> secureKeyCache = new SimpleArrayMap<>();

    @Nullable
    public String cipherVersion = null;


    public VitaCipher(@Nullable final IVitaSecurity cipher) {
        this.vitaSecurity = cipher;
    }

    // Decrypts the base64 encoded key through IVitaSecurity and caches the result
    public byte[] acquireSecureKey(String encryptedKey) throws VitaPatchSecureException {
        if (null == vitaSecurity) {
            return null;
        }

        if (StringUtils2.isEmpty(encryptedKey)) {
            return null;
        }

        if (secureKeyCache.containsKey(encryptedKey)) {
            Logger.i(TAG, "acquireRealSecureKey from cache");
            return secureKeyCache.get(encryptedKey);
        }

        // decodeBase64 returns null for text that is not valid base64, in which case the method
        // returns null without calling the security instance.
        final ByteString compressRaw = ByteString.decodeBase64(encryptedKey);
        if (compressRaw != null) {
            try {
                byte[] secureKey = vitaSecurity.decryptVitaSecureKey(compressRaw.toByteArray());
                if (secureKey != null && secureKey.length > 0) {
                    secureKeyCache.put(encryptedKey, secureKey);
                }
                // A null or empty key from the security instance is returned to the caller as is,
                // just not cached.
                return secureKey;
            } catch (Error e) {
                throw new VitaPatchSecureException(e.getMessage());
            }
        }

        return null;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CipherLevel {
    }

    /**
     * Yields 1 when a security instance is present and 0 otherwise, so a missing instance gives a
     * level that isValidCipherLevel rejects.
     */
    public int getCipherLevel() {
        boolean enableCipher = null != vitaSecurity;
        Logger.i(TAG, "enableCipher: %b", enableCipher);
        return enableCipher ? 1 : 0;
    }

    @Nullable
    public String getCipherVersion() {
        if (null == vitaSecurity) {
            return null;
        }

        try {
            // Fetched once and kept in its string form; if the call throws, cipherVersion stays
            // null and the next call tries again.
            if (null == cipherVersion) {
                cipherVersion = String.valueOf(vitaSecurity.getVitaKeyVersion());
            }
        } catch (Error e) {
            Logger.e(TAG, "[VitaCipher] getCipherVersion: %s", e.getMessage());
        }

        return cipherVersion;
    }

    /**
     * Exactly 1 and 2 are accepted; 0 and every other value are invalid.
     */
    public static boolean isValidCipherLevel(int level) {
        switch (level) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }
}
