/*
 * Serves a cross-process fetch call. invoke casts the incoming argument to a FetchReqParcel and
 * hands the rebuilt request to MetaInfoDataCenter. Its asynchronous answer is wrapped into a
 * FetchResultParcel together with the result code and passed to the callback.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc;

import androidx.annotation.Nullable;

import cc.dorteza.sylador.annotation.Singleton;
import cc.dorteza.sylador.i_2;
import cc.dorteza.sylador.l_2;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.client.FetchResp;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.MetaInfoDataCenter;

import java.util.Arrays;

@Singleton
public class MetaInfoFetchDelegate implements i_2 {
    private static final String logTag = "Vita.PullPush.IPCAsyncMetaInfoFetchDelegate";

    @Override
    public void invoke(@Nullable Object args, l_2 callback) {
        fetchMetaInfo((FetchReqParcel) args, callback);
    }

    public void fetchMetaInfo(@Nullable FetchReqParcel fetchReqParcel, l_2<FetchResultParcel> callback) {
        // A null request or callback ends the call silently, so the caller never gets a reply.
        if (fetchReqParcel == null) return;
        if (callback == null) return;
        VitaManager.get();

        MetaInfoDataCenter.getInstance().fetchComponents(fetchReqParcel.getFetchReq(), (code, fetchResp) -> {
            MetaInfoFetchDelegate.dispatchResult(callback, code, fetchResp);
        });
    }

    private static void dispatchResult(l_2 callback, int code, FetchResp fetchResp) {
        // resultCode is set after construction because the FetchResp-based constructor leaves it
        // at -2.
        FetchResultParcel parcel = new FetchResultParcel(fetchResp);
        parcel.resultCode = code;
        Logger.i(logTag, "fetchList, code : %s, info : %s", code, Arrays.toString(fetchResp.getLatestComponents().toArray()));
        callback.b(parcel);
    }
}
