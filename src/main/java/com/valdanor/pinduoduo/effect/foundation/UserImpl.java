package com.valdanor.pinduoduo.effect.foundation;

import app.effect2.UserInfo2;
import app.info.LoginSession;

/**
 * Each getter reads LoginSession at call time; nothing is stored here.
 */
public class UserImpl implements UserInfo2 {
    @Override
    public String getUid() {
        return LoginSession.getUserId();
    }

    @Override
    public String getNickname() {
        return LoginSession.getNickname();
    }

    @Override
    public String getToken() {
        return LoginSession.getAccessToken();
    }
}
