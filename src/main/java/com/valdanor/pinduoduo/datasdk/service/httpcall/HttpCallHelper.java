/*
 * Holds network failure type codes and risk error codes, and checks whether a server error code is
 * one of the two risk codes that call for a toast.
 */
package com.valdanor.pinduoduo.datasdk.service.httpcall;

import android.text.TextUtils;

public class HttpCallHelper {

    /**
     * Compares as strings, so errorCode must be exactly "900000" or "900001". A null or padded
     * value gives false.
     */
    public static boolean showErrorToast(String errorCode){
        return TextUtils.equals(errorCode, String.valueOf(RISK_ERROR_CODE_900000)) || TextUtils.equals(errorCode, String.valueOf(RISK_ERROR_CODE_900001));
    }

    public static void errorResponseToast(long errorCode, String errorMsg) {
        shouldShowToast(errorCode);
    }


    public static final int NETWORK_TYPE_FAILURE = 1;
    public static final int NETWORK_TYPE_RESPONSE_ERROR = 2;

    public static final int RISK_ERROR_CODE_900000 = 900000;
    public static final int RISK_ERROR_CODE_900001 = 900001;
    public static final int RISK_ERROR_CODE_900012 = 900012;

    private static boolean shouldShowToast(long errorCode) {
        return errorCode == RISK_ERROR_CODE_900000 || errorCode == RISK_ERROR_CODE_900001;
    }

}
