package com.valdanor.kuaituantuan.camera;

import com.valdanor.kuaituantuan.R;

/**
 * View ids of the camera page layout (CameraLayoutIds.layoutRes).
 */
public final class DimenIds {
    public static final int cameraPreview = R.id.camera_preview;
    public static final int ivClose = R.id.camera_iv_close;
    public static final int ivSwitcher = R.id.camera_iv_switcher;
    public static final int ivCapture = R.id.camera_iv_capture;
    public static final int ivPhoto = R.id.camera_iv_photo;
    public static final int ivOk = R.id.camera_iv_ok;
    public static final int ivRestart = R.id.camera_iv_restart;
    public static final int tvUseCapture = R.id.camera_tv_use_capture;
    public static final int tvUseVideo = R.id.camera_tv_use_video;
    public static final int videoPlayer = R.id.camera_video_player;
    public static final int tvCurrentDuration = R.id.camera_tv_current_duration;
    public static final int vTop = R.id.camera_v_top;
    public static final int vBottom = R.id.camera_v_bottom;
    public static final int vBgBottom = R.id.camera_v_bg_bottom;
    public static final int ignoredView = R.id.camera_ignored_view;
}
