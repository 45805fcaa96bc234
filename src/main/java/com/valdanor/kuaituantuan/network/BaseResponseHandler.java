/*
 * Gives response handlers shared helpers for rebuilding an OkHttp Response with a new JSON body,
 * status code and message, for reading error codes and messages from JSON under snake_case or
 * camelCase keys, and for stamping common headers onto outgoing requests. OkHttp responses cannot
 * be changed in place, so each with* builder returns a new Response and callers must pass that
 * returned value on.
 */
package com.valdanor.kuaituantuan.network;

import app.info.KttAppInfo;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.event.ChatApiErrorEvent;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BaseResponseHandler implements ApiConstants {

    public Response withBody(Response response, String body) {
        return response.newBuilder()
                .body(ResponseBody.create(JSON_MEDIA_TYPE, body))
                .build();
    }

    public Response withBodyAndCode(Response response, String body, int code) {
        return response.newBuilder()
                .body(ResponseBody.create(JSON_MEDIA_TYPE, body))
                .code(code)
                .build();
    }

    public Response withError(Response response, String body, int code, String message) {
        // Errors on paths under /api/prairie/chat are also posted on the default EventBus as a
        // ChatApiErrorEvent before the response is rebuilt, so listeners see the same code and
        // message the caller gets.
        String path = response.request().url().encodedPath();
        if (path.startsWith("/api/prairie/chat")) {
            EventBus.getDefault().post(new ChatApiErrorEvent(code, message, path));
        }
        return response.newBuilder()
                .body(ResponseBody.create(JSON_MEDIA_TYPE, body))
                .code(code)
                .message(message)
                .build();
    }

    public String optStringOrDefault(JSONObject obj, String key, String defaultValue) {
        // Only an absent key falls back to defaultValue; a present key returns whatever optString
        // gives for it, even an empty string.
        if (obj.has(key)) {
            return obj.optString(key);
        }
        return defaultValue;
    }

    public int parseErrorCode(String body, int defaultValue) {
        try {
            return extractErrorCode(new JSONObject(body), defaultValue);
        } catch (Throwable throwable) {
            PLog.printErrStackTrace("BaseHandler", throwable, "parseErrorCode");
            return defaultValue;
        }
    }

    public int extractErrorCode(JSONObject json, int defaultValue) {
        // error_code wins over errorCode when both are present; for example {"errorCode":7} gives
        // 7 and {} gives defaultValue.
        if (json.has("error_code")) {
            return json.optInt("error_code");
        } else if (json.has("errorCode")) {
            return json.optInt("errorCode");
        }
        return defaultValue;
    }
    public String extractErrorMsg(JSONObject json, String defaultValue) {
        // Follows the same order as extractErrorCode: error_msg first, then errorMsg, then
        // defaultValue.
        if (json.has("error_msg")) {
            return json.optString("error_msg");
        } else if (json.has("errorMsg")) {
            return json.optString("errorMsg");
        }
        return defaultValue;
    }

    public Request.Builder addCommonHeaders(Request request) {
        // Returns a builder so callers can add more before build(); addHeader appends, so a header
        // already on the request is kept alongside the new value.
        return request.newBuilder()
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Referer", "Android")
                .addHeader("ETag", KttAppInfo.getPddId())
                .addHeader("p-appname", "mmxc")
                .addHeader("User-Agent", KttAppInfo.getUserAgentString());
    }

    /**
     * -1 marks a body with no readable error code.
     */
    public int parseErrorCodeDefault(String body) {
        return parseErrorCode(body, -1);
    }
}
