/*
 * Holds one layout resource id as a fixed int constant for the camera package.
 */
package com.valdanor.kuaituantuan.camera;

public final class CameraLayoutIds {
    public final static int layoutRes = 2131558429;
}
