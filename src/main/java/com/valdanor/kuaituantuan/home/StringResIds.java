package com.valdanor.kuaituantuan.home;

/**
 * Texts of the moments capture sheets.
 */
public final class StringResIds {
    public static final int empty_wx_account_tip = R.string.home_capture_empty_wx_account;
    public static final int start_date_hint = R.string.home_capture_start_date_hint;
    public static final int end_date_hint = R.string.home_capture_end_date_hint;

    private StringResIds() {
    }
}
