/*
 * Defines the network calls the data SDK makes, as a GlobalService carrying the key
 * CHAT_SDK_HTTP_CALL_SERVICE. The caller passes the target url to every call. All calls but one
 * report results through an ICallBack.
 */
package com.valdanor.pinduoduo.datasdk.service;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GroupResponse;
import com.valdanor.pinduoduo.datasdk.sync.SyncDataFromRemote;
import com.valdanor.router.GlobalService;

import java.util.List;

public interface IHttpCallService extends GlobalService {
    String CHAT_SDK_HTTP_CALL_SERVICE = "chat_sdk_http_call_service";

    @Nullable
    void groupHttpCall(final String uniqueId, final String url , final ICallBack<GroupResponse.GroupInfoResponse> callBack);

    @Nullable
    void groupMemberHttpCall(final String uniqueId, final String url , final ICallBack<List<GroupResponse.GroupMemberResponse>> callBack);

    void syncHttpCall(final String url, final SyncDataFromRemote.SyncRequest request, final ICallBack<JsonObject> listener);

    /**
     * The only call that returns its JsonObject instead of using a callback, so the caller waits
     * until the result is ready.
     */
    JsonObject blockGetHistoryMessageCall(final String uniqueId, final String fromMessageId, final String toMessageId, String url);

    /**
     * General POST with a string body and a tag; the JSON reply goes to the callback.
     */
    void post(final String url, final String body, final String tag, ICallBack<JsonObject> jsonObjectICallBack);

    /**
     * The group calls report success as a Boolean through the callback.
     */
    void deleteGroupMemberHttpCall(final String uniqueId, final List<String> deleteUniqueIdList, final String url , final ICallBack<Boolean> callBack);

    void quitGroupHttpCall(final String uniqueId, final String url , final ICallBack<Boolean> callBack);

    void modifyGroupNameHttpCall(final String uniqueId, final String groupName, final String url , final ICallBack<Boolean> callBack);
}
