/*
 * Decrypts a payload in two layers. The sign text is Base64-decoded and decrypted with the
 * embedded RSA public key to give an AES key, which then decrypts body. Returns null when decoding
 * or RSA decryption yields null; otherwise it returns whatever aesDecryptDefault returns.
 */
package app.remoteconfig;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.config.bean.UpgradeEntity;


public class SignatureVerifier {
    private static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAl4r+YyI85RfCCHvJdPVkgsd86utSpN0x3ekKC9OIOKrNovqsIvPMJkglgnJV2sKKFdo6ktv8uY05nxMTgv/A9bnd3wR1+bQkAmR+sDeWZ7/WF+Ao2N3m3Mkwsiha6wYrdF9LvyNB1pp2Se5zGvkzvcDIUESDaWzrHdiZU6DBBvZLuufsUQV7qsL0nrb5r3x+YRLNAu3K7iOsvJrqtjUMa9fz0RLeXnJ2hxeu1i705Ons3hI9ZMM145BZeOizQ4SIwPXdOXkdBCAFD/21YOjDkcoDi1Z2O0x0sXVuR0v9bscs2g3JDA7bIhcnRUkZk2u6Vh4mWTiVhR1XaO5yYX95AQIDAQAB";
    public static byte[] verifySignature(byte[] body, UpgradeEntity entity, @NonNull String sign) {
        final byte[] aesKey = ConfigUtils.base64Decode(sign);
        if (aesKey == null) {
            return null;
        }
        final byte[] key = ConfigUtils.rsaDecrypt(aesKey, RSA_PUBLIC_KEY);
        if (key == null) {
            return null;
        }
        return ConfigUtils.aesDecryptDefault(body, key);
    }
}
