/*
 * Holds 149 int constants and nothing else: 121 fixed number literals in lettered groups, then 28
 * fields bound to names in the generated R.string class. No method here reads or changes them, and
 * other code reads the static fields directly. Across the literal groups no value repeats. Taken
 * in the order lower-case bare, upper-case bare, lower 0, upper 0, lower 1, every value is larger
 * than the one before.
 */
package com.valdanor.kuaituantuan.user_center;

public final class StringResExIds {

    /**
     * Each literal field is a compile-time constant, so javac copies its number into every class
     * that reads it; after a value is edited here, those classes must be recompiled or they keep
     * the old number.
     */
    public static final int resStringExA = 2131887163;
    /**
     * Inside the upper-case run the bare values rise with the letter, from 2131887163 for A to
     * 2131887742 for Z, and the 0-suffixed values rise from 2131888437 for A0 to 2131888627 for
     * Z0.
     */
    public static final int resStringExA0 = 2131888437;

    public static final int resStringExB = 2131887164;
    public static final int resStringExB0 = 2131888440;

    public static final int resStringExC = 2131887165;
    public static final int resStringExC0 = 2131888469;

    public static final int resStringExD = 2131887166;
    public static final int resStringExD0 = 2131888516;

    public static final int resStringExE = 2131887167;
    public static final int resStringExE0 = 2131888529;

    public static final int resStringExF = 2131887168;
    public static final int resStringExF0 = 2131888531;

    public static final int resStringExG = 2131887170;
    public static final int resStringExG0 = 2131888539;

    public static final int resStringExH = 2131887172;
    public static final int resStringExH0 = 2131888560;

    public static final int resStringExI = 2131887188;
    public static final int resStringExI0 = 2131888561;

    public static final int resStringExJ = 2131887441;
    public static final int resStringExJ0 = 2131888568;

    public static final int resStringExK = 2131887446;
    public static final int resStringExK0 = 2131888571;

    public static final int resStringExL = 2131887466;
    public static final int resStringExL0 = 2131888594;

    public static final int resStringExM = 2131887467;
    public static final int resStringExM0 = 2131888595;

    public static final int resStringExN = 2131887488;
    public static final int resStringExN0 = 2131888605;

    public static final int resStringExO = 2131887492;
    public static final int resStringExO0 = 2131888607;

    public static final int resStringExP = 2131887549;
    public static final int resStringExP0 = 2131888608;

    public static final int resStringExQ = 2131887573;
    public static final int resStringExQ0 = 2131888609;

    public static final int resStringExR = 2131887584;
    public static final int resStringExR0 = 2131888610;

    public static final int resStringExS = 2131887591;
    public static final int resStringExS0 = 2131888612;

    public static final int resStringExT = 2131887609;
    public static final int resStringExT0 = 2131888615;

    public static final int resStringExU = 2131887625;
    public static final int resStringExU0 = 2131888616;

    public static final int resStringExV = 2131887651;
    public static final int resStringExV0 = 2131888619;

    public static final int resStringExW = 2131887684;
    public static final int resStringExW0 = 2131888620;

    public static final int resStringExX = 2131887686;
    public static final int resStringExX0 = 2131888624;

    public static final int resStringExY = 2131887741;
    public static final int resStringExY0 = 2131888625;

    public static final int resStringExZ = 2131887742;
    public static final int resStringExZ0 = 2131888627;

    /**
     * Lower-case groups from A to Q hold three fields, bare, 0 and 1; from R to Z only bare and 0
     * exist. Each column sits just below its upper-case partner: bare LowerZ is 2131887086 against
     * upper A's 2131887163, and LowerZ0 is 2131888425 against A0's 2131888437. The 1-suffixed
     * values, 2131888644 to 2131888735, are above every other literal here.
     */
    public static final int resStringExLowerA = 2131886108;
    public static final int resStringExLowerA0 = 2131887751;
    public static final int resStringExLowerA1 = 2131888644;

    public static final int resStringExLowerB = 2131886200;
    public static final int resStringExLowerB0 = 2131887752;
    public static final int resStringExLowerB1 = 2131888646;

    public static final int resStringExLowerC = 2131886201;
    public static final int resStringExLowerC0 = 2131887756;
    public static final int resStringExLowerC1 = 2131888647;

    public static final int resStringExLowerD = 2131886217;
    public static final int resStringExLowerD0 = 2131887762;
    public static final int resStringExLowerD1 = 2131888648;

    public static final int resStringExLowerE = 2131886224;
    public static final int resStringExLowerE0 = 2131887783;
    public static final int resStringExLowerE1 = 2131888649;

    public static final int resStringExLowerF = 2131886227;
    public static final int resStringExLowerF0 = 2131887784;
    public static final int resStringExLowerF1 = 2131888659;

    public static final int resStringExLowerG = 2131886243;
    public static final int resStringExLowerG0 = 2131887793;
    public static final int resStringExLowerG1 = 2131888660;

    public static final int resStringExLowerH = 2131886302;
    public static final int resStringExLowerH0 = 2131887864;
    public static final int resStringExLowerH1 = 2131888664;

    public static final int resStringExLowerI = 2131886303;
    public static final int resStringExLowerI0 = 2131887865;
    public static final int resStringExLowerI1 = 2131888665;

    public static final int resStringExLowerJ = 2131886304;
    public static final int resStringExLowerJ0 = 2131887913;
    public static final int resStringExLowerJ1 = 2131888666;

    public static final int resStringExLowerK = 2131886311;
    public static final int resStringExLowerK0 = 2131887919;
    public static final int resStringExLowerK1 = 2131888713;

    public static final int resStringExLowerL = 2131886400;
    public static final int resStringExLowerL0 = 2131887921;
    public static final int resStringExLowerL1 = 2131888723;

    public static final int resStringExLowerM = 2131886437;
    public static final int resStringExLowerM0 = 2131887934;
    public static final int resStringExLowerM1 = 2131888724;

    public static final int resStringExLowerN = 2131886445;
    public static final int resStringExLowerN0 = 2131887936;
    public static final int resStringExLowerN1 = 2131888725;

    public static final int resStringExLowerO = 2131886711;
    public static final int resStringExLowerO0 = 2131888273;
    public static final int resStringExLowerO1 = 2131888726;

    public static final int resStringExLowerP = 2131886712;
    public static final int resStringExLowerP0 = 2131888275;
    public static final int resStringExLowerP1 = 2131888729;

    public static final int resStringExLowerQ = 2131886726;
    public static final int resStringExLowerQ0 = 2131888281;
    /**
     * LowerQ1, 2131888735, is the last and largest literal in the class; no resStringExLowerR1 or
     * later 1-suffixed field is declared.
     */
    public static final int resStringExLowerQ1 = 2131888735;

    public static final int resStringExLowerR = 2131886727;
    public static final int resStringExLowerR0 = 2131888284;

    public static final int resStringExLowerS = 2131886774;
    public static final int resStringExLowerS0 = 2131888305;

    public static final int resStringExLowerT = 2131886785;
    public static final int resStringExLowerT0 = 2131888307;

    public static final int resStringExLowerU = 2131886806;
    public static final int resStringExLowerU0 = 2131888310;

    public static final int resStringExLowerV = 2131886817;
    public static final int resStringExLowerV0 = 2131888326;

    public static final int resStringExLowerW = 2131886824;
    public static final int resStringExLowerW0 = 2131888348;

    public static final int resStringExLowerX = 2131886975;
    public static final int resStringExLowerX0 = 2131888402;

    public static final int resStringExLowerY = 2131887085;
    public static final int resStringExLowerY0 = 2131888424;

    public static final int resStringExLowerZ = 2131887086;
    public static final int resStringExLowerZ0 = 2131888425;

    /**
     * From here each value is the field of the same name in the generated R.string class, so it
     * follows the resource build rather than a literal. A string that is renamed or removed makes
     * this line fail to compile instead of failing at a caller.
     */
    public static final int myActivityLabel = R.string.uc_label_my_activity;
    public static final int activityMiniLabel = R.string.uc_label_activity_mini;
    public static final int goodsVerificationLabel = R.string.uc_label_goods_verification;
    public static final int siteManagerLabel = R.string.uc_label_site_manager;
    public static final int pointsMallLabel = R.string.uc_label_points_mall;
    public static final int shareOrderManagerLabel = R.string.uc_label_share_order_manager;
    public static final int inputLabel = R.string.uc_label_input;
    public static final int shareCouponLabel = R.string.uc_label_share_coupon;
    public static final int mySupplierLabel = R.string.uc_label_my_supplier;
    public static final int customerServiceLabel = R.string.uc_label_customer_service;
    /**
     * Only this field, moments_no_desc and has_checked_items_num keep the resource's own name;
     * every other field in this group is renamed, for example myActivityLabel for
     * uc_label_my_activity, so search the resources by the name on the right.
     */
    public static final int res_pyq_content_empty_hint = R.string.res_pyq_content_empty_hint;
    public static final int moments_no_desc = R.string.moments_no_desc;
    /**
     * The three group-share titles are renamed without following the resource names: pageTitle is
     * group_share_friends_title, firstTabTitle is group_share_tab_group and secondTabTitle is
     * group_share_tab_friends.
     */
    public static final int pageTitle = R.string.group_share_friends_title;
    public static final int firstTabTitle = R.string.group_share_tab_group;
    public static final int secondTabTitle = R.string.group_share_tab_friends;
    /**
     * From this field to the end the fields are in alphabetical order of field name, from
     * chooseTitleTypeDefault to videoCannotBeChecked, while the lines above keep no such order.
     */
    public static final int chooseTitleTypeDefault = R.string.material_choose_title_default;
    public static final int chooseTitleTypeOther = R.string.material_choose_title_other;
    /**
     * Any format placeholders in this string, or in has_checked_items_num below, come from the
     * resource text; this class only holds the id.
     */
    public static final int confirmSelectedNum = R.string.material_confirm_selected_num;
    public static final int emptyShareContentTip = R.string.group_share_empty_content_tip;
    public static final int has_checked_items_num = R.string.has_checked_items_num;
    public static final int mainAccountName = R.string.group_share_main_account;
    public static final int maxAddPicTips = R.string.material_max_add_pic_tips;
    public static final int noGroupSelectedTip = R.string.group_share_no_group_selected;
    /**
     * The field name adds Friend, but the resource it binds is group_share_no_label_selected.
     */
    public static final int noLabelFriendSelectedTip = R.string.group_share_no_label_selected;
    public static final int searchMaterialHint = R.string.material_search_hint;
    public static final int shareInputWxInfoTips = R.string.group_share_input_wx_info_tips;
    /**
     * subAccountName pairs with mainAccountName above, bound to group_share_sub_account and
     * group_share_main_account; the alphabetical order keeps the two apart.
     */
    public static final int subAccountName = R.string.group_share_sub_account;
    public static final int videoCannotBeChecked = R.string.material_video_cannot_be_checked;
}
