package com.valdanor.kuaituantuan.talvivex;

/**
 * Colours of the feeds list's action button and option menu.
 */
public final class ColorRes2 {
    public static final int action_text_highlight = R.color.talvivex_white;
    public static final int action_text_normal = R.color.talvivex_accent;
    public static final int opt_text = R.color.talvivex_text_normal;
    public static final int menu_divider = R.color.talvivex_divider;

    private ColorRes2() {
    }
}
