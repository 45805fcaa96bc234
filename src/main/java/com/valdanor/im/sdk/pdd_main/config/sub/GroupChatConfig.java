/*
 * Holds group-chat settings under the "_group_" keyword, with chat type 23, the group message
 * sequence type and the shared conversation sequence type. Its own identity is the uin stored by
 * LoginSession. The sender id, header user type and self unique id are all encoded with the
 * single-chat user type, while the static encoders here use the group type "20".
 */
package com.valdanor.im.sdk.pdd_main.config.sub;

import android.text.TextUtils;

import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.pinduoduo.datasdk.model.User;

import app.info.LoginSession;

public class GroupChatConfig extends IConfig {
    private static final String TAG = "GroupChatConfig";
    public static final String KEY_WORD = "_group_";
    public static final String USER_TYPE = "20";
    public static final int CHAT_TYPE_ID = 23;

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
        return SingleChatConfig.encodeUinToUniqueId(uin);
    }

    @Override
    public String getHeaderUserType() {
        return SingleChatConfig.USER_TYPE;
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
        return User.encodeUinToUniqueId(getSelfUid(), SingleChatConfig.USER_TYPE);
    }

    @Override
    public boolean isConvOppositeUid(String uniqueId) {
        // True when the decoded uid equals the stored login uin. TextUtils.equals also treats two
        // nulls as equal.
        boolean res = TextUtils.equals(UserV2.decodeToUser(uniqueId).getUid(), getSelfUid());

        Log.i(TAG, "isConvOppositeUid, uniqueId:%s, res:%s", uniqueId, res);
        return res;
    }

    @Override
    public boolean isTransConvTargetSelf(String targetUin) {
        // Always false for group chats; the value is only logged.
        boolean res = false;

        Log.i(TAG, "isTransConvTargetSelf, targetUin:%s, res:%s", targetUin, res);
        return res;
    }

    @Override
    public int getMsgSeqType() {
        return ISeqType.GROUP_MSG_SEQ_TYPE;
    }

    @Override
    public int getConvSeqType() {
        return ISeqType.CONV_SEQ_TYPE;
    }
}
