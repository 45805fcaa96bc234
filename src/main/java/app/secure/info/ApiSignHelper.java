/*
 * Hands the API path, payload, key, IV, format flag and header map to native signing, adding the
 * real version name and the current epoch milliseconds as a string.
 */
package app.secure.info;

import com.valdanor.pinduoduo.secure.SecureNative;

import java.util.Map;

import app.info.AppBuildInfo2;

public class ApiSignHelper {

    public static void generateSign(String apiPath, String payload, byte[] key, byte[] iv, boolean isMsgPack, Map<String, String> headers) {
        SecureNative.generateApiSign(apiPath, AppBuildInfo2.getRealVersionName(), String.valueOf(System.currentTimeMillis()),
                payload, key, iv, isMsgPack, headers);
    }
}
