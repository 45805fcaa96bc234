/*
 * Stand-in for the native security library's SecureNative (com.valdanor.pinduoduo.secure), whose
 * request signing is hidden in native code and not rebuilt: it signs nothing, so requests go out
 * with the headers they already carry.
 */
package com.valdanor.pinduoduo.secure;

import java.util.Map;

public final class SecureNative {
    private SecureNative() {
    }

    public static void generateApiSign(String apiPath, String versionName, String timestamp, String payload,
                                       byte[] key, byte[] iv, boolean isMsgPack, Map<String, String> headers) {
    }
}
