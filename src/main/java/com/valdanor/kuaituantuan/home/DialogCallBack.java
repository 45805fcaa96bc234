package com.valdanor.kuaituantuan.home;

/**
 * Texts of the launch guide pages and of the privacy consent dialog.
 */
public final class DialogCallBack {
    public static final int guideName1 = R.string.home_guide_name_1;
    public static final int guideText1 = R.string.home_guide_text_1;
    public static final int guideName2 = R.string.home_guide_name_2;
    public static final int guideText2 = R.string.home_guide_text_2;
    public static final int guideName3 = R.string.home_guide_name_3;
    public static final int guideText3 = R.string.home_guide_text_3;
    public static final int privacyIntro = R.string.home_privacy_intro;
    public static final int privacyPolicyLink = R.string.home_privacy_policy_link;
    public static final int userAgreementLink = R.string.home_user_agreement_link;
    public static final int privacyClause1 = R.string.home_privacy_clause_1;
    public static final int privacyClause2 = R.string.home_privacy_clause_2;
    public static final int privacyClause3 = R.string.home_privacy_clause_3;
    public static final int privacyClause4 = R.string.home_privacy_clause_4;
    public static final int privacyClause5 = R.string.home_privacy_clause_5;
    public static final int privacyClause6 = R.string.home_privacy_clause_6;

    private DialogCallBack() {
    }
}
