/*
 * Tells the server that a conversation has been read up to a given message, and reports the result
 * through a boolean callback. sendToRemote builds a Request with the conversation key, the last
 * message id and the chat type id from the identifier's MsgSDK open point. remoteNetwork
 * serializes it with GsonUtil and posts it to the mark_read path through the http call service
 * found via Router. The reply is mapped to onSuccess(true) or onError.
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

public class ConvMarkReadHttpCall {

    /**
     * Chooses the MsgSDK instance and is sent with each post, so one object serves only its
     * constructor's identifier.
     */
    private String mIdentifier;

    public ConvMarkReadHttpCall(String identifier) {
        mIdentifier = identifier;
    }

    private static final String TAG = "ConvMarkReadHttpCall";
    private static final String MARK_READ = "/api/prairie/chat/conv/mark_read";

    private void remoteNetwork(Request request, ICallBack<JsonObject> callBack) {
        Router.build("chat_sdk_http_call_service").getModuleService(IHttpCallService.class).post(mIdentifier, MARK_READ, GsonUtil.toJson(request), callBack);
        SDKLog.i(TAG, MARK_READ + " params " + GsonUtil.toJson(request));
    }

    public void sendToRemote(String convId, String lstMsgId, ICallBack<Boolean> callBack) {
        Request request = new Request();
        // Only one key is set: the raw convId in convId mode, or else the User decoded from convId
        // as convUser.
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier)) {
            request.convId = convId;
        } else {
            request.convUser = User.decodeToUser(convId);
        }
        // lstMsgId marks how far the conversation has been read and is sent unchanged as msgId.
        request.msgId = lstMsgId;
        request.chatTypeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        remoteNetwork(request, new ICallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // A missing reply or a false success field is reported as onError("-1", null),
                // with no server detail attached.
                if (data == null || !JsonUtil.getBoolean(data, "success")) {
                    SDKLog.e(TAG, "result null");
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
        public String convId;
        public User convUser;
        public int chatTypeId;
        public String msgId;
    }

}
