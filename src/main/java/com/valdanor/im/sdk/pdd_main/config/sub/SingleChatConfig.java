/*
 * Holds settings for the ordinary single-chat type: keyword "_single_", user type "18" and chat
 * type 22. Self identity is the uin stored by LoginSession. The static encoders turn a uin or
 * numeric uid into a unique id of type "18", which also serves as the sender id when sending.
 * GroupChatConfig reuses these encoders and this user type.
 */
package com.valdanor.im.sdk.pdd_main.config.sub;

import android.text.TextUtils;

import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.pinduoduo.datasdk.model.User;

import app.info.LoginSession;

public class SingleChatConfig extends IConfig {
    private static final String TAG = "SingleChatConfig";
    public static final String KEY_WORD = "_single_";
    public static final String USER_TYPE = "18";
    public static final int CHAT_TYPE_ID = 22;

    public static String encodeUinToUniqueId(String targetUin) {
        return User.encodeUinToUniqueId(targetUin, USER_TYPE);
    }

    /**
     * Passes 0 as the fallback value to convertLong before encoding.
     */
    public static String encodeUidToUniqueId(String uid) {
        return User.encodeUidToUniqueId(WrapperUtils.convertLong(uid, 0L), USER_TYPE);
    }

    public static String getSelfUid() {
        return LoginSession.getUinFromStore();
    }

    @Override
    public int getChatTypeId() {
        return CHAT_TYPE_ID;
    }

    @Override
    public String getCurrentUid() {
        return LoginSession.getUinFromStore();
    }

    @Override
    public String getEncodeFromWhenSendMsg(String uin) {
        return encodeUinToUniqueId(uin);
    }

    @Override
    public String getHeaderUserType() {
        return USER_TYPE;
    }

    @Override
    public String getKeyWord() {
        return KEY_WORD;
    }

    @Override
    public String getSendImageBucket() {
        return "chat-pic-ktt-album-user-v1";
    }

    @Override
    public String getSendVideoBucket() {
        return "chat-video-ktt-album-user-v1";
    }

    @Override
    public String getUserUniqueId() {
        return User.encodeUinToUniqueId(getSelfUid(), USER_TYPE);
    }

    @Override
    public boolean isConvOppositeUid(String uniqueId) {
        // True when the decoded uid equals the stored login uin, meaning the id names the current
        // user.
        boolean res = TextUtils.equals(UserV2.decodeToUser(uniqueId).getUid(), getSelfUid());

        Log.i(TAG, "isConvOppositeUid, uniqueId:%s, res:%s", uniqueId, res);
        return res;
    }

    @Override
    public boolean isTransConvTargetSelf(String targetUin) {
        // Single chats never treat a transfer target as self; the result is only logged.
        boolean res = false;

        Log.i(TAG, "isTransConvTargetSelf, targetUin:%s, res:%s", targetUin, res);
        return res;
    }

    @Override
    public int getMsgSeqType() {
        return ISeqType.SINGLE_MSG_SEQ_TYPE;
    }

    @Override
    public int getConvSeqType() {
        return ISeqType.CONV_SEQ_TYPE;
    }
}
