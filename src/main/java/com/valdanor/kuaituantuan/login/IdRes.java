package com.valdanor.kuaituantuan.login;

/**
 * Views of the login page, the mobile login page and the log-off page.
 */
public final class IdRes {
    public static final int wxLogin = R.id.login_wx_login;
    public static final int mobileLogin = R.id.login_mobile_login;
    public static final int agreeContainer = R.id.login_agree_container;
    public static final int agreeCheckBox = R.id.login_agree_check_box;
    public static final int agreementText = R.id.login_agreement_text;
    public static final int phoneNum = R.id.login_phone_num;
    public static final int authCode = R.id.login_auth_code;
    public static final int getAuthCodeBtn = R.id.login_get_auth_code_btn;
    public static final int loginWithMobile = R.id.login_with_mobile;
    public static final int logOffButton = R.id.login_log_off_button;

    private IdRes() {
    }
}
