package com.valdanor.pinduoduo.effect.foundation;

import app.effect2.UserInfo2;
import user.UserSession;

/**
 * Each getter reads UserSession at call time; nothing is stored here.
 */
public class UserImpl implements UserInfo2 {
    @Override
    public String getUid() {
        return UserSession.getToken();
    }

    @Override
    public String getNickname() {
        return UserSession.getLegacyUid();
    }

    @Override
    public String getToken() {
        return UserSession.getLegacyToken();
    }
}
