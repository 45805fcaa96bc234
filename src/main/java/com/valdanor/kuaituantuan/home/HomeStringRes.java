package com.valdanor.kuaituantuan.home;

/**
 * Texts of the main frame.
 */
public final class HomeStringRes {
    public static final int BINDING_MOBILE_SUCCESS_TOAST = R.string.home_binding_mobile_success;

    private HomeStringRes() {
    }
}
