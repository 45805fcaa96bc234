/*
 * Supplies the chat data SDK with app-side values and factories: login state and user id, device
 * info, the application context, and per-identifier settings read from GlobalConfig. Most methods
 * are single lookups keyed by identifier through getConfigByIdentifier or getTypeByIdentifier, and
 * creation of conversations, messages and user services is delegated to SubConversationCreator,
 * SubMessageCreator and UserInfoServiceImpl.
 */
package com.valdanor.im.sdk.pdd_main;

import android.content.Context;

import androidx.annotation.Nullable;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.pdd_main.subConv.SubConversationCreator;
import com.valdanor.im.sdk.pdd_main.submsg.SubMessageCreator;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.service.IUserInfoService;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.router.annotation.Route;

import platform.adapters.SecureUtils;

import java.util.List;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;

@Route("chat_sdk_open_point_service")
public class SDKOpenPointService implements ISDKOpenPointService {

    private static final String TAG = "SDKOpenPointService";

    /**
     * Collects the identifier of each config in the order GlobalConfig returns them.
     */
    @Override
    public List<String> getAllIdentifierList() {
        return Safe.Chain.begin(GlobalConfig.get().getAllConfigList())
                .map(it -> it.getIdentifier())
                .toList();
    }

    @Override
    public String getLoginUserId() {
        String qTalkUserId = LoginSession.getUserId();
        Log.d(TAG, "getLoginUserId:" + qTalkUserId);
        return qTalkUserId;
    }

    @Override
    public boolean allowMainThreadQueries() {
        return !AppBuildInfo2.debugEnabled;
    }

    @Override
    public Conversation createConvByIdentifier(String identifier) {
        return SubConversationCreator.createConversationByIdentifier(identifier);
    }

    @Override
    public Message createMsgByType(int type) {
        return SubMessageCreator.createMsgByType(type);
    }

    @Override
    public String getAntiContent() {
        // Device info from SecureUtils for the context held by AppContextHolder;
        // getApplicationContext below uses Doraemon's context instead.
        return SecureUtils.getDeviceInfo(AppContextHolder.getContext());
    }

    @Override
    public Context getApplicationContext() {
        return Doraemon.getContext();
    }

    /**
     * This and the two sequence-type getters each read one field of the identifier's config
     * unchanged.
     */
    @Override
    public int getChatTypeId(String identifier) {
        return GlobalConfig.get().getConfigByIdentifier(identifier).getChatTypeId();
    }

    @Override
    public int getConvSeqType(String identifier) {
        return GlobalConfig.get().getConfigByIdentifier(identifier).getConvSeqType();
    }

    @Override
    public int getMsgSeqType(String identifier) {
        return GlobalConfig.get().getConfigByIdentifier(identifier).getMsgSeqType();
    }

    @Override
    public String getPddId() {
        // Not tied to an identifier; the history call in GroupHttpCallService uses
        // KttAppInfo.getProxyNo instead when it needs a Host-Id fallback.
        return KttAppInfo.getPddId();
    }

    @Override
    public String getSelfUniqueId(String identifier) {
        return GlobalConfig.get().getConfigByIdentifier(identifier).getUserUniqueId();
    }

    @Override
    public String getSendImageBucket(String identifier) {
        return GlobalConfig.get().getSendImageBucketByIdentifier(identifier);
    }

    @Nullable
    @Override
    public IUserInfoService getUserService(String identifier) {
        return new UserInfoServiceImpl(identifier);
    }

    @Override
    public boolean isConvOppositeUid(String identifier, String checkUniqueId) {
        return GlobalConfig.get().getConfigByIdentifier(identifier).isConvOppositeUid(checkUniqueId);
    }

    /**
     * True only when GlobalConfig reports type 4; isIdentifierGroup below checks type 2, so an
     * identifier passes at most one of the two.
     */
    @Override
    public boolean isIdentifierConvId(String identifier) {
        return GlobalConfig.get().getTypeByIdentifier(identifier) == 4;
    }

    @Override
    public boolean isIdentifierGroup(String identifier) {
        return GlobalConfig.get().getTypeByIdentifier(identifier) == 2;
    }

    @Override
    public boolean isLogin() {
        return ImClient.isLogin();
    }

    /**
     * Like isConvOppositeUid, the check on checkUniqueId is done entirely by the identifier's
     * config.
     */
    @Override
    public boolean isTransConvTargetSelf(String identifier, String checkUniqueId) {
        return GlobalConfig.get().getConfigByIdentifier(identifier).isTransConvTargetSelf(checkUniqueId);
    }
}
