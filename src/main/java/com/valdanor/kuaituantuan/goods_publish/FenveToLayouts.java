package com.valdanor.kuaituantuan.goods_publish;

/**
 * Layouts of the publish tab, the publish sheet and the goods settings pages.
 */
public final class FenveToLayouts {
    public static final int fenveToFrame = R.layout.publish_tab_frame;
    public static final int fenveToItem = R.layout.publish_chain_home;
    public static final int layoutPublishBottomDialog = R.layout.publish_bottom_dialog;
    public static final int layoutReturnPageDialog = R.layout.publish_return_page_dialog;
    public static final int layoutRemarkEdit = R.layout.publish_remark_edit;
    public static final int layoutFeedsTrendSelectDialog = R.layout.publish_trend_select_dialog;
    public static final int layoutTrendSelectItem = R.layout.publish_title_check_item;
    public static final int layoutPriceTypeChoseDialog = R.layout.publish_price_type_dialog;
    public static final int layoutPriceTypeItem = R.layout.publish_price_type_item;
    public static final int marketingChoseDialog = R.layout.publish_marketing_dialog;
    public static final int middleBlankPage = R.layout.publish_middle_blank_page;
    public static final int imageListItem = R.layout.publish_image_list_item;
    public static final int priceItem = R.layout.publish_price_item;
    public static final int price_settings = R.layout.publish_price_settings;
    public static final int setting_set_item = R.layout.publish_setting_set_item;
    public static final int LAYOUT_DEFAULT = R.layout.publish_info_set_item;
    public static final int LAYOUT_SPEC = R.layout.publish_info_set_spec_item;
    public static final int fragment_multi_spec_setting = R.layout.publish_multi_spec_setting;
    public static final int item_parent_spec = R.layout.publish_item_parent_spec;
    public static final int item_add_parent_spec = R.layout.publish_item_add_parent_spec;
    public static final int childSpecSelectLayout = R.layout.publish_child_spec_select;
    public static final int childSpecItemLayout = R.layout.publish_child_spec_item;
    public static final int multi_spec_form_view = R.layout.publish_multi_spec_form;
    public static final int spec_form_item = R.layout.publish_spec_form_item;
    public static final int publishMomentPage = R.layout.publish_moment_page;

    private FenveToLayouts() {
    }
}
