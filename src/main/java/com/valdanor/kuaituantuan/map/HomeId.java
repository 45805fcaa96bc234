package com.valdanor.kuaituantuan.map;

/**
 * Views of the map entry item.
 */
public final class HomeId {
    public static final int container = R.id.container;
    public static final int icon_primary = R.id.icon_primary;
    public static final int icon_secondary = R.id.icon_secondary;
    public static final int title_primary = R.id.title_primary;
    public static final int title_secondary = R.id.title_secondary;
    public static final int loading_image = R.id.loading_image;
    public static final int map_view = R.id.map_view;
    public static final int cover_img = R.id.cover_img;
    public static final int footerText = R.id.footerText;
    public static final int title = R.id.title;
    public static final int address = R.id.address;
    public static final int distance = R.id.distance;
    public static final int icon = R.id.icon;

    private HomeId() {
    }
}
