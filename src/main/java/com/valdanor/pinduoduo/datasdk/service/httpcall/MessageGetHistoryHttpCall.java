/*
 * Fetches one page of up to 50 history messages for a conversation, starting from a given message
 * id, and returns them as RemoteMessage objects. getFromRemote builds a Request from the
 * identifier's MsgSDK open point and the decoded conversation. remoteNetwork logs the request and
 * calls the http call service's blocking history method, which returns the reply directly to the
 * calling thread. The result.data array is then parsed entry by entry, and each message is flagged
 * as history.
 */
package com.valdanor.pinduoduo.datasdk.service.httpcall;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.basekit.util.JsonUtil;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.router.Router;

import java.util.ArrayList;
import java.util.List;

public class MessageGetHistoryHttpCall {

    private static final String TAG = "MessageGetHistoryHttpCall";
    /**
     * Chooses the MsgSDK instance and is passed to the blocking call, so each object serves one
     * identifier.
     */
    private String mIdentifier;

    public MessageGetHistoryHttpCall(String identifier) {
        mIdentifier = identifier;
    }

    /**
     * Page size sent as size with every history request.
     */
    public static final int ONE_PAGE = 50;

    private JsonObject remoteNetwork(Request request, String trackId) {
        SDKLog.i(TAG, "url: /api/prairie/chat/message/get_history_message params " + GsonUtil.toJson(request));
        return Router.build("chat_sdk_http_call_service").getModuleService(IHttpCallService.class).blockGetHistoryMessageCall(mIdentifier, trackId, "/api/prairie/chat/message/get_history_message", GsonUtil.toJson(request));
    }

    public List<RemoteMessage> getFromRemote(String convId, String go, String trackId) {
        Request request = new Request();
        request.chatTypeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        User user = User.decodeToUser(convId);
        // In convId mode only the convId string is sent. Otherwise the decoded user supplies
        // convUid and its user type, parsed to an int by NumberUtil2.
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier)) {
            request.convId = convId;
        } else {
            request.convUid = user.getUid();
            request.convUserType = NumberUtil2.parseInt(user.getUserType());
        }
        // go is the message id to start from; NumberUtil2 parses it to a long for startMsgId.
        request.startMsgId = NumberUtil2.parseLong(go);
        request.size = ONE_PAGE;
        JsonObject data = remoteNetwork(request, trackId);
        // A null reply, or one without a result object, yields an empty list. Callers always get a
        // list and never null.
        if (data != null && JsonUtil.getObject(data, "result") != null) {
            List<RemoteMessage> linkedList = new ArrayList<>();
            Safe.BaseChain.begin(data)
                    .next(s -> s.get("result"))
                    .next(JsonElement::getAsJsonObject)
                    .next(s -> s.get("data"))
                    .next(JsonElement::getAsJsonArray)
                    .end(result -> {
                        for (int i = 0; i < result.size(); i++) {
                            // Each array element's message field is read as a string and parsed by
                            // GsonUtil into a RemoteMessage. setHistoryMessage("1") then marks it
                            // as coming from this history fetch.
                            RemoteMessage remoteMessage = GsonUtil.fromJson(JsonUtil.getString(result.get(i), "message"), RemoteMessage.class);
                            remoteMessage.setHistoryMessage("1");
                            linkedList.add(remoteMessage);
                        }
                    });
            // The returned list keeps the order of the server's data array.
            return linkedList;
        }
        SDKLog.e(TAG, "result null or failed");
        return new ArrayList<>();
    }

    @Keep
    public static class Request {
        public int chatTypeId;
        public String convId;
        public String convUid;
        public int convUserType;
        public long startMsgId;
        public int size;
    }

}
