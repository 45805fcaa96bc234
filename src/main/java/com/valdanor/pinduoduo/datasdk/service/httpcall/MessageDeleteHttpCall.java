/*
 * Deletes a single message in a conversation on the server and reports the result through a
 * boolean callback. sendToRemote fills a Request with the chat type id from the identifier's
 * MsgSDK open point, the conversation key and the message id. remoteNetwork serializes it with
 * GsonUtil and posts it to the message delete path through the http call service found via Router.
 * The JSON reply decides between onSuccess(true) and onError.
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

public class MessageDeleteHttpCall {

    /**
     * Selects the MsgSDK instance and is passed with the post, so an object acts only for its
     * constructor's identifier.
     */
    private String mIdentifier;

    public MessageDeleteHttpCall(String identifier) {
        mIdentifier = identifier;
    }

    private static final String TAG = "MessageDeleteHttpCall";

    private void remoteNetwork(Request request, ICallBack<JsonObject> callBack) {
        Router.build("chat_sdk_http_call_service").getModuleService(IHttpCallService.class).post(mIdentifier, "/api/prairie/chat/message/delete", GsonUtil.toJson(request), callBack);
        SDKLog.i(TAG, "url: /api/prairie/chat/message/delete params " + GsonUtil.toJson(request));
    }

    public void sendToRemote(String convId, String msgId, ICallBack<Boolean> callBack) {
        Request request = new Request();
        request.chatTypeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        // The raw convId is sent in convId mode; otherwise convId is decoded into a User and sent
        // as convUser, so only one of the two is set.
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier)) {
            request.convId = convId;
        } else {
            request.convUser = User.decodeToUser(convId);
        }
        // msgId names the single message to remove from that conversation.
        request.msgId = msgId;
        remoteNetwork(request, new ICallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // A null reply, or a success field that is not true, is reported as onError("-1",
                // null).
                if (data == null || !JsonUtil.getBoolean(data, "success")) {
                    SDKLog.e(TAG, "result null or failed");
                    callBack.onError("-1", null);
                    return;
                }
                callBack.onSuccess(true);
            }

            @Override
            public void onError(String error, Object errorObject) {
                callBack.onError(error, errorObject);
                SDKLog.e(TAG, "error " + GsonUtil.toJson(error));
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
