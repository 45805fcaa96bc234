/*
 * Stand-in for the native long-link engine (libtitan) behind TitanLogic: the long-link server
 * commands the app's connections and is not rebuilt, nor is its engine. Every entry point does
 * nothing; TitanSoManager finds no engine to load, so the long link stays off and callers use HTTP.
 */
package com.valdanor.basiccomponent.titan.jni;

import android.content.Context;
import android.os.Handler;

import com.valdanor.basiccomponent.titan.jni.DataStructure.StGslbConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StHttpDnsConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StNovaSetupConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StShardInfo;

public final class TitanLogic {
    private TitanLogic() {
    }

    public static void RegisterNativeXlog(String xlogLibName, int logLevel) {
    }

    public static void init(Context context, Handler netThreadHandler) {
    }

    public static void Init(StNovaSetupConfig config) {
    }

    public static void initAndRegisterTitanAbAndConfig() {
    }

    public static void OnNetWorkChanged(boolean isNetConnected) {
    }

    public static void OnNetWorkChangeForNova() {
    }

    public static void OnForegroundForNova(boolean foreground) {
    }

    public static void OnDefaultShardInfoChange(StShardInfo shardInfo) {
    }

    public static void UpdateShardInfoList(StShardInfo[] shardInfos) {
    }

    public static void SetGslbConfig(StGslbConfig config) {
    }

    public static void SetHttpDnsConfig(StHttpDnsConfig config) {
    }

    public static void SetHostFilter(int type, String white, String black) {
    }

    public static void Stop() {
    }
}
