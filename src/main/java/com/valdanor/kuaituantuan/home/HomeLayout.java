package com.valdanor.kuaituantuan.home;

/**
 * Layouts of the launch guide and the privacy dialogs.
 */
public final class HomeLayout {
    public static final int guideLayout = R.layout.home_activity_guide;
    public static final int privacyAuthorizedLayout = R.layout.home_dialog_privacy_authorized;
    public static final int privacyTipsLayout = R.layout.home_dialog_privacy_tips;

    private HomeLayout() {
    }
}
