/*
 * Serves a cross-process query call. invoke casts the argument to a QueryReqParcel, and
 * MetaInfoDataCenter answers the query asynchronously. The answer is wrapped in a
 * QueryResultParcel carrying the result code and passed to the callback.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc;

import androidx.annotation.Nullable;

import cc.dorteza.sylador.annotation.Singleton;
import cc.dorteza.sylador.i_2;
import cc.dorteza.sylador.l_2;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.client.QueryResp;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.MetaInfoDataCenter;

import java.util.Arrays;

@Singleton
public class MetaInfoQueryDelegate implements i_2 {
    private static final String logTag = "Vita.PullPush.IPCAsyncMetaInfoQueryDelegate";

    @Override
    public void invoke(@Nullable Object args, l_2 callback) {
        queryMetaInfo((QueryReqParcel) args, callback);
    }

    public void queryMetaInfo(@Nullable QueryReqParcel queryReqParcel, l_2<QueryResultParcel> callback) {
        // A null request or callback returns without a reply, so the caller's callback is never
        // invoked.
        if (queryReqParcel == null) return;
        if (callback == null) return;
        VitaManager.get();

        MetaInfoDataCenter.getInstance().queryComponents(queryReqParcel.getQueryReq(), (code, queryResp) -> {
            MetaInfoQueryDelegate.dispatchResult(callback, code, queryResp);
        });
    }

    private static void dispatchResult(l_2 callback, int code, QueryResp queryResp) {
        // The constructor copies the components and abandon list from the response but leaves
        // resultCode at -2, so the code is set here before logging and delivery.
        QueryResultParcel parcel = new QueryResultParcel(queryResp);
        parcel.resultCode = code;
        Logger.i(logTag, "getAutoUpgradeList, code : %s, info : %s", code, Arrays.toString(queryResp.getLatestComponents().toArray()));
        callback.b(parcel);
    }
}
