/*
 * Gathers int id constants in two blocks: first lettered names with literal values, then
 * descriptive names that each read an R.id field. The lettered block forms seven series: uppercase
 * and lowercase letters, either bare or with a digit suffix. Each series climbs in declaration
 * order inside its own band of values. The bands do not overlap, so all lettered values are
 * distinct. Six descriptive names differ from the R.id field they read, and each of those six
 * shares its value with another constant here.
 */
package com.valdanor.kuaituantuan.goods_publish;

/**
 * Final and made only of static constants, so callers read the fields directly without an
 * instance.
 */
public final class PublishViewIds {

    /**
     * Bare uppercase band: values climb from 2131362511 here to 2131362899 at viewIdZ with uneven
     * gaps, so no letter's value follows from another's; B minus A is 55, but C minus B is 5.
     */
    public static final int viewIdA = 2131362511;

    /**
     * Suffix-0 uppercase band, from 2131363640 here to 2131364273 at viewIdZ0; it starts just
     * above the suffix-0 lowercase band, which tops out at 2131363625.
     */
    public static final int viewIdA0 = 2131363640;

    /**
     * Suffix-1 uppercase band, from 2131364772 here to 2131365344 at viewIdZ1, two above
     * viewIdLowerZ1.
     */
    public static final int viewIdA1 = 2131364772;

    /**
     * Each literal here is a compile-time constant, so classes reading it get the number built
     * into their own bytecode and must be recompiled to see a changed value.
     */
    public static final int viewIdB = 2131362566;

    /**
     * All lettered values are distinct literals, so any of them can appear together as case labels
     * in one switch without a duplicate-label error.
     */
    public static final int viewIdB0 = 2131363641;

    /**
     * viewIdB1 sits 171 above viewIdA1, the widest step in the suffix-1 uppercase band.
     */
    public static final int viewIdB1 = 2131364943;

    public static final int viewIdC = 2131362571;

    public static final int viewIdC0 = 2131363651;

    public static final int viewIdC1 = 2131364944;

    /**
     * viewIdD through viewIdG run 2131362573 to 2131362576 with no gaps, the longest unbroken
     * stretch in the bare uppercase band.
     */
    public static final int viewIdD = 2131362573;

    public static final int viewIdD0 = 2131363652;

    public static final int viewIdD1 = 2131364964;

    public static final int viewIdE = 2131362574;

    public static final int viewIdE0 = 2131363659;

    public static final int viewIdE1 = 2131364993;

    public static final int viewIdF = 2131362575;

    public static final int viewIdF0 = 2131363660;

    public static final int viewIdF1 = 2131364996;

    public static final int viewIdG = 2131362576;

    public static final int viewIdG0 = 2131363699;

    public static final int viewIdG1 = 2131365010;

    public static final int viewIdH = 2131362580;

    public static final int viewIdH0 = 2131363749;

    public static final int viewIdH1 = 2131365011;

    public static final int viewIdI = 2131362581;

    public static final int viewIdI0 = 2131363753;

    public static final int viewIdI1 = 2131365022;

    public static final int viewIdJ = 2131362587;

    public static final int viewIdJ0 = 2131363774;

    public static final int viewIdJ1 = 2131365023;

    public static final int viewIdK = 2131362589;

    public static final int viewIdK0 = 2131363775;

    public static final int viewIdK1 = 2131365032;

    /**
     * viewIdL jumps 172 above viewIdK's 2131362589, the widest step in the bare uppercase band.
     */
    public static final int viewIdL = 2131362761;

    public static final int viewIdL0 = 2131363912;

    public static final int viewIdL1 = 2131365035;

    public static final int viewIdM = 2131362795;

    public static final int viewIdM0 = 2131363913;

    public static final int viewIdM1 = 2131365036;

    public static final int viewIdN = 2131362823;

    public static final int viewIdN0 = 2131363935;

    public static final int viewIdN1 = 2131365063;

    public static final int viewIdO = 2131362860;

    public static final int viewIdO0 = 2131363980;

    public static final int viewIdO1 = 2131365180;

    public static final int viewIdP = 2131362869;

    public static final int viewIdP0 = 2131363998;

    public static final int viewIdP1 = 2131365234;

    public static final int viewIdQ = 2131362870;

    public static final int viewIdQ0 = 2131364003;

    public static final int viewIdQ1 = 2131365236;

    public static final int viewIdR = 2131362874;

    /**
     * viewIdR0 sits 152 above viewIdQ0's 2131364003, the widest step in the suffix-0 uppercase
     * band.
     */
    public static final int viewIdR0 = 2131364155;

    public static final int viewIdR1 = 2131365241;

    public static final int viewIdS = 2131362875;

    public static final int viewIdS0 = 2131364156;

    public static final int viewIdS1 = 2131365253;

    public static final int viewIdT = 2131362877;

    public static final int viewIdT0 = 2131364157;

    public static final int viewIdT1 = 2131365275;

    public static final int viewIdU = 2131362878;

    public static final int viewIdU0 = 2131364208;

    public static final int viewIdU1 = 2131365276;

    public static final int viewIdV = 2131362886;

    public static final int viewIdV0 = 2131364248;

    public static final int viewIdV1 = 2131365286;

    public static final int viewIdW = 2131362891;

    public static final int viewIdW0 = 2131364270;

    public static final int viewIdW1 = 2131365304;

    public static final int viewIdX = 2131362897;

    public static final int viewIdX0 = 2131364271;

    public static final int viewIdX1 = 2131365325;

    public static final int viewIdY = 2131362898;

    public static final int viewIdY0 = 2131364272;

    public static final int viewIdY1 = 2131365343;

    public static final int viewIdZ = 2131362899;

    /**
     * viewIdW0 through viewIdZ0 and viewIdLowerA1 through viewIdLowerD1 form one unbroken run of
     * eight values, 2131364270 to 2131364277.
     */
    public static final int viewIdZ0 = 2131364273;

    /**
     * viewIdZ1 tops the uppercase bands; the suffix-2 lowercase band starts four above it at
     * 2131365348.
     */
    public static final int viewIdZ1 = 2131365344;

    /**
     * Bare lowercase band, from 2131361958 here, the smallest lettered value, to 2131362480 at
     * viewIdLowerZ, below every uppercase band.
     */
    public static final int viewIdLowerA = 2131361958;

    /**
     * Suffix-0 lowercase band, from 2131362902 here to 2131363625 at viewIdLowerZ0, lying between
     * the bare and suffix-0 uppercase bands.
     */
    public static final int viewIdLowerA0 = 2131362902;

    /**
     * Suffix-1 lowercase band, from 2131364274 here to 2131364770 at viewIdLowerZ1, lying between
     * the suffix-0 and suffix-1 uppercase bands.
     */
    public static final int viewIdLowerA1 = 2131364274;

    /**
     * Suffix-2 members exist only for lowercase a through u, from 2131365348 here to 2131365699 at
     * viewIdLowerU2, the largest lettered value.
     */
    public static final int viewIdLowerA2 = 2131365348;

    /**
     * viewIdLowerB sits 159 above viewIdLowerA, the widest step in the bare lowercase band.
     */
    public static final int viewIdLowerB = 2131362117;

    public static final int viewIdLowerB0 = 2131362903;

    public static final int viewIdLowerB1 = 2131364275;

    /**
     * viewIdLowerB2 sits 71 above viewIdLowerA2, the widest step in the suffix-2 band.
     */
    public static final int viewIdLowerB2 = 2131365419;

    public static final int viewIdLowerC = 2131362118;

    /**
     * viewIdLowerC0 sits 162 above viewIdLowerB0, the widest step in the suffix-0 lowercase band.
     */
    public static final int viewIdLowerC0 = 2131363065;

    public static final int viewIdLowerC1 = 2131364276;

    public static final int viewIdLowerC2 = 2131365420;

    public static final int viewIdLowerD = 2131362139;

    public static final int viewIdLowerD0 = 2131363066;

    public static final int viewIdLowerD1 = 2131364277;

    public static final int viewIdLowerD2 = 2131365425;

    public static final int viewIdLowerE = 2131362163;

    public static final int viewIdLowerE0 = 2131363163;

    public static final int viewIdLowerE1 = 2131364318;

    public static final int viewIdLowerE2 = 2131365433;

    public static final int viewIdLowerF = 2131362223;

    public static final int viewIdLowerF0 = 2131363168;

    public static final int viewIdLowerF1 = 2131364319;

    public static final int viewIdLowerF2 = 2131365434;

    public static final int viewIdLowerG = 2131362226;

    public static final int viewIdLowerG0 = 2131363169;

    public static final int viewIdLowerG1 = 2131364320;

    public static final int viewIdLowerG2 = 2131365465;

    /**
     * viewIdLowerH through viewIdLowerL take five consecutive values, 2131362256 to 2131362260.
     */
    public static final int viewIdLowerH = 2131362256;

    public static final int viewIdLowerH0 = 2131363174;

    public static final int viewIdLowerH1 = 2131364390;

    public static final int viewIdLowerH2 = 2131365471;

    public static final int viewIdLowerI = 2131362257;

    public static final int viewIdLowerI0 = 2131363180;

    public static final int viewIdLowerI1 = 2131364403;

    public static final int viewIdLowerI2 = 2131365472;

    public static final int viewIdLowerJ = 2131362258;

    public static final int viewIdLowerJ0 = 2131363181;

    public static final int viewIdLowerJ1 = 2131364419;

    public static final int viewIdLowerJ2 = 2131365509;

    public static final int viewIdLowerK = 2131362259;

    public static final int viewIdLowerK0 = 2131363182;

    public static final int viewIdLowerK1 = 2131364421;

    public static final int viewIdLowerK2 = 2131365531;

    public static final int viewIdLowerL = 2131362260;

    public static final int viewIdLowerL0 = 2131363186;

    public static final int viewIdLowerL1 = 2131364527;

    public static final int viewIdLowerL2 = 2131365541;

    public static final int viewIdLowerM = 2131362280;

    public static final int viewIdLowerM0 = 2131363187;

    public static final int viewIdLowerM1 = 2131364538;

    public static final int viewIdLowerM2 = 2131365571;

    public static final int viewIdLowerN = 2131362296;

    public static final int viewIdLowerN0 = 2131363192;

    public static final int viewIdLowerN1 = 2131364539;

    public static final int viewIdLowerN2 = 2131365572;

    public static final int viewIdLowerO = 2131362302;

    public static final int viewIdLowerO0 = 2131363232;

    /**
     * viewIdLowerO1 sits 111 above viewIdLowerN1, the widest step in the suffix-1 lowercase band.
     */
    public static final int viewIdLowerO1 = 2131364650;

    public static final int viewIdLowerO2 = 2131365573;

    public static final int viewIdLowerP = 2131362319;

    public static final int viewIdLowerP0 = 2131363266;

    public static final int viewIdLowerP1 = 2131364651;

    public static final int viewIdLowerP2 = 2131365607;

    public static final int viewIdLowerQ = 2131362347;

    public static final int viewIdLowerQ0 = 2131363298;

    /**
     * viewIdLowerQ1 through viewIdLowerT1 take consecutive values 2131364712 to 2131364715, as
     * viewIdLowerU1 through viewIdLowerX1 do with 2131364745 to 2131364748.
     */
    public static final int viewIdLowerQ1 = 2131364712;

    public static final int viewIdLowerQ2 = 2131365612;

    public static final int viewIdLowerR = 2131362350;

    public static final int viewIdLowerR0 = 2131363452;

    public static final int viewIdLowerR1 = 2131364713;

    public static final int viewIdLowerR2 = 2131365614;

    public static final int viewIdLowerS = 2131362373;

    public static final int viewIdLowerS0 = 2131363527;

    public static final int viewIdLowerS1 = 2131364714;

    public static final int viewIdLowerS2 = 2131365680;

    public static final int viewIdLowerT = 2131362410;

    public static final int viewIdLowerT0 = 2131363531;

    public static final int viewIdLowerT1 = 2131364715;

    public static final int viewIdLowerT2 = 2131365681;

    public static final int viewIdLowerU = 2131362440;

    public static final int viewIdLowerU0 = 2131363534;

    public static final int viewIdLowerU1 = 2131364745;

    /**
     * viewIdLowerU2 ends the suffix-2 band; viewIdLowerV through viewIdLowerZ have only bare, 0
     * and 1 members.
     */
    public static final int viewIdLowerU2 = 2131365699;

    public static final int viewIdLowerV = 2131362445;

    public static final int viewIdLowerV0 = 2131363585;

    public static final int viewIdLowerV1 = 2131364746;

    public static final int viewIdLowerW = 2131362452;

    public static final int viewIdLowerW0 = 2131363586;

    public static final int viewIdLowerW1 = 2131364747;

    public static final int viewIdLowerX = 2131362453;

    public static final int viewIdLowerX0 = 2131363587;

    public static final int viewIdLowerX1 = 2131364748;

    public static final int viewIdLowerY = 2131362457;

    public static final int viewIdLowerY0 = 2131363589;

    public static final int viewIdLowerY1 = 2131364769;

    /**
     * viewIdLowerZ is 31 below viewIdA, the gap between the bare lowercase and bare uppercase
     * bands.
     */
    public static final int viewIdLowerZ = 2131362480;

    public static final int viewIdLowerZ0 = 2131363625;

    /**
     * viewIdLowerZ1 is the last lettered declaration, and its value is two below viewIdA1.
     */
    public static final int viewIdLowerZ1 = 2131364770;

    /**
     * View ids by name, as the bindings, pages and dialogs look them up.
     */
    public static final int bottomSheet = R.id.design_bottom_sheet;
    /**
     * Reads the same R.id field as bottomSheet, so both hold one value and a lookup through either
     * finds the same view.
     */
    public static final int bottomSheetContainer = R.id.design_bottom_sheet;
    /**
     * Like the two above, values from here on come from R.id, not literals, and the whole named
     * block runs in ASCII name order.
     */
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_complete = R.id.btn_complete;
    public static final int checkMark = R.id.checkMark;
    public static final int child_head = R.id.child_head;
    public static final int child_spec_container = R.id.child_spec_container;
    public static final int child_spec_form_container = R.id.child_spec_form_container;
    public static final int child_spec_head = R.id.child_spec_head;
    public static final int child_specification_container = R.id.child_specification_container;
    public static final int closeBtn = R.id.closeBtn;
    public static final int closeIcon = R.id.closeIcon;
    public static final int closeText = R.id.closeText;
    /**
     * close_child_specification follows closeText because an underscore sorts after every
     * uppercase letter.
     */
    public static final int close_child_specification = R.id.close_child_specification;
    public static final int createChainItem = R.id.createChainItem;
    public static final int createShopItem = R.id.createShopItem;
    public static final int et_left = R.id.et_left;
    public static final int et_price = R.id.et_price;
    public static final int et_price_cost = R.id.et_price_cost;
    public static final int et_spec_num = R.id.et_spec_num;
    /**
     * The first row's drawable text, image and layout each read a same-named R.id field, unlike
     * firstTextView.
     */
    public static final int firstDrawableTextView = R.id.firstDrawableTextView;
    public static final int firstImageView = R.id.firstImageView;
    public static final int firstItemLayout = R.id.firstItemLayout;
    /**
     * Reads R.id.createChainItem, so it equals createChainItem; the four ordinal text names map in
     * turn to createChainItem, publishItem, moveItem and createShopItem.
     */
    public static final int firstTextView = R.id.createChainItem;
    public static final int form_header = R.id.form_header;
    /**
     * Equal to createShopItem, so a lookup by fourthTextView returns the createShopItem view.
     */
    public static final int fourthTextView = R.id.createShopItem;
    public static final int groupPurchaseRadioBtn = R.id.groupPurchaseRadioBtn;
    public static final int groupPurchaseRule = R.id.groupPurchaseRule;
    public static final int groupPurchaseTitle = R.id.groupPurchaseTitle;
    public static final int imageView = R.id.imageView;
    public static final int innerLayout = R.id.innerLayout;
    public static final int itemTextView = R.id.itemTextView;
    public static final int iv_add_img = R.id.iv_add_img;
    public static final int iv_arrow_right = R.id.iv_arrow_right;
    public static final int iv_change_left = R.id.iv_change_left;
    public static final int iv_checked = R.id.iv_checked;
    public static final int iv_close = R.id.iv_close;
    public static final int labelTextView = R.id.labelTextView;
    public static final int main_body = R.id.main_body;
    public static final int moveItem = R.id.moveItem;
    public static final int noMarketingContainer = R.id.noMarketingContainer;
    public static final int noMarketingRadioBtn = R.id.noMarketingRadioBtn;
    public static final int parent_specification_container = R.id.parent_specification_container;
    public static final int publishItem = R.id.publishItem;
    public static final int publishSpecRoot = R.id.publishSpecRoot;
    public static final int redPoint = R.id.redPoint;
    public static final int remarkCancel = R.id.remarkCancel;
    public static final int remarkDone = R.id.remarkDone;
    public static final int remarkInput = R.id.remarkInput;
    public static final int remarkLengthLimit = R.id.remarkLengthLimit;
    public static final int remarkVisibilityText = R.id.remarkVisibilityText;
    /**
     * remarkVisibilityTitle precedes remarkVisibleEntry because, after the shared remarkVisib
     * prefix, 'i' sorts before 'l'.
     */
    public static final int remarkVisibilityTitle = R.id.remarkVisibilityTitle;
    public static final int remarkVisibleEntry = R.id.remarkVisibleEntry;
    public static final int returnPageCancel = R.id.returnPageCancel;
    public static final int returnPageConfirm = R.id.returnPageConfirm;
    public static final int rvList = R.id.rvList;
    public static final int secondDrawableTextView = R.id.secondDrawableTextView;
    public static final int secondImageView = R.id.secondImageView;
    public static final int secondItemLayout = R.id.secondItemLayout;
    /**
     * Equal to publishItem, the second of the four ordinal text names to reuse another id.
     */
    public static final int secondTextView = R.id.publishItem;
    public static final int spec_list = R.id.spec_list;
    public static final int spec_name = R.id.spec_name;
    public static final int submitBtn = R.id.submitBtn;
    public static final int tabViewId = R.id.tabViewId;
    public static final int thirdItemLayout = R.id.thirdItemLayout;
    /**
     * Equal to moveItem, so thirdTextView and moveItem resolve to one view.
     */
    public static final int thirdTextView = R.id.moveItem;
    public static final int trendSelectCancel = R.id.trendSelectCancel;
    public static final int trendSelectClose = R.id.trendSelectClose;
    public static final int trendSelectList = R.id.trendSelectList;
    /**
     * tv_child_spec precedes tv_child_specification because a name that is a prefix of another
     * sorts first.
     */
    public static final int tv_child_spec = R.id.tv_child_spec;
    public static final int tv_child_specification = R.id.tv_child_specification;
    public static final int tv_cost = R.id.tv_cost;
    public static final int tv_edit_parent = R.id.tv_edit_parent;
    public static final int tv_parent_spec = R.id.tv_parent_spec;
    public static final int tv_price = R.id.tv_price;
    public static final int tv_setting = R.id.tv_setting;
    public static final int tv_setting_title = R.id.tv_setting_title;
    public static final int tv_spec_header_title = R.id.tv_spec_header_title;
    public static final int tv_title = R.id.tv_title;
    /**
     * typeText follows every tv_ name since 'y' sorts after 'v' in second place.
     */
    public static final int typeText = R.id.typeText;
    /**
     * Last field in name order, as 'v' follows 't'.
     */
    public static final int v_divide_line = R.id.v_divide_line;
}
