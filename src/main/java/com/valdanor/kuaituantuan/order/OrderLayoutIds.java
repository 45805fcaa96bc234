package com.valdanor.kuaituantuan.order;

/**
 * Layouts of the order list, its cards and its dialogs, read from R at build time.
 */
public final class OrderLayoutIds {

    public static final int actionButton = R.layout.order_action_button;
    public static final int cancel_goods_item = R.layout.cancel_goods_item;
    public static final int choose_type_item = R.layout.choose_type_item;
    public static final int copyInfoItem = R.layout.order_copy_info_item;
    public static final int copyKttOrderDialog = R.layout.order_copy_ktt_order_dialog;
    public static final int dialog_cancel_goods = R.layout.dialog_cancel_goods;
    public static final int dialog_cancel_goods_tips = R.layout.dialog_cancel_goods_tips;
    public static final int dialog_modify_receiver_info = R.layout.dialog_modify_receiver_info;
    public static final int followContent = R.layout.order_follow_content;
    public static final int followPrice = R.layout.order_follow_price;
    public static final int followTags = R.layout.order_follow_tags;
    public static final int goodsItem = R.layout.order_goods_item;
    public static final int goods_info_item = R.layout.goods_info_item;
    public static final int modifyRemark = R.layout.order_modify_remark;
    public static final int orderAction = R.layout.order_action;
    public static final int orderBadge = R.layout.order_badge;
    public static final int orderCard = R.layout.order_card;
    public static final int orderFilterTypeDialog = R.layout.order_filter_type_dialog;
    public static final int orderStateItem = R.layout.order_state_item;
    public static final int orderStatus = R.layout.order_status;
    public static final int orderTags = R.layout.order_tags;
    public static final int order_layout = R.layout.order_layout;
    public static final int selfPickUpSiteDialog = R.layout.order_self_pick_up_site_dialog;
    public static final int site_info_item = R.layout.site_info_item;
    public static final int skuItem = R.layout.order_sku_item;
}
