package com.valdanor.kuaituantuan.login;

//登录用常量
public class LoginConstants {
    //上次成功refresh token的时间，用于控制refresh token接口调用间隔
    public static final String KEY_LAST_REFRESH_TOKEN_TIME = "KEY_LAST_REFRESH_TOKEN_TIME";
}
