/*
 * Holds int constants with no methods or state: 304 fixed number literals in lettered groups, then
 * 80 fields bound to the generated R.id class under, with one exception, the same names. Callers
 * read the static fields directly. The literals never repeat: read column by column, lower-case
 * bare, upper-case bare, lower 0, upper 0 and so on through lower 4 and upper 4, each value is
 * larger than the one before. The run goes from 2131361883 for viewIdLowerA to 2131365768 for
 * viewIdR4.
 */
package com.valdanor.kuaituantuan.user_center;

public final class ViewIds {

    /**
     * Every literal field is a compile-time constant, so javac copies the number into each class
     * that reads it; changing one here has no effect on readers until they are recompiled.
     */
    public static final int viewIdA = 2131362255;
    public static final int viewIdA0 = 2131362921;
    /**
     * Numbers rise within a letter's group as the suffix grows, A 2131362255, A0 2131362921, A1
     * 2131363727 and so on, but the steps are uneven, so no field can be worked out from its
     * neighbours.
     */
    public static final int viewIdA1 = 2131363727;
    public static final int viewIdA2 = 2131364406;
    public static final int viewIdA3 = 2131364772;
    /**
     * Only the upper-case groups A to R have a 4-suffixed field; A4 is 2131365589 and the series
     * runs to R4 at 2131365768, the largest literal in the class.
     */
    public static final int viewIdA4 = 2131365589;

    public static final int viewIdB = 2131362268;
    public static final int viewIdB0 = 2131362922;
    public static final int viewIdB1 = 2131363790;
    public static final int viewIdB2 = 2131364408;
    public static final int viewIdB3 = 2131364792;
    public static final int viewIdB4 = 2131365591;

    /**
     * Neighbouring letters can differ by a few, as B 2131362268 and C 2131362271, or by more, as E
     * 2131362276 and F 2131362287; the spacing is not regular.
     */
    public static final int viewIdC = 2131362271;
    public static final int viewIdC0 = 2131362923;
    public static final int viewIdC1 = 2131363791;
    public static final int viewIdC2 = 2131364409;
    public static final int viewIdC3 = 2131364831;
    public static final int viewIdC4 = 2131365592;

    public static final int viewIdD = 2131362274;
    public static final int viewIdD0 = 2131362981;
    public static final int viewIdD1 = 2131363792;
    public static final int viewIdD2 = 2131364410;
    public static final int viewIdD3 = 2131364832;
    public static final int viewIdD4 = 2131365593;

    public static final int viewIdE = 2131362276;
    public static final int viewIdE0 = 2131363009;
    public static final int viewIdE1 = 2131363793;
    public static final int viewIdE2 = 2131364413;
    public static final int viewIdE3 = 2131364833;
    public static final int viewIdE4 = 2131365600;

    public static final int viewIdF = 2131362287;
    public static final int viewIdF0 = 2131363016;
    public static final int viewIdF1 = 2131363794;
    public static final int viewIdF2 = 2131364420;
    public static final int viewIdF3 = 2131364864;
    public static final int viewIdF4 = 2131365601;

    public static final int viewIdG = 2131362288;
    public static final int viewIdG0 = 2131363050;
    public static final int viewIdG1 = 2131363817;
    public static final int viewIdG2 = 2131364433;
    public static final int viewIdG3 = 2131364868;
    public static final int viewIdG4 = 2131365602;

    public static final int viewIdH = 2131362301;
    public static final int viewIdH0 = 2131363093;
    public static final int viewIdH1 = 2131363819;
    public static final int viewIdH2 = 2131364449;
    public static final int viewIdH3 = 2131364884;
    public static final int viewIdH4 = 2131365603;

    public static final int viewIdI = 2131362305;
    public static final int viewIdI0 = 2131363102;
    public static final int viewIdI1 = 2131363820;
    public static final int viewIdI2 = 2131364464;
    public static final int viewIdI3 = 2131364885;
    public static final int viewIdI4 = 2131365647;

    public static final int viewIdJ = 2131362309;
    public static final int viewIdJ0 = 2131363103;
    public static final int viewIdJ1 = 2131363823;
    public static final int viewIdJ2 = 2131364469;
    public static final int viewIdJ3 = 2131364886;
    public static final int viewIdJ4 = 2131365662;

    public static final int viewIdK = 2131362315;
    public static final int viewIdK0 = 2131363117;
    public static final int viewIdK1 = 2131363824;
    public static final int viewIdK2 = 2131364471;
    public static final int viewIdK3 = 2131364887;
    public static final int viewIdK4 = 2131365750;

    public static final int viewIdL = 2131362317;
    public static final int viewIdL0 = 2131363123;
    public static final int viewIdL1 = 2131363825;
    public static final int viewIdL2 = 2131364476;
    public static final int viewIdL3 = 2131364888;
    public static final int viewIdL4 = 2131365751;

    public static final int viewIdM = 2131362321;
    public static final int viewIdM0 = 2131363126;
    public static final int viewIdM1 = 2131363826;
    public static final int viewIdM2 = 2131364482;
    public static final int viewIdM3 = 2131364892;
    public static final int viewIdM4 = 2131365754;

    public static final int viewIdN = 2131362324;
    public static final int viewIdN0 = 2131363130;
    public static final int viewIdN1 = 2131363827;
    public static final int viewIdN2 = 2131364483;
    public static final int viewIdN3 = 2131364893;
    public static final int viewIdN4 = 2131365755;

    public static final int viewIdO = 2131362325;
    public static final int viewIdO0 = 2131363134;
    public static final int viewIdO1 = 2131363828;
    public static final int viewIdO2 = 2131364486;
    public static final int viewIdO3 = 2131364894;
    public static final int viewIdO4 = 2131365756;

    public static final int viewIdP = 2131362347;
    public static final int viewIdP0 = 2131363138;
    public static final int viewIdP1 = 2131363829;
    public static final int viewIdP2 = 2131364487;
    public static final int viewIdP3 = 2131364903;
    public static final int viewIdP4 = 2131365757;

    public static final int viewIdQ = 2131362352;
    public static final int viewIdQ0 = 2131363142;
    public static final int viewIdQ1 = 2131363893;
    public static final int viewIdQ2 = 2131364489;
    public static final int viewIdQ3 = 2131364909;
    public static final int viewIdQ4 = 2131365767;

    public static final int viewIdR = 2131362363;
    public static final int viewIdR0 = 2131363216;
    public static final int viewIdR1 = 2131363894;
    public static final int viewIdR2 = 2131364515;
    public static final int viewIdR3 = 2131364910;
    public static final int viewIdR4 = 2131365768;

    /**
     * From S to Z the upper-case groups have five fields, bare through 3, so viewIdS4 and later
     * 4-suffixed upper-case names are not declared.
     */
    public static final int viewIdS = 2131362368;
    public static final int viewIdS0 = 2131363227;
    public static final int viewIdS1 = 2131363906;
    public static final int viewIdS2 = 2131364516;
    public static final int viewIdS3 = 2131364947;

    public static final int viewIdT = 2131362369;
    public static final int viewIdT0 = 2131363228;
    public static final int viewIdT1 = 2131363908;
    public static final int viewIdT2 = 2131364517;
    public static final int viewIdT3 = 2131364948;

    public static final int viewIdU = 2131362371;
    public static final int viewIdU0 = 2131363261;
    public static final int viewIdU1 = 2131363981;
    public static final int viewIdU2 = 2131364521;
    public static final int viewIdU3 = 2131364949;

    public static final int viewIdV = 2131362392;
    public static final int viewIdV0 = 2131363263;
    public static final int viewIdV1 = 2131363986;
    public static final int viewIdV2 = 2131364528;
    public static final int viewIdV3 = 2131364964;

    public static final int viewIdW = 2131362413;
    public static final int viewIdW0 = 2131363285;
    public static final int viewIdW1 = 2131364064;
    public static final int viewIdW2 = 2131364529;
    public static final int viewIdW3 = 2131364976;

    public static final int viewIdX = 2131362425;
    public static final int viewIdX0 = 2131363291;
    public static final int viewIdX1 = 2131364073;
    public static final int viewIdX2 = 2131364536;
    public static final int viewIdX3 = 2131364996;

    public static final int viewIdY = 2131362429;
    public static final int viewIdY0 = 2131363292;
    public static final int viewIdY1 = 2131364102;
    public static final int viewIdY2 = 2131364537;
    public static final int viewIdY3 = 2131365022;

    /**
     * Z closes the upper-case run: its bare value 2131362445 and its 0, 1, 2 and 3 values are the
     * largest of their columns among the capitals.
     */
    public static final int viewIdZ = 2131362445;
    public static final int viewIdZ0 = 2131363323;
    /**
     * Z1 at 2131364103 is followed directly by viewIdLowerA2 at 2131364104, one of the places
     * where the upper- and lower-case columns meet without a gap.
     */
    public static final int viewIdZ1 = 2131364103;
    /**
     * Likewise Z2, 2131364553, sits one below viewIdLowerA3 at 2131364554.
     */
    public static final int viewIdZ2 = 2131364553;
    /**
     * And Z3, 2131365037, sits one below viewIdLowerA4 at 2131365038.
     */
    public static final int viewIdZ3 = 2131365037;

    /**
     * Lower-case groups have six fields, bare through 4, for every letter A to Z, so 156 of the
     * literals are here. Their bare values, 2131361883 to 2131362254, lie below every upper-case
     * bare value; LowerZ at 2131362254 is one less than viewIdA at 2131362255.
     */
    public static final int viewIdLowerA = 2131361883;
    /**
     * The 0-suffixed lower-case values start at 2131362516, above upper-case Z's 2131362445, and
     * end at LowerZ0 2131362920, one below viewIdA0.
     */
    public static final int viewIdLowerA0 = 2131362516;
    /**
     * Not every joint is tight: upper Z0 is 2131363323 while LowerA1 here is 2131363331, and
     * LowerZ1 at 2131363715 sits below A1 at 2131363727 with a gap.
     */
    public static final int viewIdLowerA1 = 2131363331;
    /**
     * LowerA2 to LowerH2 run 2131364104 to 2131364111, eight values in a row, while other
     * stretches have wider gaps.
     */
    public static final int viewIdLowerA2 = 2131364104;
    public static final int viewIdLowerA3 = 2131364554;
    public static final int viewIdLowerA4 = 2131365038;

    public static final int viewIdLowerB = 2131361884;
    public static final int viewIdLowerB0 = 2131362517;
    public static final int viewIdLowerB1 = 2131363348;
    public static final int viewIdLowerB2 = 2131364105;
    public static final int viewIdLowerB3 = 2131364555;
    public static final int viewIdLowerB4 = 2131365145;

    public static final int viewIdLowerC = 2131361885;
    public static final int viewIdLowerC0 = 2131362616;
    public static final int viewIdLowerC1 = 2131363366;
    public static final int viewIdLowerC2 = 2131364106;
    public static final int viewIdLowerC3 = 2131364559;
    public static final int viewIdLowerC4 = 2131365146;

    public static final int viewIdLowerD = 2131361887;
    public static final int viewIdLowerD0 = 2131362671;
    public static final int viewIdLowerD1 = 2131363399;
    public static final int viewIdLowerD2 = 2131364107;
    public static final int viewIdLowerD3 = 2131364564;
    public static final int viewIdLowerD4 = 2131365147;

    public static final int viewIdLowerE = 2131361889;
    public static final int viewIdLowerE0 = 2131362685;
    public static final int viewIdLowerE1 = 2131363400;
    public static final int viewIdLowerE2 = 2131364108;
    public static final int viewIdLowerE3 = 2131364565;
    public static final int viewIdLowerE4 = 2131365148;

    public static final int viewIdLowerF = 2131361890;
    public static final int viewIdLowerF0 = 2131362686;
    public static final int viewIdLowerF1 = 2131363406;
    public static final int viewIdLowerF2 = 2131364109;
    public static final int viewIdLowerF3 = 2131364566;
    public static final int viewIdLowerF4 = 2131365149;

    public static final int viewIdLowerG = 2131361913;
    public static final int viewIdLowerG0 = 2131362727;
    public static final int viewIdLowerG1 = 2131363413;
    public static final int viewIdLowerG2 = 2131364110;
    public static final int viewIdLowerG3 = 2131364567;
    public static final int viewIdLowerG4 = 2131365150;

    public static final int viewIdLowerH = 2131361915;
    public static final int viewIdLowerH0 = 2131362728;
    public static final int viewIdLowerH1 = 2131363444;
    public static final int viewIdLowerH2 = 2131364111;
    public static final int viewIdLowerH3 = 2131364568;
    public static final int viewIdLowerH4 = 2131365166;

    public static final int viewIdLowerI = 2131361916;
    public static final int viewIdLowerI0 = 2131362732;
    public static final int viewIdLowerI1 = 2131363445;
    public static final int viewIdLowerI2 = 2131364145;
    public static final int viewIdLowerI3 = 2131364569;
    public static final int viewIdLowerI4 = 2131365235;

    public static final int viewIdLowerJ = 2131361917;
    public static final int viewIdLowerJ0 = 2131362740;
    public static final int viewIdLowerJ1 = 2131363446;
    public static final int viewIdLowerJ2 = 2131364163;
    public static final int viewIdLowerJ3 = 2131364570;
    public static final int viewIdLowerJ4 = 2131365237;

    public static final int viewIdLowerK = 2131361918;
    public static final int viewIdLowerK0 = 2131362741;
    public static final int viewIdLowerK1 = 2131363524;
    public static final int viewIdLowerK2 = 2131364164;
    public static final int viewIdLowerK3 = 2131364585;
    public static final int viewIdLowerK4 = 2131365238;

    public static final int viewIdLowerL = 2131361927;
    public static final int viewIdLowerL0 = 2131362826;
    public static final int viewIdLowerL1 = 2131363581;
    public static final int viewIdLowerL2 = 2131364167;
    public static final int viewIdLowerL3 = 2131364591;
    public static final int viewIdLowerL4 = 2131365239;

    public static final int viewIdLowerM = 2131361942;
    public static final int viewIdLowerM0 = 2131362864;
    public static final int viewIdLowerM1 = 2131363592;
    public static final int viewIdLowerM2 = 2131364196;
    public static final int viewIdLowerM3 = 2131364596;
    public static final int viewIdLowerM4 = 2131365244;

    public static final int viewIdLowerN = 2131361944;
    public static final int viewIdLowerN0 = 2131362884;
    public static final int viewIdLowerN1 = 2131363600;
    public static final int viewIdLowerN2 = 2131364197;
    public static final int viewIdLowerN3 = 2131364598;
    public static final int viewIdLowerN4 = 2131365278;

    public static final int viewIdLowerO = 2131361955;
    /**
     * From LowerO0 at 2131362909 the 0-suffixed values climb by one per letter to LowerZ0 at
     * 2131362920 and carry on through viewIdA0, B0 and C0 up to 2131362923.
     */
    public static final int viewIdLowerO0 = 2131362909;
    public static final int viewIdLowerO1 = 2131363601;
    public static final int viewIdLowerO2 = 2131364198;
    public static final int viewIdLowerO3 = 2131364642;
    public static final int viewIdLowerO4 = 2131365298;

    public static final int viewIdLowerP = 2131361979;
    public static final int viewIdLowerP0 = 2131362910;
    public static final int viewIdLowerP1 = 2131363602;
    public static final int viewIdLowerP2 = 2131364199;
    public static final int viewIdLowerP3 = 2131364673;
    public static final int viewIdLowerP4 = 2131365315;

    public static final int viewIdLowerQ = 2131361994;
    public static final int viewIdLowerQ0 = 2131362911;
    public static final int viewIdLowerQ1 = 2131363605;
    public static final int viewIdLowerQ2 = 2131364200;
    public static final int viewIdLowerQ3 = 2131364720;
    public static final int viewIdLowerQ4 = 2131365322;

    public static final int viewIdLowerR = 2131362026;
    public static final int viewIdLowerR0 = 2131362912;
    public static final int viewIdLowerR1 = 2131363613;
    public static final int viewIdLowerR2 = 2131364201;
    public static final int viewIdLowerR3 = 2131364721;
    public static final int viewIdLowerR4 = 2131365324;

    public static final int viewIdLowerS = 2131362052;
    public static final int viewIdLowerS0 = 2131362913;
    public static final int viewIdLowerS1 = 2131363616;
    public static final int viewIdLowerS2 = 2131364202;
    public static final int viewIdLowerS3 = 2131364758;
    public static final int viewIdLowerS4 = 2131365375;

    public static final int viewIdLowerT = 2131362053;
    public static final int viewIdLowerT0 = 2131362914;
    public static final int viewIdLowerT1 = 2131363618;
    public static final int viewIdLowerT2 = 2131364205;
    public static final int viewIdLowerT3 = 2131364759;
    public static final int viewIdLowerT4 = 2131365397;

    public static final int viewIdLowerU = 2131362109;
    public static final int viewIdLowerU0 = 2131362915;
    public static final int viewIdLowerU1 = 2131363619;
    public static final int viewIdLowerU2 = 2131364206;
    public static final int viewIdLowerU3 = 2131364763;
    public static final int viewIdLowerU4 = 2131365403;

    public static final int viewIdLowerV = 2131362127;
    public static final int viewIdLowerV0 = 2131362916;
    public static final int viewIdLowerV1 = 2131363620;
    public static final int viewIdLowerV2 = 2131364235;
    public static final int viewIdLowerV3 = 2131364764;
    public static final int viewIdLowerV4 = 2131365445;

    public static final int viewIdLowerW = 2131362185;
    public static final int viewIdLowerW0 = 2131362917;
    public static final int viewIdLowerW1 = 2131363621;
    public static final int viewIdLowerW2 = 2131364236;
    public static final int viewIdLowerW3 = 2131364765;
    public static final int viewIdLowerW4 = 2131365535;

    public static final int viewIdLowerX = 2131362227;
    public static final int viewIdLowerX0 = 2131362918;
    public static final int viewIdLowerX1 = 2131363623;
    public static final int viewIdLowerX2 = 2131364280;
    public static final int viewIdLowerX3 = 2131364766;
    public static final int viewIdLowerX4 = 2131365585;

    public static final int viewIdLowerY = 2131362228;
    public static final int viewIdLowerY0 = 2131362919;
    public static final int viewIdLowerY1 = 2131363631;
    public static final int viewIdLowerY2 = 2131364304;
    public static final int viewIdLowerY3 = 2131364769;
    public static final int viewIdLowerY4 = 2131365586;

    public static final int viewIdLowerZ = 2131362254;
    public static final int viewIdLowerZ0 = 2131362920;
    public static final int viewIdLowerZ1 = 2131363715;
    public static final int viewIdLowerZ2 = 2131364338;
    public static final int viewIdLowerZ3 = 2131364770;
    /**
     * LowerZ4, 2131365588, is one below viewIdA4 at 2131365589, so the last lower-case column runs
     * straight into the last upper-case one.
     */
    public static final int viewIdLowerZ4 = 2131365588;

    /**
     * Ids that the layouts name; the bottom sheet is the material library's BottomSheetDialog content.
     */
    public static final int actionText = R.id.actionText;
    /**
     * From here on values come from the generated R.id class rather than literals; each name must
     * exist there, so removing an id from the resources stops this line from compiling, and the
     * number always matches the current build.
     */
    public static final int attachImage = R.id.attachImage;
    /**
     * Fields in this block are sorted by name in plain character order, in which capitals come
     * before the underscore; that is why closeButton precedes close_button and confirmTv precedes
     * confirm_button.
     */
    public static final int avatarImage = R.id.avatarImage;
    public static final int backImage = R.id.backImage;
    /**
     * bottomSheet is the only field in this block whose name differs from its R.id name; searching
     * the resources needs design_bottom_sheet.
     */
    public static final int bottomSheet = R.id.design_bottom_sheet;
    public static final int channel_img = R.id.channel_img;
    public static final int channel_tv = R.id.channel_tv;
    public static final int checkedCountText = R.id.checkedCountText;
    public static final int checkedList = R.id.checkedList;
    /**
     * closeButton and close_button are two distinct R.id entries with their own values, not
     * aliases; the same holds for confirmTv and confirm_button.
     */
    public static final int closeButton = R.id.closeButton;
    public static final int close_button = R.id.close_button;
    public static final int confirmTv = R.id.confirmTv;
    public static final int confirm_button = R.id.confirm_button;
    public static final int contentFrame = R.id.contentFrame;
    public static final int contentPanel = R.id.contentPanel;
    public static final int copy_tv = R.id.copy_tv;
    public static final int countText = R.id.countText;
    public static final int dismissArea = R.id.dismissArea;
    public static final int divider = R.id.divider;
    public static final int emptyText = R.id.emptyText;
    public static final int filterContainer = R.id.filterContainer;
    public static final int filterImg = R.id.filterImg;
    public static final int filterText = R.id.filterText;
    public static final int firstList = R.id.firstList;
    public static final int footerText = R.id.footerText;
    public static final int frameBadgeImage = R.id.frameBadgeImage;
    public static final int frameIconImage = R.id.frameIconImage;
    public static final int frameLabelText = R.id.frameLabelText;
    public static final int groupShareTabLayout = R.id.groupShareTabLayout;
    public static final int groupShareViewPager = R.id.groupShareViewPager;
    public static final int headerLayout = R.id.headerLayout;
    public static final int headerText = R.id.headerText;
    public static final int image_container = R.id.image_container;
    public static final int image_view = R.id.image_view;
    public static final int inputField = R.id.inputField;
    public static final int item_check_box = R.id.item_check_box;
    public static final int item_desc_info_layout = R.id.item_desc_info_layout;
    public static final int labelInfoBottom = R.id.labelInfoBottom;
    public static final int labelInfoList = R.id.labelInfoList;
    public static final int labelInfoTitle = R.id.labelInfoTitle;
    public static final int labelText = R.id.labelText;
    public static final int labelUpdateTime = R.id.labelUpdateTime;
    public static final int leftLayout = R.id.leftLayout;
    public static final int materialOperateRegion = R.id.materialOperateRegion;
    public static final int materialRv = R.id.materialRv;
    public static final int material_moments_date_tv = R.id.material_moments_date_tv;
    public static final int material_moments_desc_tv = R.id.material_moments_desc_tv;
    public static final int material_moments_price_tv = R.id.material_moments_price_tv;
    public static final int media_check_tv = R.id.media_check_tv;
    public static final int media_image = R.id.media_image;
    public static final int media_index_tv = R.id.media_index_tv;
    public static final int media_mask_view = R.id.media_mask_view;
    public static final int media_more_count_tv = R.id.media_more_count_tv;
    public static final int menu_item_badge = R.id.menu_item_badge;
    public static final int menu_item_icon = R.id.menu_item_icon;
    public static final int menu_item_title = R.id.menu_item_title;
    public static final int messageList = R.id.messageList;
    public static final int moreImage = R.id.moreImage;
    /**
     * Several list ids coexist, recyclerList, messageList, firstList, secondList, checkedList,
     * labelInfoList and shareTextList, and each maps to its own R.id field.
     */
    public static final int recyclerList = R.id.recyclerList;
    public static final int rightLayout = R.id.rightLayout;
    public static final int round_image_view = R.id.round_image_view;
    public static final int saveButton = R.id.saveButton;
    public static final int searchInput = R.id.searchInput;
    public static final int searchMaterialClearImg = R.id.searchMaterialClearImg;
    public static final int searchMaterialInput = R.id.searchMaterialInput;
    public static final int secondList = R.id.secondList;
    public static final int shareTextList = R.id.shareTextList;
    public static final int split_line_view = R.id.split_line_view;
    public static final int statusText = R.id.statusText;
    public static final int submitButton = R.id.submitButton;
    public static final int subtitleText = R.id.subtitleText;
    public static final int titleText = R.id.titleText;
    public static final int toolContainer = R.id.toolContainer;
    public static final int toolCount = R.id.toolCount;
    public static final int toolIcon = R.id.toolIcon;
    public static final int toolRecyclerView = R.id.toolRecyclerView;
    public static final int toolRedPoint = R.id.toolRedPoint;
    public static final int toolTitle = R.id.toolTitle;
    public static final int toolVipTag = R.id.toolVipTag;
    /**
     * No field refers to another, so reordering the declarations changes no value.
     */
    public static final int video_icon = R.id.video_icon;
}
