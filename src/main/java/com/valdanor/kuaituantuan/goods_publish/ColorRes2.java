package com.valdanor.kuaituantuan.goods_publish;

/**
 * Colours of the publish sheets, the spec buttons, the price chips and the remark visibility.
 */
public final class ColorRes2 {
    public static final int dialogBackground = R.color.publish_dialog_background;
    public static final int bottomSheetBackground = R.color.publish_dialog_background;
    public static final int statusBarColor = R.color.publish_status_bar;
    public static final int spec_text_selected = R.color.publish_accent;
    public static final int spec_text_normal = R.color.publish_text_default;
    public static final int priceChecked = R.color.publish_accent;
    public static final int priceUnchecked = R.color.publish_text_default;
    public static final int textColorDefault = R.color.publish_text_default;
    public static final int textColorSecond = R.color.publish_accent;
    public static final int textColorThird = R.color.publish_text_warning;

    private ColorRes2() {
    }
}
