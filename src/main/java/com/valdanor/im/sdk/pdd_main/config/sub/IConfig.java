/*
 * Serves as the base for per-chat-type settings. Subclasses supply keyword, user types, encoders,
 * buckets and sequence types. This class builds the identifier from the logged-in user id plus the
 * subclass keyword.
 */
package com.valdanor.im.sdk.pdd_main.config.sub;

import android.text.TextUtils;

import com.valdanor.im.sdk.ImClient;

import app.info.LoginSession;

public abstract class IConfig {
    private static final String TAG = "IConfig";
    /**
     * Holds the last identifier built while logged in, so getIdentifier keeps returning it after
     * logout.
     */
    private String lastIdentifier;
    public static final String SEND_IMAGE_BUCKET = "chat-pic-ktt-album-user-v1";
    public static final String SEND_VIDEO_BUCKET = "chat-video-ktt-album-user-v1";

    public String getUserId() {
        return LoginSession.getUserId();
    }

    public boolean isLogin() {
        return ImClient.isLogin();
    }

    /**
     * For example, user id "123" with keyword "_single_" gives "123_single_". When logged out, a
     * cached value wins. If nothing was cached, the identifier is rebuilt from whatever getUserId
     * returns.
     */
    public String getIdentifier() {
        String identifer = null;

        if (isLogin()) {
            identifer = getUserId() + getKeyWord();
            lastIdentifier = identifer;
        } else if (!TextUtils.isEmpty(lastIdentifier)) {
            identifer = lastIdentifier;
        } else {
            identifer = getUserId() + getKeyWord();
        }

        return identifer;
    }

    public abstract int getChatTypeId();

    public abstract String getCurrentUid();

    public abstract String getKeyWord();

    public abstract String getHeaderUserType();

    public abstract String getUserUniqueId();

    public abstract String getEncodeFromWhenSendMsg(String uin);

    public abstract String getSendImageBucket();

    public abstract String getSendVideoBucket();

    public abstract boolean isConvOppositeUid(String uniqueId);

    public abstract boolean isTransConvTargetSelf(String targetUin);

    public boolean isKttSingleChatConfig() {
        return false;
    }

    public abstract int getMsgSeqType();

    public abstract int getConvSeqType();
}
