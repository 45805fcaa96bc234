package com.valdanor.kuaituantuan.watermark;

/**
 * View ids of the watermark screens, read from R at build time.
 */
public final class WatermarkViewIds {

    public static final int back_btn = R.id.back_btn;
    public static final int choose_img = R.id.choose_img;
    public static final int confirm_btn = R.id.confirm_btn;
    public static final int img_setting = R.id.img_setting;
    public static final int inner_circle = R.id.inner_circle;
    public static final int out_circle = R.id.out_circle;
    public static final int position_0 = R.id.position_0;
    public static final int position_1 = R.id.position_1;
    public static final int position_2 = R.id.position_2;
    public static final int position_3 = R.id.position_3;
    public static final int position_4 = R.id.position_4;
    public static final int preview_container = R.id.preview_container;
    public static final int preview_img = R.id.preview_img;
    public static final int size_seek_bar = R.id.size_seek_bar;
    public static final int watermark_img = R.id.watermark_img;
    public static final int whole_circle = R.id.whole_circle;
}
