package com.valdanor.kuaituantuan.wx_automator;

/**
 * Layouts of the overlays shown over WeChat while a task runs or ends.
 */
public final class OverlayLayoutIds {
    public static final int restartTaskDialog = R.layout.wx_overlay_restart_task;
    public static final int captureResultDialog = R.layout.wx_overlay_capture_result;
    public static final int fetchTargetResultDialog = R.layout.wx_overlay_fetch_target_result;
    public static final int shareCompleteDialog = R.layout.wx_overlay_share_complete;

    private OverlayLayoutIds() {
    }
}
