package com.valdanor.kuaituantuan.camera;

public final class CameraStringIds {
    /**
     * Compile-time constants are inlined into callers; any change needs a full rebuild.
     */
    public final static int stringRes1 = 2131886397;
    public final static int stringRes2 = 2131888201;
}
