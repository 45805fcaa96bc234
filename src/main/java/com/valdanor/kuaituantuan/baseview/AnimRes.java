package com.valdanor.kuaituantuan.baseview;

/**
 * Animation resources of the refresh header and footer.
 */
public final class AnimRes {
    public static final int arrow_rotate = R.anim.core_arrow_rotate;
    public static final int header_loading_rotate = R.anim.core_loading_rotate;
    public static final int footer_loading_rotate = R.anim.core_loading_rotate;

    private AnimRes() {
    }
}
