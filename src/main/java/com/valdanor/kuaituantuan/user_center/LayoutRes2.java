package com.valdanor.kuaituantuan.user_center;

/**
 * Layouts of the Mine tab, its panels, the wallet and the group-share screens, read from R at
 * build time.
 */
public final class LayoutRes2 {

    public static final int advancedToolLayout = R.layout.user_center_advanced_tool_item;
    public static final int basicToolLayout = R.layout.user_center_basic_tool_item;
    public static final int businessCardPreviewDialog = R.layout.business_card_preview_dialog;
    public static final int checkedTargetsDialog = R.layout.group_share_checked_targets_dialog;
    public static final int chosenItem = R.layout.group_share_chosen_item;
    public static final int copyWriterTemplateFragment = R.layout.copy_writer_template_fragment;
    public static final int editMultiInfoDialog = R.layout.edit_multi_info_dialog;
    public static final int fragmentGroupShareText = R.layout.fragment_group_share_text;
    public static final int fragmentLayout = R.layout.fragment_group_share_friends;
    public static final int fragment_material_item = R.layout.fragment_material_item;
    public static final int fragment_material_place_holder = R.layout.fragment_material_place_holder;
    public static final int fragment_material_placeholder_item = R.layout.fragment_material_placeholder_item;
    public static final int fragment_operate_item = R.layout.fragment_operate_item;
    public static final int fragment_pic_content_item = R.layout.fragment_pic_content_item;
    public static final int frameLayout = R.layout.user_center_tab_item;
    public static final int groupBuyItem = R.layout.user_center_group_buy_item;
    public static final int item_material_media = R.layout.item_material_media;
    public static final int material_desc_dialog = R.layout.material_desc_dialog;
    public static final int menu_item = R.layout.menu_item;
    public static final int myWalletFragment = R.layout.my_wallet_fragment;
    public static final int permissionChooseDialog = R.layout.permission_choose_dialog;
    public static final int recyclerText = R.layout.user_center_recycler_text;
    public static final int relativeLayout = R.layout.group_share_content_fragment;
    public static final int textItemLayout = R.layout.group_share_text_item;
    public static final int userCenterToolsPanel = R.layout.user_center_tools_panel;
}
