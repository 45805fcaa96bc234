package com.valdanor.basiccomponent.titan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.api.TitanApiErrorCode;
import com.valdanor.basiccomponent.titan.api.exception.InvalidParamException;
import com.valdanor.basiccomponent.titan.api.exception.TitanApiException;
import com.valdanor.basiccomponent.titan.api.exception.TitanServiceNotReadyException;

public final class TitanUtil {

    private TitanUtil() {
    }

    public static boolean isDebugBuild(@Nullable Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 长连接服务报来的状态即客户端使用的状态（51、52 为已连接）。
     */
    public static int parseConnectStatus(int status) {
        return status;
    }

    public static int titanApiExceptionToErrorCode(@Nullable TitanApiException e) {
        if (e instanceof InvalidParamException) {
            return TitanApiErrorCode.TITAN_INVALID_PARAM.getValue();
        }
        if (e instanceof TitanServiceNotReadyException) {
            return TitanApiErrorCode.TITAN_NOT_CONNECTED.getValue();
        }
        return TitanApiErrorCode.TITAN_INTERNAL_EXCEPTION.getValue();
    }
}
