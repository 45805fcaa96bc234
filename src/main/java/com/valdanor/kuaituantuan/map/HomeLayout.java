package com.valdanor.kuaituantuan.map;

/**
 * Layout of the map entry item.
 */
public final class HomeLayout {
    public static final int map_view = R.layout.map_view;

    private HomeLayout() {
    }
}
