package com.valdanor.kuaituantuan.baseview;

/**
 * Style resources of the base views.
 */
public final class StyleRes2 {
    public static final int dialog_theme = R.style.core_dialog_theme;
    public static final int ktt_dialog_theme = R.style.core_dialog_theme;
    public static final int info_dialog = R.style.core_dialog_theme;

    private StyleRes2() {
    }
}
