/*
 * Bridges the chat SDK's HTTP service interface to the app's network stack: raw JSON posts go out
 * through an OkHttpClient built from the shared Retrofit client builder, while group info, member,
 * quit, kick and rename requests are handed to GroupNetHelper. Each direct post sets a User-Type
 * header taken from the GlobalConfig entry for its identifier, or "9" when the identifier is
 * empty. The asynchronous path reports through ICallBack on OkHttp's worker thread; the history
 * call blocks and returns null on failure. Successful bodies from both paths pass through
 * parseResult, so callers find the payload under "result" unless the server already sent "result"
 * or "success".
 */
package com.valdanor.im.sdk.pdd_main;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.pdd_main.model.SyncKeyList;
import com.valdanor.im.sdk.pdd_main.submsg.GroupNetHelper;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GroupResponse;
import com.valdanor.pinduoduo.datasdk.sync.SyncDataFromRemote;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.router.annotation.Route;

import java.io.IOException;
import java.util.List;

import app.net.retrofit.RetrofitManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.info.KttAppInfo;

@Route("chat_sdk_http_call_service")
public class GroupHttpCallService implements IHttpCallService {

    private static final String KEY_RESULT = "result";
    private static final String KEY_SUCCESS = "success";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final String TAG = "GroupHttpCallService";
    private static final String KEY_HOST_ID = "Host-Id";
    private static final String KEY_USER_TYPE = "User-Type";


    /**
     * Blocks the calling thread until the response arrives. Unlike postInternal it also sends a
     * Host-Id header, using pddId or, when that is empty, KttAppInfo.getProxyNo(). Returns null if
     * the call throws, the status is not 2xx, or parsing fails.
     */
    @Override
    public JsonObject blockGetHistoryMessageCall(String identifier, String pddId, String path, String fullParams) {
        final String fullUrl = HttpConfig.getHost() + path;
        OkHttpClient client = RetrofitManager.getInstance().getClientBuilder().build();
        RequestBody body = RequestBody.create(JSON_TYPE, fullParams);
        Request.Builder builder = new Request.Builder().url(fullUrl).post(body);
        String userType = "9";
        if (!TextUtils.isEmpty(identifier)) {
            userType = GlobalConfig.get().getConfigByIdentifier(identifier).getHeaderUserType();
        }
        if (TextUtils.isEmpty(pddId)) {
            pddId = KttAppInfo.getProxyNo();
        }
        builder.addHeader(KEY_USER_TYPE, userType);
        builder.addHeader(KEY_HOST_ID, pddId);
        Log.i(TAG, "postInternal: userType:%s, hostId:%s", userType, pddId);
        Call call = client.newCall(builder.build());
        try {
            return parseResponse(call.execute());
        } catch (Throwable tr) {
            Log.printErrorStackTrace(TAG, "parseResponse", tr);
            return null;

        }

    }

    /**
     * The body is read before the status check; a non-2xx status or any exception while reading or
     * parsing gives null.
     */
    @Nullable
    private JsonObject parseResponse(Response response) {
        try {
            String result = response.body().string();
            if (response.isSuccessful()) {
                return parseResult(result);
            }
        } catch (Throwable throwable) {
            Log.printErrorStackTrace(TAG, "parseResponse", throwable);
        }
        return null;
    }

    @Override
    public void deleteGroupMemberHttpCall(String groupId, List<String> members, String fullUrl, ICallBack<Boolean> callback) {
        Log.i(TAG, "deleteGroupMemberHttpCall, gid:%s", groupId);
        GroupNetHelper.kickOutGroupMember(groupId, members, callback);
    }

    @Override
    public void syncHttpCall(String path, SyncDataFromRemote.SyncRequest params, ICallBack<JsonObject> callBack) {
        String host = HttpConfig.getHost();
        String jsonBody = GsonUtil.toJson(params);
        Log.i(TAG, "syncHttpCall: api:%s, host:%s, jsonBody:%s",
                path, host, jsonBody);
        SyncKeyList list = GsonUtil.fromJson(jsonBody, SyncKeyList.class);
        Log.i(TAG, "syncHttpCall: syncKeyList:%s", list);
        // Containing type 1 or 10 selects the _kttSingle_ config; any other set of types selects
        // _single_.
        if (list.hasSyncType(1L) || list.hasSyncType(10L)) {
            String identifier = "_kttSingle_";
            postInternal(identifier, host + path, jsonBody, callBack);
        } else {
            String identifier = "_single_";
            postInternal(identifier, host + path, jsonBody, callBack);
        }
    }

    @Nullable
    @Override
    public void groupHttpCall(String groupId, String fullUrl, ICallBack<GroupResponse.GroupInfoResponse> callback) {
        String uid = User.decodeToUid(groupId);
        if (TextUtils.isEmpty(uid)) {
            uid = groupId;
        }
        Log.i(TAG, "groupHttpCall,groupId:%s, gid:%s", groupId, uid);
        GroupNetHelper.queryGroupInfo(uid, fullUrl, callback);
    }

    @Nullable
    @Override
    public void groupMemberHttpCall(String groupId, String fullUrl, ICallBack<List<GroupResponse.GroupMemberResponse>> callBack) {
        String uid = User.decodeToUid(groupId);
        if (!TextUtils.isEmpty(uid)) {
            groupId = uid;
        }
        Log.i(TAG, "groupMemberHttpCall, gid:%s", groupId);
        GroupNetHelper.queryGroupMembers(groupId, fullUrl, callBack);
    }

    @Override
    public void quitGroupHttpCall(String groupId, String fullUrl, ICallBack<Boolean> callback) {
        Log.i(TAG, "quitGroupHttpCall, gid:%s", groupId);
        GroupNetHelper.quitGroup(groupId, callback);
    }

    @Override
    public void modifyGroupNameHttpCall(String groupId, String newName, String fullUrl, ICallBack<Boolean> callback) {
        Log.i(TAG, "modifyGroupNameHttpCall, gid:%s", groupId);
        GroupNetHelper.modifyGroupName(groupId, newName, callback);
    }

    @Override
    public void post(String identifier, String path, String fullParams, ICallBack<JsonObject> callback) {
        String host = HttpConfig.getHost();
        Log.i(TAG, "POST: identifier:%s, api:%s, host:%s, jsonBody:%s",
                identifier, path, host, fullParams);
        postInternal(identifier, host + path, fullParams, callback);
    }

    /**
     * A new OkHttpClient is built per request from the shared builder. Callbacks fire on OkHttp's
     * worker thread, so ICallBack implementations must switch threads themselves before touching
     * UI.
     */
    private void postInternal(String identifier, String fullUrl, String jsonBody, ICallBack<JsonObject> callback) {
        OkHttpClient client = RetrofitManager.getInstance().getClientBuilder().build();
        RequestBody body = RequestBody.create(JSON_TYPE, jsonBody);
        Request.Builder builder = new Request.Builder().url(fullUrl).post(body);
        String userType = "9";
        if (!TextUtils.isEmpty(identifier)) {
            userType = GlobalConfig.get().getConfigByIdentifier(identifier).getHeaderUserType();
        }
        builder.addHeader(KEY_USER_TYPE, userType);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.printErrorStackTrace(TAG, "POST", e);
                if (callback != null) {
                    Log.e(TAG, "POST, getMessage:%s", e.getMessage());
                    // Network failures pass only the exception message; every error path here
                    // passes null as the second argument.
                    callback.onError(e.getMessage(), null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so its text is kept and reused for
                // logging, parsing and error reporting; it is read even when callback is null.
                String result = response.body().string();
                Log.i(TAG, "POST, onResponse: url:%s, headers:%s, result:%s",
                        response.request().url(), response.request().headers(), result);
                if (callback != null) {
                    if (response.isSuccessful()) {
                        JsonObject parsed;
                        try {
                            // A parse failure becomes onError with the raw body rather than an
                            // exception thrown into OkHttp's dispatcher.
                            parsed = parseResult(result);
                        } catch (Throwable tr) {
                            Log.printErrorStackTrace(TAG, "POST", tr);
                            callback.onError(result, null);
                            return;
                        }
                        callback.onSuccess(parsed);
                    } else {
                        // Non-2xx responses hand the raw body text to onError.
                        callback.onError(result, null);
                    }
                }
            }
        });
    }

    /**
     * Example: {"id":1} becomes {"result":{"id":1}}, while {"success":true} or {"result":[]} is
     * returned as is.
     */
    private JsonObject parseResult(String result) {
        JsonObject json = JsonUtils2.fromJson(result, JsonObject.class);
        if (!json.has(KEY_RESULT) && !json.has(KEY_SUCCESS)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add(KEY_RESULT, json);
            json = jsonObject;
        }
        return json;
    }
}
