/*
 * Turns do-not-disturb (shield) on or off for a conversation on the server, and reports the
 * outcome through a boolean callback. sendToRemote fills a Request with the conversation key, the
 * shield flag and the chat type id from the identifier's MsgSDK open point. remoteNetwork
 * serializes it with GsonUtil and posts it to the mark_shield path through the http call service
 * resolved by Router. The reply is mapped to onSuccess(true) or onError.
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

public class ConvUnDisturbHttpCall {

    /**
     * Chooses the MsgSDK instance and goes with each post, so each object handles one identifier.
     */
    private String mIdentifier;

    public ConvUnDisturbHttpCall(String identifier) {
        mIdentifier = identifier;
    }

    private static final String TAG = "ConvUnDisturbHttpCall";
    private static final String SHIED = "/api/prairie/chat/conv/mark_shield";

    private void remoteNetwork(Request request, ICallBack<JsonObject> callBack) {
        Router.build("chat_sdk_http_call_service").getModuleService(IHttpCallService.class).post(mIdentifier, SHIED, GsonUtil.toJson(request), callBack);
        SDKLog.i(TAG, SHIED + " params " + GsonUtil.toJson(request));
    }

    public void sendToRemote(String convId, boolean shield, ICallBack<Boolean> callBack) {
        Request request = new Request();
        // Exactly one of convId and convUser is set: the raw string in convId mode, or else the
        // User decoded from convId.
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier)) {
            request.convId = convId;
        } else {
            request.convUser = User.decodeToUser(convId);
        }
        request.shield = shield;
        request.chatTypeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        remoteNetwork(request, new ICallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // If the reply is null or its success field is not true, the caller gets
                // onError("-1", null) instead of the server's content.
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
        public String convId;
        public User convUser;
        public int chatTypeId;
        public boolean shield;
    }

}
