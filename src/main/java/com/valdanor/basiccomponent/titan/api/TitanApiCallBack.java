package com.valdanor.basiccomponent.titan.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 长连接接口请求的结果。errorCode 为 {@link TitanApiErrorCode} 的值，response 只在收到回包时非空。
 */
public interface TitanApiCallBack {
    void onFailure(@NonNull TitanApiCall call, @NonNull Exception e);

    void onResponse(@NonNull TitanApiCall call, int errorCode, @Nullable TitanApiResponse response);
}
