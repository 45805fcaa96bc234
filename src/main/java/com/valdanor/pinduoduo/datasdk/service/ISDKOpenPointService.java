/*
 * Defines the hooks through which the data SDK asks its host for values. These cover login state
 * and ids, the application Context, per-identifier factories for messages and conversations,
 * sequence types per identifier, and an optional user info service.
 */
package com.valdanor.pinduoduo.datasdk.service;

import android.content.Context;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.router.GlobalService;

import java.util.List;

public interface ISDKOpenPointService extends GlobalService {
    String CHAT_SDK_OPEN_POINT_SERVICE = "chat_sdk_open_point_service";

    String getPddId();

    String getAntiContent();

    String getSendImageBucket(String identifier);

    boolean allowMainThreadQueries();

    List<String> getAllIdentifierList();

    /**
     * The int parameter selects the message type to build, while createConvByIdentifier takes a
     * string identifier.
     */
    Message createMsgByType(int identifier);

    Conversation createConvByIdentifier(String identifier);

    String getLoginUserId();

    String getSelfUniqueId(String uniqueId);

    Context getApplicationContext();

    boolean isTransConvTargetSelf(String identifier, String convId);

    boolean isIdentifierConvId(String uniqueId);

    boolean isConvOppositeUid(String convId, String uniqueId);
    /**
     * May return null for an identifier, so callers must check before use.
     */
    @Nullable
    IUserInfoService getUserService(String identifier);

    int getConvSeqType(String identifier);

    int getMsgSeqType(String identifier);

    int getChatTypeId(String uniqueId);

    boolean isLogin();

    boolean isIdentifierGroup(String uniqueId);
}
