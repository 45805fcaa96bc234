package com.valdanor.kuaituantuan.web.ant;

/**
 * View ids of the web material (web ant) pages, dialogs and list items.
 */
public final class WebAntResId {
    public static final int dialog_root = R.id.web_ant_dialog_root;
    public static final int threeTextFirst = R.id.web_ant_three_text_first;
    public static final int threeTextSecond = R.id.web_ant_three_text_second;
    public static final int threeTextThird = R.id.web_ant_three_text_third;
    public static final int imageTextImage = R.id.web_ant_image_text_image;
    public static final int imageTextText = R.id.web_ant_image_text_text;

    public static final int pagerContainer = R.id.web_ant_pager_container;
    public static final int pagerImage = R.id.web_ant_pager_image;
    public static final int pagerRecyclerView = R.id.web_ant_pager_recycler_view;
    public static final int pagerText = R.id.web_ant_pager_text;
    public static final int pagerViewPager = R.id.web_ant_pager_view_pager;

    public static final int searchBar = R.id.web_ant_search_bar;
    public static final int searchToolbar = R.id.web_ant_search_toolbar;
    public static final int searchRecyclerView = R.id.web_ant_search_recycler_view;
    public static final int searchSecondRecyclerView = R.id.web_ant_search_second_recycler_view;
    public static final int searchDivider = R.id.web_ant_search_divider;

    public static final int singleText = R.id.web_ant_single_text;

    public static final int tabListRecyclerView = R.id.web_ant_tab_list_recycler_view;
    public static final int tabListTabLayout = R.id.web_ant_tab_list_tab_layout;
    public static final int tabListFirstText = R.id.web_ant_tab_list_first_text;
    public static final int tabListSecondText = R.id.web_ant_tab_list_second_text;

    public static final int iv_select = R.id.web_ant_page_select;
    public static final int page_image = R.id.web_ant_page_image;
    public static final int ivSelect = R.id.web_ant_page_select;
    public static final int pageVideo = R.id.web_ant_page_video;

    public static final int iv_web_collection_icon = R.id.iv_web_collection_icon;
    public static final int tv_web_collection_name = R.id.tv_web_collection_name;

    public static final int main = R.id.web_ant_item_main;
    public static final int icon = R.id.web_ant_item_icon;
    public static final int title = R.id.web_ant_title;
    public static final int web_url = R.id.web_ant_item_url;
    public static final int edit_btn = R.id.web_ant_item_edit;
    public static final int del_btn = R.id.web_ant_item_delete;

    public static final int select = R.id.web_ant_select_text_check;
    public static final int textLength = R.id.web_ant_select_text_length;
    public static final int teContent = R.id.web_ant_select_text_content;
    public static final int emptyTip = R.id.web_ant_select_text_empty;

    public static final int imgTitleSelectIcon = R.id.web_ant_image_title_select;
    public static final int imgTitleSelectHint = R.id.web_ant_image_title_hint;
    public static final int imgTitleFilterSwitch = R.id.web_ant_image_title_filter;

    /**
     * Image and video items share one layout, so both name the same views.
     */
    public static final int selectionMediaCheck = R.id.web_ant_media_check;
    public static final int selectionMediaRes = R.id.web_ant_media_res;
    public static final int selectionMediaDuration = R.id.web_ant_media_duration;
    public static final int id_checkbox = R.id.web_ant_media_check;
    public static final int id_thumbnail = R.id.web_ant_media_res;
    public static final int id_duration = R.id.web_ant_media_duration;

    public static final int id_title_checkbox = R.id.web_ant_video_title_check;
    public static final int id_hint = R.id.web_ant_video_title_hint;

    public static final int item_layout_empty_icon = R.id.item_layout_empty_icon;
    public static final int item_layout_empty_text = R.id.item_layout_empty_text;

    public static final int title_input = R.id.web_ant_modify_title_input;
    public static final int url_input = R.id.web_ant_modify_url_input;
    public static final int submit_btn = R.id.web_ant_modify_submit;
    public static final int close_btn = R.id.web_ant_modify_close;

    private WebAntResId() {
    }
}
