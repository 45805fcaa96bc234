package com.valdanor.kuaituantuan.watermark;

/**
 * Drawables of the watermark screens, read from R at build time.
 */
public final class WatermarkDrawableIds {

    public static final int position_normal_bg = R.drawable.watermark_position_normal_bg;
    public static final int position_selected_bg = R.drawable.watermark_position_selected_bg;
    public static final int transparent_background = R.drawable.watermark_transparent_background;
    public static final int watermark_img_bg = R.drawable.watermark_watermark_img_bg;
}
