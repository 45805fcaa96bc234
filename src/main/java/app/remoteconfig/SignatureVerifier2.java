/*
 * Checks that a downloaded config body is signed, reading a base64 signature from the
 * x-cos-meta-config-ms response header and verifying it over the body bytes through
 * ConfigUtils.verifySign with an embedded RSA public key. Both failures throw
 * FrozenUpgradeException with SignVerifyFailure and differ only in retry strategy.
 */
package app.remoteconfig;

import android.text.TextUtils;
import android.util.Pair;

import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.exception.FrozenUpgradeException;
import com.valdanor.pinduoduo.arch.config.exception.RetryStrategy;

import okhttp3.Response;

public class SignatureVerifier2 {

	public static void verifyResponseSign(Pair<Response, byte[]> responsePair) throws FrozenUpgradeException {
		Response response = responsePair.first;
		// The signature is checked over these bytes exactly as given, so they must be the same
		// bytes the header was computed over.
		byte[] data = responsePair.second;
		String sign = response.header("x-cos-meta-config-ms");
		// A missing or empty header is thrown with the SLEEP strategy, while an invalid signature
		// below gets NO_MORE.
		if (TextUtils.isEmpty(sign)) {
			throw FrozenUpgradeException.create(ErrorCode.SignVerifyFailure, RetryStrategy.of(RetryStrategy.StrategyCode.SLEEP),
					"empty x-cos-meta-config-ms");
		}
		// The key is base64 text of an X.509-encoded RSA public key, as restorePublicKey expects;
		// any verifySign failure, decoding errors included, returns false and takes the NO_MORE
		// branch.
		boolean verified = ConfigUtils.verifySign(data, sign,
				"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAl4r+YyI85RfCCHvJdPVkgsd86utSpN0x3ekKC9OIOKrNovqsIvPMJkglgnJV2sKKFdo6ktv8uY05nxMTgv/A9bnd3wR1+bQkAmR+sDeWZ7/WF+Ao2N3m3Mkwsiha6wYrdF9LvyNB1pp2Se5zGvkzvcDIUESDaWzrHdiZU6DBBvZLuufsUQV7qsL0nrb5r3x+YRLNAu3K7iOsvJrqtjUMa9fz0RLeXnJ2hxeu1i705Ons3hI9ZMM145BZeOizQ4SIwPXdOXkdBCAFD/21YOjDkcoDi1Z2O0x0sXVuR0v9bscs2g3JDA7bIhcnRUkZk2u6Vh4mWTiVhR1XaO5yYX95AQIDAQAB");
		if (!verified) {
			throw FrozenUpgradeException.create(ErrorCode.SignVerifyFailure, RetryStrategy.of(RetryStrategy.StrategyCode.NO_MORE),
					"sign verify fails");
		}
	}
}
