/*
 * Static helpers for message bookkeeping. createClientMsgId builds client message ids from the
 * clock, a per-millisecond counter and the pddId, then hashes them into a UUID. The other methods
 * go through the MsgSDK open point for an identifier. They work out which conversation a message
 * belongs to and whether someone else sent it. They also compare numeric message ids and read show
 * or hide overrides from a message's context.
 */
package com.valdanor.pinduoduo.datasdk.service.helper;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.router.Router;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class MsgHelper {
    private static final String TAG = "MsgHelper";

    /**
     * appendNumber and lastTime are shared by every call to createClientMsgId and are only changed
     * inside its synchronized body. lastTime starts at -1, so the first call always takes the
     * reset branch.
     */
    private static volatile int appendNumber = 0;
    private static volatile long lastTime = -1;

    public static synchronized String createClientMsgId() {
        String pddId = Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class).getPddId();
        long curTime = System.currentTimeMillis();
        // If the clock has not moved past the last id's time (same millisecond, or the clock
        // stepped back), the last time is reused and the counter is bumped. For example, two calls
        // at 5000 give "50000"+pddId and then "50001"+pddId.
        if (curTime > lastTime) {
            appendNumber = 0;
        } else {
            curTime = lastTime;
            appendNumber = appendNumber + 1;
            SDKLog.i(TAG, "createLocalMsgId, curTime <= lastTime, curTime = " + curTime + ", lastTime = " + lastTime + ", appendNumber = " + appendNumber);
        }
        lastTime = curTime;
        String localMsgId = curTime + String.valueOf(appendNumber) + pddId;
        SDKLog.i(TAG, "createLocalMsgId, localMsgId = " + localMsgId);
        // byte -> md5 -> uuid -> string
        try {
            // nameUUIDFromBytes is deterministic, so the same input string always gives the same
            // version 3 UUID. The random fallback is reached only if UTF-8 is reported
            // unsupported.
            UUID uuid = UUID.nameUUIDFromBytes(localMsgId.getBytes("UTF-8"));
            return uuid.toString();
        } catch (UnsupportedEncodingException e) {
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Checks run in order: group identifiers use the message's target, convId identifiers use the
     * ext convId, and all others derive the conversation id from the self user id.
     */
    public static String getMsgConvUniqueId(String identifier, Message lstMessage) {
        if (MsgSDK.getInstance(identifier).getMsgOpenPoint().isIdentifierGroup(identifier)) {
            return lstMessage.getToUniqueId();
        }
        if (MsgSDK.getInstance(identifier).getMsgOpenPoint().isIdentifierConvId(identifier)) {
            return lstMessage.getMessageExt().convId;
        }
        String userId = MsgSDK.getInstance(identifier).getMsgOpenPoint().getSelfUniqueId(identifier);
        // Without a self id, fromMe picks the other party: an outgoing message maps to its
        // recipient and an incoming one to its sender.
        if (TextUtils.isEmpty(userId)) {
            SDKLog.i(TAG, "getMsgCid getUserId empty lstMessage.isFrom_me() " + lstMessage.getMessageExt().fromMe);
            return lstMessage.getMessageExt().fromMe ? lstMessage.getToUniqueId() : lstMessage.getFromUniqueId();
        }
        return lstMessage.getConvUniqueId(userId);
    }

    /**
     * Ids are compared as longs, so "120" against "95" gives true where a string compare would
     * not. An empty incoming id gives false and an empty read id gives true. Non-numeric ids make
     * Long.parseLong throw NumberFormatException.
     */
    public static boolean largerThanLastRead(String incMsgId, String readMsgId) {
        if (TextUtils.isEmpty(incMsgId)) {
            return false;
        }
        if (TextUtils.isEmpty(readMsgId)) {
            return true;
        }
        return Long.parseLong(incMsgId) > Long.parseLong(readMsgId);
    }

    public static boolean msgNotMyself(String identifier, Message lstMessage) {
        String userId = MsgSDK.getInstance(identifier).getMsgOpenPoint().getSelfUniqueId(identifier);
        // In convId mode the open point alone decides whether the sender is the opposite side;
        // userId is not consulted.
        if (MsgSDK.getInstance(identifier).getMsgOpenPoint().isIdentifierConvId(identifier)) {
            return MsgSDK.getInstance(identifier).getMsgOpenPoint().isConvOppositeUid(identifier, lstMessage.getFromUniqueId());
        }
        if (TextUtils.isEmpty(userId)) {
            SDKLog.i(TAG, "msgNotMyself getUserId empty lstMessage.isFrom_me() " + lstMessage.getMessageExt().fromMe);
            return !lstMessage.getMessageExt().fromMe;
        }
        // A null sender id counts as myself and returns false.
        return lstMessage.getFromUniqueId() != null && !lstMessage.getFromUniqueId().equals(userId);
    }

    /**
     * 获取context里是否强制设置显示/隐藏action
     *
     * @param name          action名称
     * @param defaultValue  默认值
     * @return              拿到决定的show值
     */
    public static boolean shouldShowAction(Message message, String name, boolean defaultValue) {
        // A context value of 1 forces show and 2 forces hide. Any other number, or a chain that
        // yields nothing and so falls back to 0 through getOrElse, returns defaultValue.
        int result = Safe.BaseChain.begin(message).next(Message::getMessageExt)
                .next(ext -> ext.context)
                .next(o -> o.get(name))
                .next(JsonElement::getAsInt)
                .getOrElse(0);
        if (result == 1) {
            return true;
        } else if (result == 2) {
            return false;
        }
        return defaultValue;
    }
}
