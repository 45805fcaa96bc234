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

    private HomeId() {
    }
}
