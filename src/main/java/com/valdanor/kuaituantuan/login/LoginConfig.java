/*
 * Holds numeric app ids and WX app id strings as public static fields; none is final, so any code
 * can change them at runtime.
 */
package com.valdanor.kuaituantuan.login;

public class LoginConfig {
    public static long APP_ID_KTT = 141L;
    public static long APP_ID_HTJ = 1022L;
    public static long APP_MOBILE_ID_ONLINE = 147L;
    public static long APP_MOBILE_ID_HTJ = 1025L;

    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_HTJ_ID = "YOUR_WX_HTJ_APP_ID";
}
