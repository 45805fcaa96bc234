/*
 * Holds settings for the ktt single-chat type, keyword "_kttSingle_", where identity comes from
 * KttAppInfo proxy numbers rather than the login session. Unique ids are built by
 * User.encodeToUniqueId from the current identifier plus a User carrying type "9" and a host id.
 * The opposite side of a conversation is recognised by member type "10". The main proxy number is
 * read lazily for transfer checks.
 */
package com.valdanor.im.sdk.pdd_main.config.sub;

import android.text.TextUtils;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.pinduoduo.datasdk.model.User;

import app.info.KttAppInfo;

public class KttSingleChatConfig extends IConfig {
    private static final String TAG = "KttSingleChatConfig";

    public static final String KEY_WORD = "_kttSingle_";
    public static final String USER_TYPE = "9";
    public static final int USER_TYPE_INT = 9;
    public static final String USER_TYPE_MEMBER = "10";
    public static final int USER_TYPE_MEMBER_INT = 10;
    public static final int CHAT_TYPE_ID = 13;

    /**
     * One instance shared by every KttSingleChatConfig. getUserUniqueId sets its host id and type
     * before each encode.
     */
    static final User MY_USER = new UserV2(USER_TYPE);

    /**
     * Read from KttAppInfo on the first transfer check, and read again whenever it is still empty.
     */
    private String mainProxyNo;

    /**
     * The identifier is part of the encoding, so the result depends on login state through
     * getIdentifier.
     */
    public String encodeUinToUniqueId(String targetUin) {
        User user = new User();
        user.setUserType(USER_TYPE);
        user.setHostId(targetUin);
        return User.encodeToUniqueId(getIdentifier(), user);
    }

    @Override
    public String getUserUniqueId() {
        User tMyUser = MY_USER;
        tMyUser.setHostId(getCurrentUid());
        tMyUser.setUserType(USER_TYPE);
        return User.encodeToUniqueId(getIdentifier(), tMyUser);
    }

    @Override
    public boolean isConvOppositeUid(String uniqueId) {
        // Judges only the decoded user type: true for member type "10", whatever the uid.
        boolean res = TextUtils.equals(UserV2.decodeToUser(uniqueId).getUserType(), USER_TYPE_MEMBER);
        Log.i(TAG, "isConvOppositeUid, uniqueId:%s, res:%s", uniqueId, res);
        return res;
    }

    @Override
    public boolean isTransConvTargetSelf(String targetUin) {
        if (TextUtils.isEmpty(mainProxyNo)) {
            mainProxyNo = KttAppInfo.getMainProxyNo();
        }
        boolean res = TextUtils.equals(targetUin, mainProxyNo);

        Log.i(TAG, "isTransConvTargetSelf, targetUin:%s, mainProxyNo:%s, res:%s", targetUin, mainProxyNo, res);
        return res;
    }

    public static String getSelfUid() {
        return KttAppInfo.getProxyNo();
    }

    @Override
    public int getChatTypeId() {
        return CHAT_TYPE_ID;
    }

    @Override
    public String getCurrentUid() {
        return KttAppInfo.getProxyNo();
    }

    @Override
    public String getEncodeFromWhenSendMsg(String targetUin) {
        return encodeUinToUniqueId(targetUin);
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
    public boolean isKttSingleChatConfig() {
        return true;
    }

    @Override
    public int getMsgSeqType() {
        return ISeqType.KTT_SINGLE_MSG_SEQ_TYPE;
    }

    @Override
    public int getConvSeqType() {
        return ISeqType.KTT_CONV_SEQ_TYPE;
    }
}
