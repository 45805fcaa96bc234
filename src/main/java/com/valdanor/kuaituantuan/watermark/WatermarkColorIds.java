package com.valdanor.kuaituantuan.watermark;

/**
 * Text colours of the position selectors of the watermark editors, read from R at build time.
 */
public final class WatermarkColorIds {
    public static final int position_normal_text = R.color.position_text_normal;
    public static final int position_selected_text = R.color.position_text_selected;
}
