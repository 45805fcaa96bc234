/*
 * Asks the server to mark one conversation deleted and reports the outcome through a boolean
 * callback. sendToRemote fills a Request with the conversation key, the message id, the chat type
 * id from the identifier's MsgSDK open point and the keep flag. remoteNetwork then serializes it
 * with GsonUtil and posts it to the mark_delete path through the http call service found via
 * Router. The JSON reply becomes either onSuccess(true) or onError.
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

public class ConvDeleteHttpCall {

    /**
     * Picks the MsgSDK instance and is passed along with every post, so each object works only for
     * the identifier given at construction.
     */
    private String mIdentifier;

    public ConvDeleteHttpCall(String identifier) {
        mIdentifier = identifier;
    }

    private static final String TAG = "ConvDeleteHttpCall";
    private static final String MARK_DELETE = "/api/prairie/chat/conv/mark_delete";

    private void remoteNetwork(Request request, ICallBack<JsonObject> callBack) {
        Router.build("chat_sdk_http_call_service").getModuleService(IHttpCallService.class).post(mIdentifier, MARK_DELETE, GsonUtil.toJson(request), callBack);
        SDKLog.i(TAG, MARK_DELETE + " params " + GsonUtil.toJson(request));
    }

    public void sendToRemote(String convId, String convIndex, boolean mark,
                             ICallBack<Boolean> callBack) {
        Request request = new Request();
        // In convId mode the raw convId string is sent. Otherwise convId is decoded into a User
        // and sent as convUser, so only one of the two fields is filled.
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier)) {
            request.convId = convId;
        } else {
            request.convUser = User.decodeToUser(convId);
        }
        // convIndex is sent as msgId, and mark is sent as keepConv.
        request.msgId = convIndex;
        request.chatTypeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        request.keepConv = mark;
        remoteNetwork(request, new ICallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // A null reply, or one whose success field is not true, becomes onError("-1",
                // null), so callers see one code for both cases.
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
        public boolean keepConv; // 是否保留会话
    }

}
