package app.ui2;

import com.valdanor.kuaituantuan.R;

/**
 * Toast backgrounds.
 */
public final class DrawableIds {
    public static final int toastBgBlack = R.drawable.app_toast_bg_black;
    public static final int toastBgGrey = R.drawable.app_toast_bg_grey;

    private DrawableIds() {
    }
}
