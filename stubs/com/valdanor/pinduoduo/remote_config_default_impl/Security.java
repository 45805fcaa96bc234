/*
 * Stand-in for the remote config library's Security (com.valdanor.pinduoduo.remote_config_default_impl),
 * the native store of the secret keys that decrypt bundled and experiment config. The keys are
 * hidden in native code and not rebuilt: no key is available, and callers take their no-key path.
 */
package com.valdanor.pinduoduo.remote_config_default_impl;

public final class Security {
    private Security() {
    }

    public static String getString(int keyIndex) {
        return "";
    }

    public static byte[] getByte(int keyIndex) {
        return new byte[0];
    }
}
