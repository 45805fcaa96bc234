package com.valdanor.kuaituantuan.watermark;

/**
 * Layouts of the watermark screens, read from R at build time.
 */
public final class WatermarkLayoutIds {

    public static final int color_selector = R.layout.watermark_color_selector;
    public static final int fragment_img_watermark = R.layout.watermark_fragment_img_watermark;
}
