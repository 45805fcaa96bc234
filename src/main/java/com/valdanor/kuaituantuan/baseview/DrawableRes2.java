package com.valdanor.kuaituantuan.baseview;

/**
 * Drawable resources of the load-more footer.
 */
public final class DrawableRes2 {
    public static final int footer_loading = R.drawable.core_footer_loading;
    public static final int footer_done = R.drawable.core_footer_done;

    private DrawableRes2() {
    }
}
