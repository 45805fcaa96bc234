/*
 * Withdraws an already sent chat message by posting a request to the withdraw endpoint through the
 * HTTP service that the router supplies. sendToRemote builds the Request, sets the conversation as
 * either convId or a decoded convUser according to the open point's answer for the stored
 * identifier, and then remoteNetwork serializes and posts it. The server reply is reduced to a
 * boolean: the caller gets onSuccess(true) only when the JSON has a true "success" field, and
 * error code "-1" otherwise.
 */
package com.valdanor.pinduoduo.datasdk.service.httpcall;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.basekit.util.JsonUtil;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.router.Router;

/**
 * 消息撤回
 */
public class MessageRevokeHttpCall {

    private static final String TAG = "MessageRevokeHttpCall";

    /**
     * Account identifier used for the MsgSDK lookups and passed to the HTTP post; it is fixed at
     * construction, so one instance serves one identifier.
     */
    private String mIdentifier;

    public MessageRevokeHttpCall(String identifier) {
        this.mIdentifier = identifier;
    }

    private void remoteNetwork(Request params, ICallBack<JsonObject> callBack) {
        Router.build("chat_sdk_http_call_service")
                .getModuleService(IHttpCallService.class)
                .post(mIdentifier, "/api/prairie/chat/message/withdraw_message", GsonUtil.toJson(params), callBack);
        // Logged after the post has been issued; the request body is serialized a second time just
        // for this log line.
        SDKLog.i(TAG, "url: /api/prairie/chat/message/withdraw_message params " + GsonUtil.toJson(params));

    }


    public void sendToRemote(String convId, String msgId, final ICallBack<Boolean> callBack) {
        Request request = new Request();
        request.chatTypeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        // Exactly one of convId or convUser is filled, and the other stays null in the serialized
        // request.
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier)) {
            request.convId = convId;
        } else {
            request.convUser = User.decodeToUser(convId);
        }
        request.msgId = msgId;

        remoteNetwork(request, new ICallBack<JsonObject>() {
            @Override
            public void onError(String code, Object errorExtra) {
                callBack.onError(code, errorExtra);
                SDKLog.e(TAG, "error " + GsonUtil.toJson(code));
            }

            @Override
            public void onSuccess(JsonObject data) {
                // A reply that arrives but has no true "success" field is turned into an error
                // with code "-1" and a null extra.
                if (data == null || !JsonUtil.getBoolean(data, "success")) {
                    SDKLog.e(TAG, "result null or failed");
                    callBack.onError("-1", null);
                    return;
                }
                callBack.onSuccess(true);
            }
        });
    }

    @Keep
    public static class Request {
        public int chatTypeId;
        public String convId;
        public User convUser;
        public String msgId;
    }


}
