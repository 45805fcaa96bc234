package com.valdanor.kuaituantuan.goods_publish;

/**
 * Icons and backgrounds of the publish tab and the goods settings pages.
 */
public final class FenveToDrawables {
    public static final int homeIcon = R.drawable.publish_tab_icon;
    public static final int bg_spec_selected = R.drawable.publish_spec_selected_bg;
    public static final int bg_spec_normal = R.drawable.publish_spec_normal_bg;
    public static final int priceCheckedBg = R.drawable.publish_price_checked_bg;
    public static final int priceUncheckedBg = R.drawable.publish_price_unchecked_bg;
    public static final int addMedia = R.drawable.publish_add_image;
    public static final int placeholder = R.drawable.publish_add_image;
    public static final int iconPrice = R.drawable.publish_icon_price;
    public static final int iconWatermark = R.drawable.publish_icon_watermark;
    public static final int iconVisible = R.drawable.publish_icon_visible;
    public static final int iconGoodsInfo = R.drawable.publish_icon_goods_info;

    private FenveToDrawables() {
    }
}
