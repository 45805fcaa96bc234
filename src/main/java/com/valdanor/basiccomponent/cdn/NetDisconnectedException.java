package com.valdanor.basiccomponent.cdn;

import androidx.annotation.Nullable;

/**
 * 请求失败时设备没有网络连接；cause 为原来的异常。
 */
public class NetDisconnectedException extends Exception {
    public NetDisconnectedException(@Nullable Throwable cause) {
        super("network disconnected", cause);
    }
}
