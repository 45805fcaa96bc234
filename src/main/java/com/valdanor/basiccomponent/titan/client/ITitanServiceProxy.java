package com.valdanor.basiccomponent.titan.client;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.valdanor.basiccomponent.titan.ConnectionStatusChangeListener;
import com.valdanor.basiccomponent.titan.aidl.TitanDowngradeConfig;
import com.valdanor.basiccomponent.titan.aidl.TitanNetworkConfig;
import com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler;
import com.valdanor.basiccomponent.titan.api.ITitanApiIPCCallBack;
import com.valdanor.basiccomponent.titan.api.TitanApiRequest;
import com.valdanor.basiccomponent.titan.api.exception.TitanApiException;
import com.valdanor.basiccomponent.titan.jni.DataStructure.ETitanAppEventType;
import com.valdanor.basiccomponent.titan.jni.DataStructure.MulticastGroupInfo;
import com.valdanor.basiccomponent.titan.push.ITitanPushMessageStatusListener;

import java.util.HashMap;
import java.util.List;

/**
 * What a process can ask of the long link.
 */
public interface ITitanServiceProxy {
    void init(@NonNull Context context, @NonNull TitanNetworkConfig netConfig, TitanDowngradeConfig downgradeConfig, String appPkg);

    void destroy();

    List<String> GetDowngradeKeyList();

    int getLonglinkStatus();

    boolean isConnected();

    void makesureLongLinkConnected();

    void onAppinfoChange();

    void onChangeCustomHeaders(HashMap<String, String> map);

    void registerConnectionStatusChangeListener(ConnectionStatusChangeListener listener);

    void unregisterConnectionStatusChangeListener(ConnectionStatusChangeListener listener);

    void registerTaskInfoHandler(@NonNull Pair<String, TitanTaskInfoHandler> taskInfoHandlerPair);

    void reportAppEvent(ETitanAppEventType eventType, int bizType, String msg);

    long startApi(TitanApiRequest req, ITitanApiIPCCallBack cb, String traceRootCode) throws TitanApiException;

    void setForeground(boolean isForeground);

    void setPushLogOpen(boolean open);

    boolean isPushLogOpen();

    void setTitanPushMessageStatusListener(ITitanPushMessageStatusListener messageStatusListener);

    void SetDowngradeConfig(TitanDowngradeConfig config);

    void OnHostCnameChange(String host, String cname, boolean isHijackCName);

    void OnHostCnameMapChange(HashMap<String, String> cnameMap, boolean isHijackCName);

    void OnSuspendWake(long nSuspendTime);

    void SetForceIpv6(boolean isForceIpv6);

    void SetHostIpConfig(String host, int[] ports, String[] backupIps, boolean bCheckCDN);

    void SetHostDebugIpConfig(String host, int[] ports, String[] backupIps, boolean bNot);

    void SetMulticastGroupList(MulticastGroupInfo[] multicastGroupInfos);

    void cancelTask(long reqId);

    void MulticastLeaveGroup(int bizType, String groupId);

    void MulticastEnterGroup(int bizType, String groupId, boolean inUnSetList);

    void confirmPush(int bizType, String msgId, String appSeq);

    Context getContext();

    void setIsMainProcess(boolean isMainProcess);
}
