package com.valdanor.basiccomponent.titan.jni;

import android.content.Context;
import android.os.Handler;

import com.valdanor.basiccomponent.titan.jni.DataStructure.StGslbConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StHttpDnsConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StNovaSetupConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StShardInfo;

/**
 * Entry points of the native long-link engine (libtitan). Callers reach them only after
 * TitanSoManager has loaded the library.
 */
public final class TitanLogic {
    private TitanLogic() {
    }

    public static native void RegisterNativeXlog(String xlogLibName, int logLevel);

    public static native void init(Context context, Handler netThreadHandler);

    public static native void Init(StNovaSetupConfig config);

    public static native void initAndRegisterTitanAbAndConfig();

    public static native void OnNetWorkChanged(boolean isNetConnected);

    public static native void OnNetWorkChangeForNova();

    public static native void OnForegroundForNova(boolean foreground);

    public static native void OnDefaultShardInfoChange(StShardInfo shardInfo);

    public static native void UpdateShardInfoList(StShardInfo[] shardInfos);

    public static native void SetGslbConfig(StGslbConfig config);

    public static native void SetHttpDnsConfig(StHttpDnsConfig config);

    public static native void SetHostFilter(int type, String white, String black);

    public static native void Stop();
}
