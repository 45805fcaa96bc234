/*
 * Sends a chat message to the server over HTTP. sendToRemote turns a Message into a Request whose
 * message field is a JsonObject built by hand: sender, then recipient or conversation id, type,
 * client id, an optional quoted message and context, and then content or info. remoteNetwork
 * serializes and posts it through the HTTP service from the router. On success the reply's
 * "result" element is parsed into a Response with the server msgId, ts and signature, and a
 * missing reply or result becomes error "-1". Every member is static, so the identifier is passed
 * in on each call.
 */
package com.valdanor.pinduoduo.datasdk.service.httpcall;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.basekit.util.JsonUtil;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.defaultImpl.message.DefaultMessage;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.model.convert.MessageConvert;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.router.Router;

/**
 * http消息发送
 */
public class MsgSendHttpCall {

    private static final String TAG = "MsgSendHttpCall";

    /**
     * Decodes a unique id string into a User and copies its host id, uid and user type into a
     * JsonObject under snake_case keys; it is used for both the "from" and the "to" fields.
     */
    private static JsonObject createUser(String identifier) {
        final JsonObject from = new JsonObject();
        User fromUser = User.decodeToUser(identifier);
        from.addProperty("host_id", fromUser.getHostId());
        from.addProperty("uid", fromUser.getUid());
        from.addProperty("user_type", fromUser.getUserType());
        return from;
    }

    private static String getAntiContent() {
        return Router.build("chat_sdk_open_point_service")
                .getModuleService(ISDKOpenPointService.class).getAntiContent();
    }

    private static void remoteNetwork(String identifier, Request params, ICallBack<JsonObject> callBack) {
        Router.build("chat_sdk_http_call_service")
                .getModuleService(IHttpCallService.class)
                .post(identifier, "/api/prairie/chat/message/send_message", GsonUtil.toJson(params), callBack);
        SDKLog.i(TAG, "send message /api/prairie/chat/message/send_message  params " + GsonUtil.toJson(params));
    }


    public static void sendToRemote(Message message, final String identifier, final ICallBack<Response> callBack) {
        Request request = new Request();
        request.chatTypeId = MsgSDK.getInstance(identifier).getMsgOpenPoint().getChatTypeId(identifier);
        // The anti content value is fetched from the open point service on every send and placed
        // on the Request, not inside the message JSON.
        request.antiContent = getAntiContent();

        JsonObject json = new JsonObject();
        json.add("from", createUser(message.getFromUniqueId()));
        // The recipient user is sent unless the message has a non-empty convId and this identifier
        // addresses conversations by id; in that case convId goes on the Request itself and "to"
        // is left out.
        if (TextUtils.isEmpty(message.getMessageExt().convId) ||
                !MsgSDK.getInstance(identifier).getMsgOpenPoint().isIdentifierConvId(identifier)) {
            json.add("to", createUser(message.getToUniqueId()));
        } else {
            request.convId = message.getMessageExt().convId;
        }
        json.addProperty("type", message.getType());
        json.addProperty("client_msg_id", message.getClientMsgId());

        if(message.getMessageExt().quoteMsg !=null){
            // The quoted message is parsed into a new DefaultMessage, and that copy's own quoteMsg
            // is cleared so only one level of quoting is sent; it is then converted to the remote
            // shape and round-tripped through Gson to get a JsonObject.
            DefaultMessage msg = GsonUtil.fromJson(message.getMessageExt().quoteMsg,DefaultMessage.class);
            msg.getMessageExt().quoteMsg  =null;
            json.add("quote_msg", GsonUtil.fromJson(GsonUtil.toJson(
                MessageConvert.messageToRemoteMsg(msg)
            ),JsonObject.class));
        }
        if (message.getMessageExt().context != null) {
            json.add("context", message.getMessageExt().context);
        }

        // Type 0 sends only the "content" string read from info; any other type sends the whole
        // info object, and type 1 also sends the extension content when it is non-empty.
        if (message.getType() == 0) {

            json.addProperty("content", JsonUtil.getString(message.getInfo(), "content"));
        } else {
            json.add("info", message.getInfo());
            if (message.getType() == 1 && !TextUtils.isEmpty(message.getMessageExt().content)) {
                json.addProperty("content", message.getMessageExt().content);
            }
        }
        request.message = json;

        remoteNetwork(identifier, request, new ICallBack<JsonObject>() {
            @Override
            public void onError(String code, Object errorExtra) {
                callBack.onError(code, errorExtra);
                SDKLog.e(TAG, "error " + GsonUtil.toJson(code));
            }

            @Override
            public void onSuccess(JsonObject data) {
                // A null reply, or a reply with no "result" element, is reported to the caller as
                // error "-1" with a null extra.
                if (data == null || JsonUtil.getJsonElement(data, "result") == null) {
                    SDKLog.e(TAG, "result null");
                    callBack.onError("-1", null);
                    return;
                }
                Response response = GsonUtil.fromJson(JsonUtil.getJsonElement(data, "result"), Response.class);
                callBack.onSuccess(response);
            }
        });
    }


    @Keep
    public static class Request {
        public int chatTypeId;
        public String convId;
        public JsonObject message;
        public JsonObject context;
        public String antiContent;
    }

    @Keep
    public static class Response {
        public String msgId;
        public long ts;
        public String signature;
    }
}
