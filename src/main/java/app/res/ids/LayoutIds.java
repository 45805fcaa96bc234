package app.res.ids;

/**
 * Layouts of the KTT input method: its bar, panels, guide pages and list items.
 */
public final class LayoutIds {
    public static final int candidate_expand = R.layout.ime_candidate_expand;
    public static final int candidate_item = R.layout.ime_candidate_item;
    public static final int cardItem = R.layout.ime_card_item;
    public static final int composition = R.layout.ime_composition;
    public static final int detailPage = R.layout.ime_detail_page;
    public static final int input_bar = R.layout.ime_input_bar;
    public static final int input_guide = R.layout.ime_input_guide;
    public static final int input_guide_setting = R.layout.ime_input_guide_setting;
    public static final int input_introduce_fragment = R.layout.ime_input_introduce_fragment;
    public static final int input_proxy_item = R.layout.ime_input_proxy_item;
    public static final int input_schema_item = R.layout.ime_input_schema_item;
    public static final int input_search_view = R.layout.ime_input_search_view;
    public static final int listPage = R.layout.ime_list_page;
    public static final int page = R.layout.ime_page;
    public static final int recycler = R.layout.ime_recycler;
    public static final int recyclerPage = R.layout.ime_recycler_page;
    public static final int text = R.layout.ime_text;
    public static final int textGroup = R.layout.ime_text_group;

    private LayoutIds() {
    }
}
