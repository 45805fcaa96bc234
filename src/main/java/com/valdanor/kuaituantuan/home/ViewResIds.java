package com.valdanor.kuaituantuan.home;

/**
 * Views of the moments capture sheets.
 */
public final class ViewResIds {
    public static final int bottom_sheet_container = R.id.design_bottom_sheet;
    public static final int self_moments_layout = R.id.self_moments_layout;
    public static final int self_moments_radio_btn = R.id.self_moments_radio_btn;
    public static final int friend_moments_layout = R.id.friend_moments_layout;
    public static final int friend_moments_radio_btn = R.id.friend_moments_radio_btn;
    public static final int wx_account_edit = R.id.wx_account_edit;
    public static final int wx_account_num = R.id.wx_account_num;
    public static final int target_close_btn = R.id.target_close_btn;
    public static final int target_confirm_btn = R.id.target_confirm_btn;
    public static final int time_close_btn = R.id.time_close_btn;
    public static final int time_confirm_btn = R.id.time_confirm_btn;
    public static final int today_tv = R.id.today_tv;
    public static final int last_three_days_tv = R.id.last_three_days_tv;
    public static final int last_week_tv = R.id.last_week_tv;
    public static final int last_month_tv = R.id.last_month_tv;
    public static final int start_date_tv = R.id.start_date_tv;
    public static final int end_date_tv = R.id.end_date_tv;

    private ViewResIds() {
    }
}
