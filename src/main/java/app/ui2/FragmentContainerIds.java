package app.ui2;

import com.valdanor.kuaituantuan.R;

/**
 * View ids of the page container, the toolbar, the empty view and the toast, and the status bar
 * colours.
 */
public final class FragmentContainerIds {
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int left_layout = R.id.left_layout;
    public static final int icon_left = R.id.icon_left;
    public static final int right_layout = R.id.right_layout;
    public static final int icon_right = R.id.icon_right;
    public static final int text_right = R.id.text_right;
    public static final int icon_right_secondary = R.id.icon_right_secondary;
    public static final int action_container = R.id.action_container;
    public static final int title = R.id.title;
    public static final int icon = R.id.icon;
    public static final int toastContainer = R.id.toast_container;
    public static final int toastText = R.id.toast_text;
    public static final int statusBarDark = R.color.app_status_bar_dark;
    public static final int statusBarLight = R.color.app_status_bar_light;

    private FragmentContainerIds() {
    }
}
