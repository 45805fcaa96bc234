package com.valdanor.basiccomponent.titan.service;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.valdanor.basiccomponent.titan.aidl.GetDowngradeConfigInterface;
import com.valdanor.basiccomponent.titan.aidl.OnRefreshGroupInfoList;
import com.valdanor.basiccomponent.titan.aidl.TitanConnectionStatusChangeListener;
import com.valdanor.basiccomponent.titan.aidl.TitanCustomHeadersFilter;
import com.valdanor.basiccomponent.titan.aidl.TitanDowngradeConfig;
import com.valdanor.basiccomponent.titan.aidl.TitanMulticastMsgFilter;
import com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter;
import com.valdanor.basiccomponent.titan.aidl.TitanService;
import com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler;
import com.valdanor.basiccomponent.titan.api.ITitanApiIPCCallBack;
import com.valdanor.basiccomponent.titan.api.TitanApiErrorCode;
import com.valdanor.basiccomponent.titan.api.TitanApiRequest;
import com.valdanor.basiccomponent.titan.jni.C2Java;
import com.valdanor.basiccomponent.titan.jni.DataStructure.MulticastGroupInfo;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basiccomponent.titan.MultiConnectStatusListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The binder the long-link service hands to its clients. This build has no long-link engine
 * behind it (it is only created once the native library loads): it keeps each process's
 * registrations and answers every request with TITAN_NOT_CONNECTED, so callers fall back to HTTP.
 */
public class ServiceStub extends TitanService.Stub implements C2Java.ICallBack {
    private static final String TAG = "Titan.ServiceStub";

    private final Context context;
    private final Handler handler;
    private final AtomicLong nextReqId = new AtomicLong(1);
    private final Map<String, TitanPushMessageFilter> pushFilters = new ConcurrentHashMap<>();
    private final Map<String, TitanMulticastMsgFilter> multicastFilters = new ConcurrentHashMap<>();
    private final Map<String, TitanCustomHeadersFilter> headerFilters = new ConcurrentHashMap<>();
    private final Map<String, TitanConnectionStatusChangeListener> statusListeners = new ConcurrentHashMap<>();
    private final Map<String, MultiConnectStatusListener> multiStatusListeners = new ConcurrentHashMap<>();
    private final Map<String, TitanTaskInfoHandler> taskInfoHandlers = new ConcurrentHashMap<>();
    private volatile OnRefreshGroupInfoList onRefreshGroupInfoList;
    private volatile GetDowngradeConfigInterface getDowngradeConfigInterface;
    private volatile TitanDowngradeConfig downgradeConfig;

    public ServiceStub(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void registerPushMessageFilter(TitanPushMessageFilter filter, String processName) {
        if (filter != null && processName != null) {
            pushFilters.put(processName, filter);
        }
    }

    @Override
    public void unregisterPushMessageFilter(String processName) {
        if (processName != null) {
            pushFilters.remove(processName);
        }
    }

    @Override
    public void registerMultiMessageFilter(TitanMulticastMsgFilter filter, String processName) {
        if (filter != null && processName != null) {
            multicastFilters.put(processName, filter);
        }
    }

    @Override
    public void unregisterMultiMessageFilter(String processName) {
        if (processName != null) {
            multicastFilters.remove(processName);
        }
    }

    @Override
    public void registerCustomHeaderFilter(TitanCustomHeadersFilter filter, String processName) {
        if (filter != null && processName != null) {
            headerFilters.put(processName, filter);
        }
    }

    @Override
    public void unregisterCustomHeaderFilter(String processName) {
        if (processName != null) {
            headerFilters.remove(processName);
        }
    }

    @Override
    public void setOnRefreshGroupInfoList(OnRefreshGroupInfoList callback) {
        onRefreshGroupInfoList = callback;
    }

    @Override
    public void setGetDowngradeConfigInterface(GetDowngradeConfigInterface callback) {
        getDowngradeConfigInterface = callback;
    }

    @Override
    public void registerConnectionStatusChangeListener(TitanConnectionStatusChangeListener listener, String processName) {
        if (listener != null && processName != null) {
            statusListeners.put(processName, listener);
        }
    }

    @Override
    public void unregisterConnectionStatusChangeListener(String processName) {
        if (processName != null) {
            statusListeners.remove(processName);
        }
    }

    @Override
    public void registerMultiConnectStatusListener(MultiConnectStatusListener listener, String processName) {
        if (listener != null && processName != null) {
            multiStatusListeners.put(processName, listener);
        }
    }

    @Override
    public void unRegisterMultiConnectStatusListener(String processName) {
        if (processName != null) {
            multiStatusListeners.remove(processName);
        }
    }

    @Override
    public void registerTaskInfoHandler(TitanTaskInfoHandler taskInfoHandler, String processName) {
        if (taskInfoHandler != null && processName != null) {
            taskInfoHandlers.put(processName, taskInfoHandler);
        }
    }

    @Override
    public void makesureLongLinkConnected() {
        Logger.i(TAG, "makesureLongLinkConnected: no long-link engine");
    }

    @Override
    public void onAppInfoChange() {
    }

    @Override
    public void onChangeCustomHeaders(Map headers) {
    }

    @Override
    public void setForeground(int foreground) {
    }

    @Override
    public void setPushLogOpen(boolean open) {
    }

    @Override
    public void reportAppEvent(int eventType, int bizType, String msg) {
    }

    /**
     * Answers at once (on the service's handler) with TITAN_NOT_CONNECTED.
     */
    @Override
    public long startApi(final TitanApiRequest request, final ITitanApiIPCCallBack callback, String traceRootCode) {
        final long reqId = nextReqId.getAndIncrement();
        if (callback != null) {
            Runnable answer = new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onResponse(request, TitanApiErrorCode.TITAN_NOT_CONNECTED.getValue(), "", null, 0);
                    } catch (RemoteException e) {
                        Logger.w(TAG, "startApi callback failed: %s", e.toString());
                    }
                }
            };
            if (handler != null) {
                handler.post(answer);
            } else {
                answer.run();
            }
        }
        return reqId;
    }

    @Override
    public void cancelTask(long reqId) {
    }

    @Override
    public void SetDowngradeConfig(TitanDowngradeConfig config) {
        downgradeConfig = config;
    }

    @Override
    public String GetDowngradeKeyList() {
        return "";
    }

    @Override
    public void OnHostCnameChange(String host, String cname, boolean isHijackCName) {
    }

    @Override
    public void OnHostCnameMapChange(Map cnameMap, boolean isHijackCName) {
    }

    @Override
    public void OnSuspendWake(long suspendTime) {
    }

    @Override
    public void SetForceIpv6(boolean forceIpv6) {
    }

    @Override
    public void SetHostIpConfig(String host, int[] ports, String[] backupIps, boolean checkCdn) {
    }

    @Override
    public void SetHostDebugIpConfig(String host, int[] ports, String[] backupIps, boolean notUse) {
    }

    @Override
    public void SetMulticastGroupList(MulticastGroupInfo[] groups) {
    }

    @Override
    public void MulticastEnterGroup(int bizType, String groupId, boolean inUnSetList) {
    }

    @Override
    public void MulticastLeaveGroup(int bizType, String groupId) {
    }

    @Override
    public void confirmPush(int bizType, String msgId, String appSeq) {
    }
}
