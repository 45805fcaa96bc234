package com.valdanor.kuaituantuan.login;

/**
 * Texts of the login pages.
 */
public final class StringRes {
    public static final int agreementPrefix = R.string.login_agreement_prefix;
    public static final int privacyPolicy = R.string.home_privacy_policy_link;
    public static final int agreementSeparator = R.string.login_agreement_separator;
    public static final int userAgreement = R.string.home_user_agreement_link;
    public static final int agreeTip = R.string.login_agree_tip;
    public static final int countdown = R.string.login_countdown;
    public static final int resendCode = R.string.login_resend_code;
    public static final int logOffTitle = R.string.login_log_off_title;

    private StringRes() {
    }
}
