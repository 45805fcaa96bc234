/*
 * Private single-chat variant of the single-chat settings, with keyword "_privateSingle_" and chat
 * type 21. Its self unique id encodes getUserId rather than the stored uin, and everything else is
 * inherited.
 */
package com.valdanor.im.sdk.pdd_main.config.sub;

import com.valdanor.pinduoduo.datasdk.model.User;

import app.info.LoginSession;

public class PrivateSingleChatConfig extends SingleChatConfig {
    public static final String KEY_WORD = "_privateSingle_";
    public static final String USER_TYPE = "18";
    public static final int CHAT_TYPE_ID = 21;

    @Override
    public int getChatTypeId() {
        return CHAT_TYPE_ID;
    }

    @Override
    public String getCurrentUid() {
        return LoginSession.getUinFromStore();
    }

    @Override
    public String getKeyWord() {
        return KEY_WORD;
    }

    @Override
    public String getUserUniqueId() {
        return User.encodeUinToUniqueId(getUserId(), USER_TYPE);
    }
}
