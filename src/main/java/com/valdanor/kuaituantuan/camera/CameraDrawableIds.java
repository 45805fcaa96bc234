/*
 * Holds three drawable resource ids as fixed int constants: one for capture and a pair for
 * starting and stopping recording.
 */
package com.valdanor.kuaituantuan.camera;

public final class CameraDrawableIds {
    public final static int captureIcon = 2131231337;

    public final static int recordStartIcon = 2131231378;
    public final static int recordStopIcon = 2131231379;
}
