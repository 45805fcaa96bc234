package com.xm.kuaituantuan.groupbuy;

/**
 * Layouts of the group-buy screens.
 */
public final class GroupBuyLayouts {
    public static final int SQUARE_ACTIVITY_ITEM = R.layout.gb_square_activity_item;
    public static final int activity_info_item = R.layout.gb_activity_info_item;
    public static final int batchSetCommissionDialog = R.layout.gb_batch_set_commission_dialog;
    public static final int buttons_panel = R.layout.gb_buttons_panel;
    public static final int copyIxviLinInstructionItem = R.layout.gb_copy_ixvi_lin_instruction_item;
    public static final int dialogSurpriseRedPacketInfo = R.layout.gb_dialog_surprise_red_packet_info;
    public static final int dialog_my_supplier_share = R.layout.gb_dialog_my_supplier_share;
    public static final int dialog_pick_date = R.layout.gb_dialog_pick_date;
    public static final int dialog_pick_ship_status = R.layout.gb_dialog_pick_ship_status;
    public static final int dialog_pick_supplier = R.layout.gb_dialog_pick_supplier;
    public static final int dialog_pick_supplier_pay_type = R.layout.gb_dialog_pick_supplier_pay_type;
    public static final int edit_form = R.layout.gb_edit_form;
    public static final int form = R.layout.gb_form;
    public static final int fragment_purchase_push_order_list = R.layout.gb_fragment_purchase_push_order_list;
    public static final int fragment_purchase_settle_order_list = R.layout.gb_fragment_purchase_settle_order_list;
    public static final int groupBuyList = R.layout.gb_group_buy_list_page;
    public static final int groupInputTab = R.layout.gb_group_input_tab;
    public static final int group_buy_detail = R.layout.gb_group_buy_detail;
    public static final int group_buy_form = R.layout.gb_group_buy_form;
    public static final int group_buy_list = R.layout.gb_group_buy_list;
    public static final int group_buy_options = R.layout.gb_group_buy_options;
    public static final int group_buy_search = R.layout.gb_group_buy_search;
    public static final int group_detail = R.layout.gb_group_detail;
    public static final int help_sell_discount_setting_panel = R.layout.gb_help_sell_discount_setting_panel;
    public static final int help_sell_group_buy_setting_panel = R.layout.gb_help_sell_group_buy_setting_panel;
    public static final int help_sell_group_buy_title_panel = R.layout.gb_help_sell_group_buy_title_panel;
    public static final int help_sell_privacy_setting_panel = R.layout.gb_help_sell_privacy_setting_panel;
    public static final int imageTextBigImage = R.layout.gb_image_text_big_image;
    public static final int imageTextLabelList = R.layout.gb_image_text_label_list;
    public static final int imageTextSmallImage = R.layout.gb_image_text_small_image;
    public static final int imageTextText = R.layout.gb_image_text_text;
    public static final int imageTextUnknown = R.layout.gb_image_text_unknown;
    public static final int imageTextVideo = R.layout.gb_image_text_video;
    public static final int info_panel = R.layout.gb_info_panel;
    public static final int input_row = R.layout.gb_input_row;
    public static final int itemSupplyInstruction = R.layout.gb_item_supply_instruction;
    public static final int item_pick = R.layout.gb_item_pick;
    public static final int item_ship_status = R.layout.gb_item_ship_status;
    public static final int item_sold_goods = R.layout.gb_item_sold_goods;
    public static final int item_sold_group = R.layout.gb_item_sold_group;
    public static final int item_sold_sku = R.layout.gb_item_sold_sku;
    public static final int ixviLinDialog = R.layout.gb_ixvi_lin_dialog;
    public static final int layout_star_sub_tab = R.layout.gb_layout_star_sub_tab;
    public static final int main_pager = R.layout.gb_main_pager;
    public static final int pagerContent = R.layout.gb_pager_content;
    public static final int panel_container = R.layout.gb_panel_container;
    public static final int parentOrderListItem = R.layout.gb_parent_order_list_item;
    public static final int supplier_list_item = R.layout.gb_supplier_list_item;
    public static final int tab_list = R.layout.gb_tab_list;
    public static final int tip_dialog = R.layout.gb_tip_dialog;
    public static final int userGroupBuy = R.layout.gb_user_group_buy;
    public static final int userGroupBuyHeader = R.layout.gb_user_group_buy_header;
    public static final int userHeader = R.layout.gb_user_header;
    public static final int userTitleBar = R.layout.gb_user_title_bar;

    private GroupBuyLayouts() {
    }
}
