/*
 * Gathers component ids, an optional listener, an immediate flag, a business type and a
 * background-download flag through chained setters that can be called in any order. fetch then
 * packs them into one FetchRequestInfo and passes it to the module provider's download listener
 * through onComponentUpdated. The VitaFetchReq that fetch returns is a new empty object on every
 * path; the request travels only through the listener.
 */
package com.valdanor.pinduoduo.arch.vita;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.FetchRequestInfo;
import com.valdanor.pinduoduo.arch.vita.model.VitaFetchReq;
import com.valdanor.pinduoduo.arch.vita.module.VitaDownloadListener;

import java.util.ArrayList;
import java.util.List;

import app.util2.EmptyChecks;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class VitaFetchBuilder {
    private static final String TAG = "Vita.VitaFetchBuilder";

    @NonNull
    private final List<String> compIds = new ArrayList<>();
    @Nullable
    private IFetcherListener listener = null;
    private boolean immediate = false;

    //业务标识
    private String bizType = null;
    //是否允许后台下载
    private boolean allowBackgroundDownload = false;

    /**
     * 设置组件名
     */
    @NonNull
    public VitaFetchBuilder compId(@NonNull String compId) {
        compIds.add(compId);
        return this;
    }

    /**
     * 设置组件名列表
     */
    @NonNull
    public VitaFetchBuilder compIdList(@NonNull List<String> compIdList) {
        // An empty list is skipped, so the ids added so far stay as they are.
        if (!EmptyChecks.isCollectionEmpty(compIdList)) {
            compIds.addAll(compIdList);
        }
        return this;
    }

    /**
     * 设置请求监听器
     */
    @NonNull
    public VitaFetchBuilder listener(@Nullable IFetcherListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置请求是否为立即请求模式
     */
    @NonNull
    public VitaFetchBuilder immediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    /**
     * 组件拉取动作的来源动作 不允许为空
     */
    @NonNull
    public VitaFetchBuilder bizType(@NonNull String bizType) {
        this.bizType = bizType;
        return this;
    }

    /**
     * 是否允许后台下载
     */
    @NonNull
    public VitaFetchBuilder allowBackgroundDownload(boolean allowBackgroundDownload) {
        this.allowBackgroundDownload = allowBackgroundDownload;
        return this;
    }

    /**
     * 发起组件拉取请求
     */
    @NonNull
    public VitaFetchReq fetch() {
        VitaFetchReq fetchReq = new VitaFetchReq();
        // With no ids, nothing reaches the download listener and only the empty request comes
        // back.
        if (compIds.isEmpty()) {
            Logger.w(TAG, "compIdList is EMPTY!");
            return fetchReq;
        }

        // In release builds a missing bizType only logs a warning, and the request still goes out
        // with that empty value. Debug builds throw here instead, so nothing is sent.
        if (TextUtils.isEmpty(bizType)) {
            Logger.w(TAG, "bizType could NOT be empty when fetch component!");
            if (VitaContext.isDebug()) {
                throw new RuntimeException("bizType could NOT be empty, please invoke bizType() to show what biz you are.");
            }
        }

        VitaDownloadListener downloadListener = VitaContext.getModuleProvider().downloadListener();
        // The timestamp records when fetch ran. The fourth argument is 8 when immediate is set and
        // 2 otherwise.
        FetchRequestInfo fetchRequestInfo = new FetchRequestInfo(listener, immediate, System.currentTimeMillis(), immediate ? 8 : 2,
                compIds, allowBackgroundDownload, bizType);
        downloadListener.onComponentUpdated(fetchRequestInfo);

        return fetchReq;
    }
}
