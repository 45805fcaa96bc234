package com.valdanor.kuaituantuan.baseview;

/**
 * Layout resources of the base views.
 */
public final class LayoutRes2 {
    public static final int refresh_header = R.layout.core_refresh_header;
    public static final int item_loading = R.layout.core_item_loading;
    public static final int pickSimpleItem = R.layout.core_pick_simple_item;
    public static final int pickDetailItem = R.layout.core_pick_detail_item;
    public static final int dialog_wechat_update = R.layout.core_dialog_wechat_update;
    public static final int dialog_edit_info = R.layout.core_dialog_edit_info;
    public static final int dialog_edit_info_v2 = R.layout.core_dialog_edit_info_v2;
    public static final int dialog_edit_info_v3 = R.layout.core_dialog_edit_info_v3;
    public static final int dialog_pick_list_item = R.layout.core_dialog_pick_list_item;
    public static final int dialog_pick_category_list_item = R.layout.core_dialog_pick_category_list_item;
    public static final int a = R.layout.core_info_setting_layout;
    public static final int statItem = R.layout.core_stat_item;
    public static final int compose_search_bar = R.layout.core_compose_search_bar;
    public static final int date_time_picker = R.layout.core_date_time_picker;
    public static final int ktt_dialog = R.layout.core_ktt_dialog;
    public static final int ktt_popup_grid_menu = R.layout.core_ktt_popup_grid_menu;
    public static final int ktt_popup_grid_menu_item = R.layout.core_ktt_popup_grid_menu_item;
    public static final int ktt_popup_menu = R.layout.core_ktt_popup_menu;
    public static final int ktt_popup_menu_item = R.layout.core_ktt_popup_menu_item;
    public static final int ktt_input_info_dialog = R.layout.core_ktt_input_info_dialog;
    public static final int ktt_setting_dialog = R.layout.core_ktt_setting_dialog;
    public static final int f = R.layout.core_ktt_date_picker_dialog;

    private LayoutRes2() {
    }
}
