package com.valdanor.basiccomponent.titan;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * 一次建连过程的明细，由长连接服务交给 {@link ITitanAppDelegate.IBizFuncDelegate#onConnectDetailReport} 上报。
 */
public class ConnectDetailModel {
    @NonNull
    public HashMap<String, String> tags = new HashMap<>();
    @NonNull
    public HashMap<String, Long> values = new HashMap<>();
}
