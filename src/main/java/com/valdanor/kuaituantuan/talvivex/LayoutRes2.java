package com.valdanor.kuaituantuan.talvivex;

/**
 * Layouts of the feeds pages, the album tags, the gallery and the batch share.
 */
public final class LayoutRes2 {
    public static final int talviVexFrame = R.layout.talvivex_tab_frame;
    public static final int talviVexItem = R.layout.talvivex_item;
    public static final int talviVexRecycler = R.layout.talvivex_recycler;
    public static final int talviVexTab = R.layout.talvivex_tab_pager;
    public static final int galleryImage = R.layout.talvivex_gallery_image;
    public static final int galleryDate = R.layout.talvivex_gallery_date;
    public static final int galleryTail = R.layout.talvivex_gallery_tail;
    public static final int skuChooseItem = R.layout.talvivex_sku_choose_item;
    public static final int item_share_record = R.layout.talvivex_item_share_record;
    public static final int fragmentPersonalGroupBuy = R.layout.talvivex_fragment_personal_group_buy;
    public static final int personalTagDetail = R.layout.talvivex_personal_tag_detail;
    public static final int fragment_personal_tag = R.layout.talvivex_fragment_personal_tag;
    public static final int personalTagLeftItem = R.layout.talvivex_personal_tag_left_item;
    public static final int personalTagRightGroup = R.layout.talvivex_personal_tag_right_group;
    public static final int personal_tag_item_right = R.layout.talvivex_personal_tag_item_right;
    public static final int attachCodeDetail = R.layout.talvivex_attach_code_detail;
    public static final int batch_share_item = R.layout.talvivex_batch_share_item;
    public static final int feeds_flow_header_empty = R.layout.talvivex_feeds_header_empty;
    public static final int feeds_flow_all_item = R.layout.talvivex_feeds_all_item;
    public static final int feeds_flow_list_fold = R.layout.talvivex_feeds_list_fold;
    public static final int feeds_flow_list_item = R.layout.talvivex_feeds_list_item;
    public static final int dialog_filter_moments = R.layout.dialog_filter_moments;
    public static final int groupInfo = R.layout.talvivex_group_info;

    private LayoutRes2() {
    }
}
