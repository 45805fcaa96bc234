package com.valdanor.kuaituantuan.camera;

public final class CameraDrawableIds {
    /**
     * Compile-time constants are inlined into callers; any change needs a full rebuild.
     */
    public final static int iconRes1 = 2131231337;

    public final static int iconRes2 = 2131231378;
    public final static int iconRes3 = 2131231379;
}
