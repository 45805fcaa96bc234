package com.valdanor.kuaituantuan.web.ant;

/**
 * Layouts of the web material (web ant) pages, dialogs and list items.
 */
public final class WebAntLayouts {
    public static final int pagerFrame = R.layout.core_web_ant_pager_frame;
    public static final int searchPage = R.layout.core_web_ant_search_page;
    public static final int singleTextFrame = R.layout.core_web_ant_single_text_frame;
    public static final int tabList = R.layout.core_web_ant_tab_list;
    public static final int url_check_dialog = R.layout.core_web_ant_url_check_dialog;
    public static final int red_book_ant_guider_dialog = R.layout.core_web_ant_red_book_guider_dialog;
    public static final int page_image_item = R.layout.core_web_ant_page_image_item;
    public static final int page_video_item = R.layout.core_web_ant_page_video_item;
    public static final int itemDefault = R.layout.core_web_ant_item_default;
    public static final int itemCustom = R.layout.core_web_ant_item_custom;
    public static final int select_text_item = R.layout.core_web_ant_select_text_item;
    public static final int select_image_title_item = R.layout.core_web_ant_select_image_title_item;
    public static final int select_image_item = R.layout.core_web_ant_select_image_item;
    public static final int select_video_title_item = R.layout.core_web_ant_select_video_title_item;
    public static final int select_empty_state = R.layout.core_web_ant_select_empty_state;
    public static final int dialog_modify_ant_source = R.layout.core_web_ant_dialog_modify_source;

    private WebAntLayouts() {
    }
}
