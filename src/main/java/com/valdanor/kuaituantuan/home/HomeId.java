package com.valdanor.kuaituantuan.home;

/**
 * Views of the launch guide and the privacy dialogs.
 */
public final class HomeId {
    public static final int viewPagerId = R.id.home_guide_view_pager;
    public static final int firstDotId = R.id.home_guide_first_dot;
    public static final int secondDotId = R.id.home_guide_second_dot;
    public static final int thirdDotId = R.id.home_guide_third_dot;
    public static final int enterButtonId = R.id.home_guide_enter_btn;
    public static final int privacyDescId = R.id.home_privacy_desc_tv;
    public static final int agreeBtnId = R.id.home_privacy_agree_btn;
    public static final int disagreeTvId = R.id.home_privacy_disagree_tv;
    public static final int checkPolicyBtnId = R.id.home_privacy_check_policy_btn;
    public static final int rejectAuthorizedTvId = R.id.home_privacy_reject_tv;

    private HomeId() {
    }
}
