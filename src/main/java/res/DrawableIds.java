package res;

import com.valdanor.kuaituantuan.R;

/**
 * Drawables of the group-buy keyboard (bar, search field, schema and theme lists).
 */
public final class DrawableIds {
    public static final int ic_collapse = R.drawable.ic_collapse;
    public static final int ic_expand = R.drawable.ic_expand;
    public static final int search_icon = R.drawable.search_icon;
    public static final int clear_icon = R.drawable.clear_icon;
    public static final int schema_jiugong_bg = R.drawable.schema_jiugong_bg;
    public static final int schema_default_bg = R.drawable.schema_default_bg;
    public static final int status_active_bg = R.drawable.status_active_bg;
    public static final int status_inactive_bg = R.drawable.status_inactive_bg;

    private DrawableIds() {
    }
}
