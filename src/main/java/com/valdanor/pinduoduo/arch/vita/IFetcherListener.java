package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 组件拉取结束的回调。默认的 {@link #onFetchEnd(FetchEndInfo)} 转给三参数的版本。
 */
public interface IFetcherListener {

    enum UpdateResult {
        NO_UPDATE, SUCCESS, FAIL
    }

    enum ResultType {
        SUCCESS,
        SUCCESS_ADV,
        NO_UPDATE_QPS,
        NO_UPDATE_API,
        EXCEPTION_PROTECTION,
        API_SENT_FAIL,
        APP_BACKGROUND,
        NO_NETWORK,
        API_RESULT_ERROR,
        NO_UPDATE_LOCAL_NULL,
        DOWNLOAD_CALLBACK_ERROR,
        PATCH_FAIL,
        ALL_RETRY_FAIL,
        BLACK_LIST,
        DOWNLOAD_HANDLE_ERROR,
        VERIFY_FAIL,
        DOWNGRADE_ERROR,
        LOCK_WRITE_FAIL,
        OTHER_EXCEPTION
    }

    /** 一次更新的结果类型与错误信息 */
    class ResultInfo {
        @NonNull
        public final ResultType resultType;
        @Nullable
        public final String errorMsg;

        public ResultInfo(@NonNull ResultType resultType, @Nullable String errorMsg) {
            this.resultType = resultType;
            this.errorMsg = errorMsg;
        }

        @NonNull
        @Override
        public String toString() {
            return "ResultInfo{" + resultType + ", " + errorMsg + '}';
        }
    }

    /** 一个组件拉取结束时的全部信息，耗时为毫秒 */
    class FetchEndInfo {
        @NonNull
        public final String compId;
        @NonNull
        public final UpdateResult updateResult;
        @Nullable
        public final String errorMsg;
        @Nullable
        public final ResultType resultType;
        public final long updateCostTime;
        public final long downloadCostTime;

        public FetchEndInfo(@NonNull String compId, @NonNull UpdateResult updateResult, @Nullable String errorMsg,
                            @Nullable ResultType resultType, long updateCostTime, long downloadCostTime) {
            this.compId = compId;
            this.updateResult = updateResult;
            this.errorMsg = errorMsg;
            this.resultType = resultType;
            this.updateCostTime = updateCostTime;
            this.downloadCostTime = downloadCostTime;
        }

        @NonNull
        @Override
        public String toString() {
            return "FetchEndInfo{compId=" + compId + ", updateResult=" + updateResult + ", resultType=" + resultType
                    + ", errorMsg=" + errorMsg + ", updateCost=" + updateCostTime + ", downloadCost=" + downloadCostTime + '}';
        }
    }

    void onFetchEnd(@NonNull String compId, @NonNull UpdateResult updateResult, @Nullable String errorMsg);

    default void onFetchEnd(@NonNull FetchEndInfo endInfo) {
        onFetchEnd(endInfo.compId, endInfo.updateResult, endInfo.errorMsg);
    }
}
