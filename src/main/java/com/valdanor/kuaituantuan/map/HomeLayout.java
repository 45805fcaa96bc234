package com.valdanor.kuaituantuan.map;

/**
 * Layout of the map entry item.
 */
public final class HomeLayout {
    public static final int map_view = R.layout.map_view;
    public static final int loading_header = R.layout.map_loading_header;
    public static final int fragment_map_location = R.layout.map_fragment_location;
    public static final int poiItem = R.layout.map_poi_item;
    public static final int footer = R.layout.map_poi_footer;
    public static final int emptyHint = R.layout.map_poi_empty_hint;

    private HomeLayout() {
    }
}
