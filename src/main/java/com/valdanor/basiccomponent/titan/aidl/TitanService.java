package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.Map;
import com.valdanor.basiccomponent.titan.api.ITitanApiIPCCallBack;
import com.valdanor.basiccomponent.titan.api.TitanApiRequest;
import com.valdanor.basiccomponent.titan.jni.DataStructure.MulticastGroupInfo;
import com.valdanor.pinduoduo.basiccomponent.titan.MultiConnectStatusListener;

/**
 * The long-link service: connection control, filters and listeners of each process, tasks and push confirmation.
 * Binder interface between the app and the long-link process; only same-process binders are
 * resolved, the long-link process itself is not part of this build.
 */
public interface TitanService extends IInterface {
    void registerPushMessageFilter(TitanPushMessageFilter filter, String processName) throws RemoteException;

    void unregisterPushMessageFilter(String processName) throws RemoteException;

    void registerMultiMessageFilter(TitanMulticastMsgFilter filter, String processName) throws RemoteException;

    void unregisterMultiMessageFilter(String processName) throws RemoteException;

    void registerCustomHeaderFilter(TitanCustomHeadersFilter filter, String processName) throws RemoteException;

    void unregisterCustomHeaderFilter(String processName) throws RemoteException;

    void setOnRefreshGroupInfoList(OnRefreshGroupInfoList callback) throws RemoteException;

    void setGetDowngradeConfigInterface(GetDowngradeConfigInterface callback) throws RemoteException;

    void registerConnectionStatusChangeListener(TitanConnectionStatusChangeListener listener, String processName) throws RemoteException;

    void unregisterConnectionStatusChangeListener(String processName) throws RemoteException;

    void registerMultiConnectStatusListener(MultiConnectStatusListener listener, String processName) throws RemoteException;

    void unRegisterMultiConnectStatusListener(String processName) throws RemoteException;

    void registerTaskInfoHandler(TitanTaskInfoHandler handler, String processName) throws RemoteException;

    void makesureLongLinkConnected() throws RemoteException;

    void onAppInfoChange() throws RemoteException;

    void onChangeCustomHeaders(Map headers) throws RemoteException;

    void setForeground(int foreground) throws RemoteException;

    void setPushLogOpen(boolean open) throws RemoteException;

    void reportAppEvent(int eventType, int bizType, String msg) throws RemoteException;

    long startApi(TitanApiRequest request, ITitanApiIPCCallBack callback, String traceRootCode) throws RemoteException;

    void cancelTask(long reqId) throws RemoteException;

    void SetDowngradeConfig(TitanDowngradeConfig config) throws RemoteException;

    String GetDowngradeKeyList() throws RemoteException;

    void OnHostCnameChange(String host, String cname, boolean isHijackCName) throws RemoteException;

    void OnHostCnameMapChange(Map cnameMap, boolean isHijackCName) throws RemoteException;

    void OnSuspendWake(long suspendTime) throws RemoteException;

    void SetForceIpv6(boolean forceIpv6) throws RemoteException;

    void SetHostIpConfig(String host, int[] ports, String[] backupIps, boolean checkCdn) throws RemoteException;

    void SetHostDebugIpConfig(String host, int[] ports, String[] backupIps, boolean notUse) throws RemoteException;

    void SetMulticastGroupList(MulticastGroupInfo[] groups) throws RemoteException;

    void MulticastEnterGroup(int bizType, String groupId, boolean inUnSetList) throws RemoteException;

    void MulticastLeaveGroup(int bizType, String groupId) throws RemoteException;

    void confirmPush(int bizType, String msgId, String appSeq) throws RemoteException;

    abstract class Stub extends Binder implements TitanService {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.TitanService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TitanService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof TitanService ? (TitanService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
