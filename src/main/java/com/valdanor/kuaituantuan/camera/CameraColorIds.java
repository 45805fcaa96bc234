/*
 * Holds one color resource id as a fixed int constant for the camera package.
 */
package com.valdanor.kuaituantuan.camera;

public final class CameraColorIds {
    public final static int colorRes = 2131100129;
}
