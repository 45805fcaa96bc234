package com.valdanor.kuaituantuan.user_center;

/**
 * Texts of the panel management page, read from R at build time.
 */
public final class StringResEx {
    public static final int manage_panels_title = R.string.manage_panels_title;
    public static final int save_button = R.string.manage_panels_save;
    public static final int save_failed = R.string.manage_panels_save_failed;
    public static final int save_success = R.string.manage_panels_save_success;
}
