/*
 * Keeps one fetch call's listener, options, requested component ids and caller biz type, along
 * with public timing, size and retry fields for the code that processes the request. At
 * construction it also records, for each non-empty component id, whether that id is at its default
 * version. isFirstUpdate later answers from that snapshot.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fetch接口内的信息，会持有回调和原始传入的数据。
 */
public class FetchRequestInfo {

    private static final String TAG = "Vita.FetchRequestInfo";

    public IFetcherListener listener;

    public boolean immediate;

    public long timestamp;


    public long startTime = 0;

    public long endTime = 0;

    public long timeoutMillis = 0;

    public long dataSize = 0;

    public long costTime = 0;

    public long lastUpdateTime = 0;

    public long deadlineTime = 0;
    
    public boolean forceUpdate = false;

    public boolean retryable = false;

    public boolean silentMode = false;

    public String source = "";

    public int priority;

    public boolean allowDegrade = false;

    public boolean backgroundAllowed;



    /**
     * 组件id列表
     */
    @NonNull
    private final List<String> compIds;

    /**
     * key:compId
     * value:是否第一次
     */
    private final Map<String, Boolean> firstUpdateMap = new HashMap<>();


    /**
     * 业务传入的bizType
     */
    @Nullable
    private final String bizType;

    /**
     * immediate is unboxed into a primitive field, so it must not be null; compIds is stored as
     * passed, not copied.
     */
    public FetchRequestInfo(IFetcherListener listener, Boolean immediate, long timestamp, int priority, @NonNull List<String> compIds, boolean allowBackground, @Nullable String bizType) {
        this.listener = listener;
        this.immediate = immediate;
        this.timestamp = timestamp;
        this.priority = priority;
        this.backgroundAllowed = allowBackground;
        this.compIds = compIds;
        this.bizType = bizType;
        setFirstUpdateMap(compIds);
    }


    private void setFirstUpdateMap(List<String> compIds) {
        if (compIds != null && !compIds.isEmpty()) {
            for (String compId : compIds) {
                if (TextUtils.isEmpty(compId)) {
                    Logger.w(TAG, "setFirstUpdateMap compId is empty");
                    continue;
                }
                // The default-version result is taken once, here, and later changes to the
                // component are not reflected. An id listed twice just overwrites its own entry.
                firstUpdateMap.put(compId, VitaUtils.isDefaultVersion(compId));
            }
        } else {
            Logger.w(TAG, "setFirstUpdateMap compIds: %s", compIds);
        }
    }

    /**
     * 判断是否是第一次更新。
     */
    public boolean isFirstUpdate(String compId) {
        Boolean isFirst = firstUpdateMap.get(compId);
        // Ids never recorded give false: empty ones skipped above and ids outside compIds both
        // fall in this case. A stored false also gives false.
        return isFirst != null && isFirst;
    }

    /**
     * @return 原始业务设置的biztype
     */
    public @Nullable
    String getBizType() {
        return bizType;
    }

    public @NonNull
    List<String> getCompIds() {
        return compIds;
    }
}
