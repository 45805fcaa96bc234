/*
 * No-op helper that ignores its tag and message and always returns 0.
 */
package com.valdanor.kuaituantuan.camera;

public class CameraStubUtils {
    public static int stub(String tag, String msg) {
        return 0;
    }
}
