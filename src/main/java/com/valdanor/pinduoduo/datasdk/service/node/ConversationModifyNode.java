package com.valdanor.pinduoduo.datasdk.service.node;

import android.content.Context;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.ConvTopHttpCall;
import com.valdanor.pinduoduo.datasdk.service.httpcall.ConvUnDisturbHttpCall;

/**
 * Pins a conversation or mutes it: the server is asked first, and the stored conversation
 * changes only when the server agreed.
 */
public class ConversationModifyNode {
    private static final String TAG = "ConversationModifyNode";

    private final Context mContext;
    private final String mIdentifier;

    public ConversationModifyNode(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    public void modifyConvTop(final String uniqueId, final boolean top, final ICallBack<Boolean> callBack) {
        new ConvTopHttpCall(mIdentifier).sendToRemote(uniqueId, top, new ICallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(uniqueId);
                if (conversation != null) {
                    conversation.setTop(top);
                    conversation.getConversationExt().isTop = top ? "1" : "0";
                    MsgSDK.getInstance(mIdentifier).getConvService().updateConversation(conversation);
                }
                if (callBack != null) {
                    callBack.onSuccess(true);
                }
            }

            @Override
            public void onError(String errorId, Object errorInfo) {
                SDKLog.e(TAG, "modifyConvTop %s failed %s", uniqueId, errorId);
                if (callBack != null) {
                    callBack.onError(errorId, errorInfo);
                }
            }
        });
    }

    public void modifyConvShield(final String uniqueId, final boolean shield, final ICallBack<Boolean> callBack) {
        new ConvUnDisturbHttpCall(mIdentifier).sendToRemote(uniqueId, shield, new ICallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(uniqueId);
                if (conversation != null) {
                    conversation.setRemindType(shield ? Conversation.RemindTypeConstant.type_shield
                            : Conversation.RemindTypeConstant.type_no_shield);
                    MsgSDK.getInstance(mIdentifier).getConvService().updateConversation(conversation);
                }
                if (callBack != null) {
                    callBack.onSuccess(true);
                }
            }

            @Override
            public void onError(String errorId, Object errorInfo) {
                SDKLog.e(TAG, "modifyConvShield %s failed %s", uniqueId, errorId);
                if (callBack != null) {
                    callBack.onError(errorId, errorInfo);
                }
            }
        });
    }
}
