package app.res.ids;

/**
 * Strings of the KTT input method.
 */
public final class StringRes2 {
    public static final int accounts_title = R.string.ime_accounts_title;
    public static final int bg_start_dialog_button = R.string.ime_bg_start_dialog_button;
    public static final int bg_start_dialog_content = R.string.ime_bg_start_dialog_content;
    public static final int go_input_coupon = R.string.ime_go_input_coupon;
    public static final int go_setting_dialog_button = R.string.ime_go_setting_dialog_button;
    public static final int go_setting_dialog_content = R.string.ime_go_setting_dialog_content;
    public static final int go_setting_dialog_title = R.string.ime_go_setting_dialog_title;
    public static final int input_guide_title = R.string.ime_input_guide_title;
    public static final int input_method_disabled_text = R.string.ime_input_method_disabled_text;
    public static final int input_method_enabled_text = R.string.ime_input_method_enabled_text;
    public static final int introduce_title = R.string.ime_introduce_title;
    public static final int login_now = R.string.ime_login_now;
    public static final int quan_title = R.string.ime_quan_title;
    public static final int redPacketCountLabel = R.string.ime_red_packet_count_label;
    public static final int redPacketDesc = R.string.ime_red_packet_desc;
    public static final int redPacketDescFormat = R.string.ime_red_packet_desc_format;
    public static final int red_packet_empty_tip = R.string.ime_red_packet_empty_tip;
    public static final int red_packet_error_tip = R.string.ime_red_packet_error_tip;
    public static final int schema_picker_title = R.string.ime_schema_picker_title;
    public static final int status_active = R.string.ime_status_active;
    public static final int status_inactive = R.string.ime_status_inactive;
    public static final int tuan_empty_hint = R.string.ime_tuan_empty_hint;
    public static final int tuan_login_hint = R.string.ime_tuan_login_hint;
    public static final int tuan_title = R.string.ime_tuan_title;

    private StringRes2() {
    }
}
