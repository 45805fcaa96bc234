package com.valdanor.pinduoduo.effectservice.plgx;

import app.effect2.Foundations;

/**
 * Each getter looks up USER() anew, so no value is kept in this object.
 */
public class EUser {

    public String getAccessToken() {
        return Foundations.foundation().USER().getToken();
    }

    /**
     * The login session keeps no avatar, so this is always empty.
     */
    public String getAvatar() {
        return "";
    }

    public String getNickName() {
        return Foundations.foundation().USER().getNickname();

    }
}
