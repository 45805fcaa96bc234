/*
 * Callback contract for component updates: onUpdateFinished reports one component's outcome as an
 * UpdateResult with an optional message.
 */
package com.valdanor.pinduoduo.effect.foundation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IFetcherListener {
    /**
     * The coarse outcome that VitaImpl's fetch listener maps onto. Any result other than success
     * or no-update becomes FAIL.
     */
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

    void onUpdateFinished(@NonNull String componentId, @NonNull UpdateResult result, @Nullable String msg);
}
