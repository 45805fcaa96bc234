package com.valdanor.kuaituantuan.camera;

import com.valdanor.kuaituantuan.R;

/**
 * Styleable of PressableImageView: the press alpha, the press colour filter and the press mode
 * (0 tints with the filter, any other value fades to the alpha).
 */
public final class DpUtils {
    public static final int[] pressableStyleable = R.styleable.camera_PressableImageView;
    public static final int pressAlphaIndex = R.styleable.camera_PressableImageView_camera_pressAlpha;
    public static final int pressColorFilterIndex = R.styleable.camera_PressableImageView_camera_pressColorFilter;
    public static final int pressModeIndex = R.styleable.camera_PressableImageView_camera_pressMode;

    private DpUtils() {
    }
}
