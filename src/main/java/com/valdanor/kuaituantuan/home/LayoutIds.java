package com.valdanor.kuaituantuan.home;

/**
 * Layouts of the home pop-up image and of a data list row.
 */
public final class LayoutIds {
    public static final int imageDialog = R.layout.home_image_router_dialog;
    public static final int dataListItem = R.layout.home_data_list_item;

    private LayoutIds() {
    }
}
