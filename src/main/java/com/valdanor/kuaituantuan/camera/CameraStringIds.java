/*
 * Holds two string resource ids as fixed int constants, named for init and recording failures.
 */
package com.valdanor.kuaituantuan.camera;

public final class CameraStringIds {
    public final static int cameraInitFailed = 2131886397;
    public final static int recordFailed = 2131888201;
}
