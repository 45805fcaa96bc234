package com.valdanor.kuaituantuan.goods_publish;

/**
 * Texts of the publish tab.
 */
public final class StringRes {
    public static final int tabLabel = R.string.publish_tab_label;

    private StringRes() {
    }
}
