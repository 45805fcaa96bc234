package com.valdanor.kuaituantuan.home;

/**
 * Views of the home pop-up image and of a data list row.
 */
public final class ViewIds {
    public static final int imageClose = R.id.home_image_close;
    public static final int imageContent = R.id.home_image_content;
    public static final int itemGroup = R.id.home_data_item_group;
    public static final int nameText = R.id.home_data_name;
    public static final int valueText = R.id.home_data_value;

    private ViewIds() {
    }
}
