/*
 * Pins or unpins a conversation on the server and reports the result through a boolean callback.
 * sendToRemote builds a Request carrying the conversation key, the top flag and the chat type id
 * from the identifier's MsgSDK open point. remoteNetwork serializes it with GsonUtil and posts it
 * to the mark_top path through the http call service obtained from Router. The JSON reply decides
 * between onSuccess(true) and onError.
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

public class ConvTopHttpCall {

    /**
     * Selects the MsgSDK instance and is forwarded on each post, tying the object to one
     * identifier.
     */
    private String mIdentifier;

    public ConvTopHttpCall(String identifier) {
        mIdentifier = identifier;
    }

    private static final String TAG = "ConvTopHttpCall";
    private static final String TOP = "/api/prairie/chat/conv/mark_top";

    private void remoteNetwork(Request request, ICallBack<JsonObject> callBack) {
        Router.build("chat_sdk_http_call_service").getModuleService(IHttpCallService.class).post(mIdentifier, TOP, GsonUtil.toJson(request), callBack);
        SDKLog.i(TAG, TOP + " params " + GsonUtil.toJson(request));
    }

    public void sendToRemote(String convId, boolean top, ICallBack<Boolean> callBack) {
        Request request = new Request();
        // In convId mode the convId string is sent as it is. Otherwise only the uid of the decoded
        // User is sent as convUid, not the whole user as the other conversation calls send.
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier)) {
            request.convId = convId;
        } else {
            User user = User.decodeToUser(convId);
            request.convUid = user.getUid();
        }
        request.top = top;
        request.chatTypeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        remoteNetwork(request, new ICallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // A null reply, or a success field that is not true, turns into onError("-1",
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
        public String convId;
        public String convUid;
        public int chatTypeId;
        public boolean top;
    }

}
