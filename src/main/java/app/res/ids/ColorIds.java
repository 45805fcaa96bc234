/*
 * Color resource IDs: three are fixed integers and the rest alias generated R color entries.
 */
package app.res.ids;

public final class ColorIds {
    public static final int ID_1 = 2131099844;
    public static final int ID_2 = 2131099981;
    public static final int ID_3 = 2131100129;
    /**
     * Both toolbar names resolve to the same color resource.
     */
    public static final int toolbar_background = R.color.app_toolbar_background;
    public static final int toolbar_bg = R.color.app_toolbar_background;
    public static final int status_active_text = R.color.gb_ime_status_active_text;
    public static final int status_inactive_text = R.color.gb_ime_status_inactive_text;
}
