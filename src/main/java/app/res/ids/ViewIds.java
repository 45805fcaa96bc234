package app.res.ids;

/**
 * View ids of the KTT input method layouts.
 */
public final class ViewIds {
    public static final int accounts = R.id.accounts;
    public static final int avatar = R.id.avatar;
    public static final int back = R.id.back;
    public static final int bottomBar = R.id.bottomBar;
    public static final int bottomLeft = R.id.bottomLeft;
    public static final int bottomRight = R.id.bottomRight;
    public static final int candidate = R.id.candidate;
    public static final int candidate_container = R.id.candidate_container;
    public static final int candidate_text = R.id.candidate_text;
    public static final int cardBadge = R.id.cardBadge;
    public static final int cardDiscount = R.id.cardDiscount;
    public static final int cardPrice = R.id.cardPrice;
    public static final int cardStock = R.id.cardStock;
    public static final int cardSubtitle = R.id.cardSubtitle;
    public static final int cardTag = R.id.cardTag;
    public static final int cardTitle = R.id.cardTitle;
    public static final int check_icon = R.id.check_icon;
    public static final int composition = R.id.composition;
    public static final int container = R.id.container;
    public static final int detail = R.id.detail;
    public static final int detailBottom = R.id.detailBottom;
    public static final int detailHeader = R.id.detailHeader;
    public static final int detailLeft = R.id.detailLeft;
    public static final int detailList = R.id.detailList;
    public static final int detailRight = R.id.detailRight;
    public static final int detailSubtitle = R.id.detailSubtitle;
    public static final int detailTips = R.id.detailTips;
    public static final int detailTitle = R.id.detailTitle;
    public static final int enable_tv = R.id.enable_tv;
    public static final int footnote = R.id.footnote;
    public static final int gridList = R.id.gridList;
    public static final int icon = R.id.icon;
    public static final int inputBar = R.id.inputBar;
    public static final int iv_enable = R.id.iv_enable;
    public static final int iv_expand = R.id.iv_expand;
    public static final int iv_left = R.id.iv_left;
    public static final int iv_right = R.id.iv_right;
    public static final int label1 = R.id.label1;
    public static final int label2 = R.id.label2;
    public static final int label3 = R.id.label3;
    public static final int label4 = R.id.label4;
    public static final int label5 = R.id.label5;
    public static final int listSubtitle = R.id.listSubtitle;
    public static final int listTips = R.id.listTips;
    public static final int pageFooter = R.id.pageFooter;
    public static final int pageHeader = R.id.pageHeader;
    public static final int page_left = R.id.page_left;
    public static final int page_right = R.id.page_right;
    public static final int proxy_avatar = R.id.proxy_avatar;
    public static final int proxy_name = R.id.proxy_name;
    public static final int proxy_status = R.id.proxy_status;
    public static final int recyclerList = R.id.recyclerList;
    public static final int recyclerPageList = R.id.recyclerPageList;
    public static final int root_view = R.id.root_view;
    public static final int schema_icon = R.id.schema_icon;
    public static final int schema_name = R.id.schema_name;
    public static final int search_cancel = R.id.search_cancel;
    public static final int search_input = R.id.search_input;
    public static final int step_one = R.id.step_one;
    public static final int step_one_disabled = R.id.step_one_disabled;
    public static final int step_two = R.id.step_two;
    public static final int tab_hide = R.id.tab_hide;
    public static final int tab_input_method = R.id.tab_input_method;
    public static final int tab_logo = R.id.tab_logo;
    public static final int tab_quan = R.id.tab_quan;
    public static final int tab_schema_picker = R.id.tab_schema_picker;
    public static final int tab_tuan = R.id.tab_tuan;
    public static final int title = R.id.title;

    private ViewIds() {
    }
}
