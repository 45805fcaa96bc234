/*
 * Keeps one process-wide client for a network service that runs behind an Android bound-service
 * connection, and forwards the app's calls to it over AIDL. init loads the native library,
 * installs the default delegate and starts binding. onServiceConnected then registers this
 * object's callback stubs and replays state cached while unbound: custom headers, foreground flag,
 * app-info change, task-info handler, push-log flag, downgrade config and the multicast group
 * list. Most public methods call relateService when the binder is null, and relateService allows
 * at most one bind attempt per 60 seconds. Multicast enter/leave and group-list sync run in order
 * on a single background handler thread. Work tied to group tracking, foreground state, the header
 * filter and the downgrade config runs only when isMainProcess is set.
 */
package com.valdanor.basiccomponent.titan.client;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanor.basiccomponent.titan.ConnectionInfoChangeListener;
import com.valdanor.basiccomponent.titan.ConnectionStatusChangeListener;
import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.aidl.GetDowngradeConfigInterface;
import com.valdanor.basiccomponent.titan.aidl.OnRefreshGroupInfoList;
import com.valdanor.basiccomponent.titan.aidl.TaskWrapper;
import com.valdanor.basiccomponent.titan.aidl.TitanConnectionStatusChangeListener;
import com.valdanor.basiccomponent.titan.aidl.TitanCustomHeadersFilter;
import com.valdanor.basiccomponent.titan.aidl.TitanDowngradeConfig;
import com.valdanor.basiccomponent.titan.aidl.TitanMulticastMsgFilter;
import com.valdanor.basiccomponent.titan.aidl.TitanNetworkConfig;
import com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter;
import com.valdanor.basiccomponent.titan.aidl.TitanService;
import com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler;
import com.valdanor.basiccomponent.titan.api.ITitanApiIPCCallBack;
import com.valdanor.basiccomponent.titan.api.TitanApiRequest;
import com.valdanor.basiccomponent.titan.api.exception.InvalidParamException;
import com.valdanor.basiccomponent.titan.api.exception.TitanApiException;
import com.valdanor.basiccomponent.titan.api.exception.TitanServiceNotReadyException;
import com.valdanor.basiccomponent.titan.api.exception.TitanServiceRemoteExeption;
import com.valdanor.basiccomponent.titan.customheader.TitanCustomHeaderDispather;
import com.valdanor.basiccomponent.titan.internal.TitanClientCacheInfo;
import com.valdanor.basiccomponent.titan.internal.TitanSoManager;
import com.valdanor.basiccomponent.titan.jni.DataStructure.ETitanAppEventType;
import com.valdanor.basiccomponent.titan.jni.DataStructure.MulticastGroupInfo;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StNovaSetupConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StShardInfo;
import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanMulticastMsg;
import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanPushBizInfo;
import com.valdanor.basiccomponent.titan.multicast.TitanMulticastDispatcher;
import com.valdanor.basiccomponent.titan.profiler.LongLinkBackGroundStatusMonitor;
import com.valdanor.basiccomponent.titan.push.ITitanPushMessageStatusListener;
import com.valdanor.basiccomponent.titan.push.TitanPushDispatcher;
import com.valdanor.basiccomponent.titan.status.TitanMultiConnectStatusDispather;
import com.valdanor.basiccomponent.titan.util.TitanUtil;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.pinduoduo.basiccomponent.titan.MultiConnectStatusListener;

import app.tracker.TrackerHolder;
import nova.NovaDelegate;
import nova.NovaWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Acts as its own ServiceConnection: relateService passes this to bindService, so the binder
 * arrives in onServiceConnected and loss of it arrives in onServiceDisconnected.
 */
public class TitanServiceRemoteProxy implements ITitanServiceProxy, ServiceConnection {

    private static final String TAG = "TitanServiceRemoteProxy";
    /**
     * init always binds to this class name inside the caller's own package, so the bound service
     * lives in the same app.
     */
    private static final String SERVICE_DEFAULT_CLASSNAME = "com.valdanor.basiccomponent.titan.service.ServiceNative";

    /**
     * Group id passed to reportWithCounters when onServiceConnected is slow; it tags that timing
     * report only.
     */
    private static final long CMTV_GROUPID_FOR_FUNC_COST = 10331;

    private String gPackageName;
    private String gClassName;
    @Nullable
    private Context gContext;

    private TitanNetworkConfig netConfig;
    private TitanDowngradeConfig downgradeConfig;
    /**
     * Maps bizType to (groupId to the inUnSetList flag given on enter). Entries are added only in
     * the main process after a successful remote enter and removed after a successful leave;
     * convertHashMap2MulticastGroupInfos turns this map into the list sent back to the service.
     */
    private HashMap<Integer, HashMap<String, Boolean>> groupInfos = new HashMap<>();
    /**
     * Starts at -1 and becomes 1 on the first onAppinfoChange; from then on every
     * onServiceConnected replays onAppInfoChange to the new binder.
     */
    private int appInfoChangeStaus = -1;// -1: not set
    /**
     * Holds the last IllegalStateException from a bind attempt, kept only while the new
     * bind-control switch is on; setForeground(true) uses it to lift the 60-second bind throttle.
     */
    @Nullable
    private IllegalStateException bindStateException = null;

    /**
     * Guards only the lazy creation of workHandler.
     */
    private final Object workHandlerlock = new Object();
    private String gCurrentProcName = "";
    /**
     * Remote binder, null until onServiceConnected succeeds; it is set back to null on disconnect,
     * on destroy and when connection setup throws. Most calls test it to decide between forwarding
     * and starting a bind.
     */
    private TitanService service = null;
    private boolean isMainProcess = false;
    @Nullable
    private Handler workHandler = null;
    private Map<Integer, TaskWrapper> taskWrapperMap = new ConcurrentHashMap<>();
    /**
     * Accumulated custom headers; keys are only added or overwritten, never removed, and the whole
     * map is sent on every change and on every connect.
     */
    private ConcurrentHashMap<String, String> customHeader = new ConcurrentHashMap<>();
    private int[] debugPorts;
    private String debugIP = "";
    /**
     * Last value given to setForeground, replayed to the service on connect in the main process.
     */
    private boolean mIsForeground = false;
    private List<ConnectionStatusChangeListener> connectionStatusChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Wall-clock time of the last counted bind attempt; relateService refuses another attempt
     * until more than 60000 ms have passed. Zero means the next attempt is allowed at once.
     */
    private long relateTimestamp = 0;
    /**
     * -1 until the first onConnectionChange callback, then the value returned by
     * TitanUtil.parseConnectStatus.
     */
    private int connectStatus = -1;
    /**
     * Set by init only after the native library loads, and relateService does nothing while it is
     * false, so no bind can happen before that.
     */
    private boolean hasInit = false;
    private boolean pushLogOpen = false;
    /**
     * Starts as PLACE_HOLDER rather than null, so confirmPush and onRecvNew call it without a null
     * check.
     */
    private ITitanPushMessageStatusListener messageStatusListener = ITitanPushMessageStatusListener.PLACE_HOLDER;
    /**
     * Volatile because it is written by callers and read in onServiceConnected on the binder
     * callback path. It is kept so each new connection registers the handler again, with first as
     * the name argument and second as the handler.
     */
    private volatile Pair<String, TitanTaskInfoHandler> taskInfoHandlerPair;

    /**
     * Private so that the only instance is SingletonHolder.INSTANCE.
     */
    private TitanServiceRemoteProxy() {
    }

    /**
     * Holder-class idiom: INSTANCE is created when SingletonHolder is first loaded, which happens
     * on the first call here.
     */
    public static final TitanServiceRemoteProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs only from the work-handler task posted by onServiceConnected in the main process. It
     * pushes the cached config when one exists, and a failing remote call is only logged, not
     * reported through reportError.
     */
    private void doSetDowngradeConfig() {
        Logger.i(TAG, "onServiceConnected downgradeConfig:%s", (downgradeConfig != null ? downgradeConfig.toString() : "null"));
        if (downgradeConfig != null) {
            try {
                service.SetDowngradeConfig(downgradeConfig);
            } catch (Exception e) {
                Logger.e(TAG, "onServiceConnected  exception::%s", e.getMessage());
            }
        }
    }

    /**
     * Double-checked creation: the unsynchronized test skips the lock once the handler exists, and
     * the second test inside the lock stops two threads from each starting a thread. Every later
     * call returns the same handler.
     */
    @NonNull
    private Handler getWorkHandler() {
        if (workHandler == null) {
            synchronized (workHandlerlock) {
                if (workHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("Network#TitanProxy_worker_handler_thread");
                    handlerThread.start();
                    workHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return workHandler;

    }

    /**
     * Formats parallel arrays as key=value pairs, each followed by a semicolon; keys {"a","b"}
     * with values {true,false} give "a=true;b=false;". Null or mismatched arrays yield a fixed
     * message instead of throwing.
     */
    private static String makeKvString(String[] keys, boolean[] values) {
        if (keys == null && values == null) {
            return "null kv";
        }

        if (keys == null || values == null) {
            return "key or values null";
        }

        if (keys.length != values.length) {
            return "kv size mismatch";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            stringBuilder.append(keys[i]).append("=").append(values[i]).append(";");
        }

        return stringBuilder.toString();
    }

    /**
     * A groupId already recorded keeps its first needSync flag; a second enter for the same
     * bizType and groupId only logs. A null groupId is ignored, so the map never holds null keys
     * from here.
     */
    private void recordGroupInfo(int bizType, String groupId, boolean needSync) {
        if (groupId == null) {
            Logger.i(TAG, "groupId is null");
            return;
        }
        HashMap<String, Boolean> subGroups = groupInfos.get(bizType);
        if (subGroups == null) {
            subGroups = new HashMap<>();
            groupInfos.put(bizType, subGroups);
        }
        if (!subGroups.containsKey(groupId)) {
            subGroups.put(groupId, needSync);
        } else {
            Logger.i(TAG, "has contain bizType:%d  groupId:%s", bizType, groupId);
        }
        Logger.i(TAG, "record:currentGroupInfos:" + groupInfos.toString());

    }

    /**
     * No-op before init has loaded the library or while already bound. With the flow-control
     * switch on, the timestamp is stamped before trying, so even a failed bind blocks retries for
     * 60 s. With it off, the stamp is set only on success, so a failed bind can be retried on the
     * next call. Example: with the switch on and an attempt at t=0, a call at t=60000 ms is
     * refused and one at t=60001 ms proceeds.
     */
    private void relateService() {

        if (!hasInit) {
            return;
        }
        if (service == null) {
            boolean flowControl = AbTest.instance().isFlowControl("ab_enalbe_use_new_titan_bind_control_64800", false);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - relateTimestamp > 60000) {
                try {
                    if (flowControl) {
                        relateTimestamp = System.currentTimeMillis();
                    }
                    Logger.d(TAG, "try to bind remote titan service, packageName: %s, className: %s", gPackageName, gClassName);
                    // startService runs before bindService, so the service is also started and not
                    // only bound; destroy undoes both with unbindService and stopService.
                    Intent intent = new Intent().setClassName(gPackageName, gClassName);
                    gContext.startService(intent);
                    // Taken from the uptime clock just before binding and handed to
                    // onRelateService, separate from the wall-clock relateTimestamp.
                    long bindServiceTime = SystemClock.uptimeMillis();
                    boolean isBindSuccess = gContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
                    if (!isBindSuccess) {
                        Logger.e(TAG, "remote titan service bind failed,newLogic:%s", flowControl);
                    } else {
                        if (!flowControl) {
                            relateTimestamp = System.currentTimeMillis();
                        }
                        Titan.getAppDelegate().getBizFuncDelegate().onRelateService(bindServiceTime);
                        Logger.i(TAG, "remote titan service bind success, timestamp:%d,newLogic:%s", relateTimestamp, flowControl);
                    }
                    // Any attempt that does not throw clears the stored exception, even when
                    // bindService returned false.
                    if (flowControl) {
                        bindStateException = null;
                    }
                } catch (IllegalStateException e) {
                    if (flowControl) {
                        bindStateException = e;
                    }
                    Logger.e(TAG, "releate service IllegalStateException, e:%s", Log.getStackTraceString(e));
                } catch (Exception e) {
                    Logger.e(TAG, "releate service exception, e:%s", Log.getStackTraceString(e));
                }
            } else {
                Logger.i(TAG, "bindService too fast.");
            }
        }
    }

    /**
     * Shared error report with a fixed module and error code; most remote-call failures in this
     * class pass their stack trace here and also log it.
     */
    private void reportError(@NonNull String errorMsg) {
        TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder()
                .setModule(30097)
                .setErrorCode(3)
                .setErrorMsg(errorMsg)
                .build());
    }

    /**
     * The scene value is only logged: 1 comes from the service's refresh callback and 2 from
     * onServiceConnected.
     */
    private void toSetMulticastGroupList(int scene) {
        SetMulticastGroupList(convertHashMap2MulticastGroupInfos());
        Logger.i(TAG, "scene:%d", scene);
    }

    /**
     * Drops a bizType entry once its last group leaves, so convertHashMap2MulticastGroupInfos
     * never walks an empty inner map. Unknown bizType or null groupId leaves the map unchanged.
     */
    private void unRecordGroupInfo(int bizType, String groupId) {
        if (groupInfos.containsKey(bizType)) {
            HashMap<String, Boolean> subGroups = groupInfos.get(bizType);
            if (subGroups != null && groupId != null) {
                subGroups.remove(groupId);
                if (subGroups.isEmpty()) {
                    groupInfos.remove(bizType);
                }
                Logger.i(TAG, "unrecord:currentGroupInfos:" + groupInfos.toString());

            }

        }

    }

    /**
     * Acts only while bound. unbindService and stopService sit outside the try, so they still run
     * when an unregister call throws. Clearing service afterwards makes the next forwarding call
     * start a fresh bind, subject to the throttle.
     */
    @Override
    public void destroy() {
        if (service != null) {
            try {
                service.unregisterPushMessageFilter(gCurrentProcName);
                service.unregisterMultiMessageFilter(gCurrentProcName);
                service.unregisterCustomHeaderFilter(gCurrentProcName);
                if (isMainProcess) {
                    Logger.i(TAG, "setOnRefreshGroupInfoList:destroy:null");
                    service.setOnRefreshGroupInfoList(null);
                }
            } catch (Exception e) {
                String errorMsg = "destroy Exception:" + Log.getStackTraceString(e);
                reportError(errorMsg);
                Logger.e(TAG, errorMsg);
            }
            gContext.unbindService(this);
            Intent intent = new Intent().setClassName(gPackageName, gClassName);
            gContext.stopService(intent);

            service = null;
        }
        Logger.i(TAG, "proxy destroy performed");
    }

    /**
     * Returns null in four cases: unbound (a bind is started), an empty reply, a remote failure,
     * or JSON that Gson cannot parse. Otherwise a reply such as ["a","b"] becomes the list [a, b].
     */
    @Override
    public List<String> GetDowngradeKeyList() {
        Logger.i(TAG, "GetDowngradeKeyList");
        try {
            if (service == null) {
                relateService();
                return null;
            }
            String result = service.GetDowngradeKeyList();

            if (TextUtils.isEmpty(result)) {
                Logger.w(TAG, "GetDowngradeKeyList %s", result);
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(result, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            String errorMsg = "GetDowngradeKeyList Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
            return null;
        }

    }

    /**
     * Returns the fixed value 6 while unbound and starts a bind; once bound it returns the last
     * parsed status, which is -1 if no callback has arrived yet.
     */
    @Override
    public int getLonglinkStatus() {
        if (service == null) {
            relateService();
            return 6;
        } else {
            return connectStatus;
        }
    }

    /**
     * Each call overwrites the process name, context, package and netConfig. Native setup runs
     * only until it succeeds once, and a null downgradeConfig keeps the earlier one.
     */
    @Override
    public void init(@NonNull Context context, @NonNull TitanNetworkConfig netConfig, TitanDowngradeConfig downgradeConfig, String appPkg) {
        this.gCurrentProcName = appPkg;
        // Keeps the application context rather than the caller's, so this long-lived singleton
        // holds no reference to a shorter-lived Context.
        gContext = context.getApplicationContext();
        gPackageName = context.getPackageName();
        gClassName = SERVICE_DEFAULT_CLASSNAME;
        this.netConfig = netConfig;
        if (!hasInit) {
            LongLinkBackGroundStatusMonitor.init();
            // Returning here leaves hasInit false, so relateService stays inert and the next init
            // call retries the load.
            if (!TitanSoManager.loadLibrary(context)) {
                Logger.e(TAG, "titan service native create failed, load so failed");
                return;
            }

            // Inside this delegate, netConfig and context are init's parameters, not fields, so
            // getNovaConfig and loadSo keep using the values from the init call that installed the
            // delegate.
            NovaWrapper.setDefaultDelegate(new NovaDelegate() {
                @Override
                public boolean loadSo(String libName) {
                    return Titan.getAppDelegate().getSoLoader().load(context, libName);
                }

                @NonNull
                @Override
                public Context getApplicationContext() {
                    return gContext;
                }

                @Nullable
                @Override
                public StNovaSetupConfig getNovaConfig() {
                    if (netConfig != null) {
                        return netConfig.stNovaSetupConfig;
                    }
                    Logger.e(TAG, "NovaDefalultDelegate config is null");
                    return null;
                }

                @Nullable
                @Override
                public StShardInfo getCurrentDefaultStShardInfo() {
                    return Titan.getAppDelegate().getNovaLogicDelegate().getCurrentDefaultShardInfo();
                }

                @Override
                public void ReportNovaProfile(int shardId, Map<String, String> strMap,
                                              Map<String, String> tagMap, Map<String, Long> valueMap) {
                    Titan.getAppDelegate().getBizFuncDelegate().ReportNovaProfile(shardId, strMap, tagMap, valueMap);
                }
            });

            NovaWrapper.init();
        }
        // Set on every call that gets past the library load, including repeat calls, which skip
        // native setup.
        hasInit = true;
        if (downgradeConfig != null) {
            this.downgradeConfig = downgradeConfig;
        }
        Logger.i(TAG, "init ServiceProxy, netConfig:%s, downgradeConfig:%s", netConfig, this.downgradeConfig);
        // When unbound, listener registration is left to onServiceConnected. When already bound,
        // the two status listeners are registered again directly.
        if (service == null) {
            relateService();
        } else {

            try {
                service.registerConnectionStatusChangeListener(listener, gCurrentProcName);
                service.registerMultiConnectStatusListener(multiConnectStatusListener, gCurrentProcName);
            } catch (Exception e) {
                String errorMsg = "init Exception:" + Log.getStackTraceString(e);
                reportError(errorMsg);
                Logger.e(TAG, errorMsg);
            }
        }

    }

    /**
     * Only statuses 51 and 52 count as connected; while unbound it returns false and starts a
     * bind.
     */
    @Override
    public boolean isConnected() {
        if (service == null) {
            relateService();
            return false;
        } else {
            return (connectStatus == 52 || connectStatus == 51);
        }

    }

    /**
     * Unlike most forwarding methods, an unbound state only logs here and does not start a bind.
     */
    @Override
    public void makesureLongLinkConnected() {
        Logger.i(TAG, "makesureLongLinkConnected");
        if (service == null) {
            Logger.e(TAG, "makesureLongLinkConnected service is null");
            return;
        }

        try {
            service.makesureLongLinkConnected();
        } catch (Exception e) {
            String errorMsg = "makesureLongLinkConnected, Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * The flag is set before the binding check, so a change made while unbound is still delivered
     * when the next connection comes up.
     */
    @Override
    public void onAppinfoChange() {
        Logger.i(TAG, "onAppinfoChange");

        appInfoChangeStaus = 1;
        if (service == null) {
            relateService();
            return;
        }
        try {
            service.onAppInfoChange();
        } catch (Exception e) {
            String errorMsg = "onAppinfoChange Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }

    }

    /**
     * Only logs; service keeps its value until onServiceDisconnected or a failing call.
     */
    @Override
    public void onBindingDied(ComponentName name) {
        Logger.i(TAG, "onBindingDied, name:%s", name);
    }

    /**
     * Merges into the cache first, so headers given while unbound reach the service on the next
     * connect. Example: with cache {a=1}, a map {b=2} sends {a=1, b=2}. ConcurrentHashMap rejects
     * null keys and values, so putAll may throw part-way; that is caught and logged, and entries
     * copied before the failure stay.
     */
    @Override
    public void onChangeCustomHeaders(HashMap<String, String> map) {
        if (null == map) {
            Logger.w(TAG, "onChangeConfigHeaders map is null ignore");
            return;
        }
        try {
            customHeader.putAll(map);
        } catch (Throwable e) {
            Logger.e(TAG, "onChangeCustomHeaders:%s", e.getMessage());
        }

        if (service == null) {
            relateService();
            return;
        }
        try {
            // Sends a HashMap snapshot of the concurrent cache rather than the live map.
            HashMap<String, String> header = new HashMap<>(customHeader);
            service.onChangeCustomHeaders(header);
        } catch (Exception e) {
            String errorMsg = "onChangeCustomHeaders Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * Registration order is push filter, multicast filter, then (main process only) header filter,
     * refresh callback and downgrade getter, followed by foreground flag, headers, app-info
     * change, task handler, push-log flag and status listeners. Each *Cost value is time elapsed
     * since now, not the step's own time. Any exception clears service, so later calls treat the
     * proxy as unbound.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        long now = System.currentTimeMillis();
        Titan.getAppDelegate().getBizFuncDelegate().onServiceConnected();
        Logger.i(TAG, "remote titan service connected, mIsForeground:%b", mIsForeground);
        try {
            // The parameter named service is the raw IBinder; this.service is the field that
            // receives the typed interface.
            this.service = TitanService.Stub.asInterface(service);
            if (this.service == null) {
                Logger.e(TAG, "service is null, when onServiceConnected");
                return;
            }
            this.service.registerPushMessageFilter(filter, gCurrentProcName);
            long pushMsgFilterCost = System.currentTimeMillis() - now;
            this.service.registerMultiMessageFilter(multicastFilter, gCurrentProcName);
            long multiMsgFilterCost = System.currentTimeMillis() - now;
            long onRefreshGroupInfoCost = 0;
            long getDowngradeConfigCost = 0;
            if (isMainProcess) {
                Logger.i(TAG, "registerCustomHeaderFilter");
                this.service.registerCustomHeaderFilter(titanCustomHeadersFilter, gCurrentProcName);
                Logger.i(TAG, "setOnRefreshGroupInfoList");
                this.service.setOnRefreshGroupInfoList(refreshGroupInfoList);
                onRefreshGroupInfoCost = System.currentTimeMillis() - now;
                Logger.i(TAG, "setGetDowngradeConfigInterface");
                this.service.setGetDowngradeConfigInterface(getDowngradeConfigInterface);
                getDowngradeConfigCost = System.currentTimeMillis() - now;
                // Posted to the work handler so the group-list sync runs after any enter or leave
                // tasks already queued there.
                if (AbTest.instance().isFlowControl("ab_enable_sync_goupIdList_57000", false)) {
                    getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            toSetMulticastGroupList(2);

                        }
                    });
                }
            }
            Logger.i(TAG, "onServiceConnected setForeground:%s,isFromMainProcess:%s", mIsForeground, isMainProcess);
            if (isMainProcess) {
                this.service.setForeground(mIsForeground ? 1 : 0);
            }
            HashMap<String, String> header = new HashMap<>(customHeader);
            this.service.onChangeCustomHeaders(header);
            long setForegroundCost = System.currentTimeMillis() - now;
            if (appInfoChangeStaus != -1) {
                Logger.i(TAG, "onServiceConnected onAppInfoChange");
                this.service.onAppInfoChange();
            }
            // Replays a handler registered earlier, whether or not the proxy was bound at that
            // time.
            if (taskInfoHandlerPair != null) {
                this.service.registerTaskInfoHandler(taskInfoHandlerPair.second, taskInfoHandlerPair.first);
            }
            long setTaskInfoHandlerCost = System.currentTimeMillis() - now;

            // Only a true flag is replayed; false is never sent on connect.
            if (pushLogOpen) {
                Logger.i(TAG, "onServiceConnected pushLogOpen:%s", pushLogOpen);
                this.service.setPushLogOpen(pushLogOpen);
            }
            long setPushLogOpenCost = System.currentTimeMillis() - now;
            // Posted instead of run inline, so the downgrade config push happens on the worker
            // thread after this method returns.
            if (isMainProcess) {
                getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        doSetDowngradeConfig();
                    }
                });
            }
            this.service.registerConnectionStatusChangeListener(listener, gCurrentProcName);
            this.service.registerMultiConnectStatusListener(multiConnectStatusListener, gCurrentProcName);
            long registerConnectListenerCost = System.currentTimeMillis() - now;
            long costTime = System.currentTimeMillis() - now;
            // Timings are reported only when the whole setup took at least 500 ms and the switch
            // is on; the values are cumulative, for example pushMsgFilterCost 40 and
            // multiMsgFilter 90 means the multicast step took 50 ms.
            if (costTime >= 500 && AbTest.instance().isFlowControl("ab_enable_record_key_func_cost_5140", false)) {
                HashMap<String, String> tags = new HashMap<>();
                HashMap<String, String> values = new HashMap<>();
                tags.put("isMainProcess", String.valueOf(isMainProcess));

                values.put("costTime", String.valueOf(costTime));
                values.put("pushMsgFilterCost", String.valueOf(pushMsgFilterCost));
                values.put("multiMsgFilter", String.valueOf(multiMsgFilterCost));
                values.put("onRefreshGroupInfo", String.valueOf(onRefreshGroupInfoCost));
                values.put("getDowngradeConfig", String.valueOf(getDowngradeConfigCost));
                values.put("SetForeground", String.valueOf(setForegroundCost));
                values.put("SetTaskInfoHandler", String.valueOf(setTaskInfoHandlerCost));
                values.put("SetPushLogOpen", String.valueOf(setPushLogOpenCost));
                values.put("registerConnectListener", String.valueOf(registerConnectListenerCost));
                TrackerHolder.getTrackerOld().reportWithCounters(CMTV_GROUPID_FOR_FUNC_COST, tags, values, null);

            }
        } catch (Exception e) {
            Logger.e(TAG, "onServiceConnected exception:%s", Log.getStackTraceString(e));
            this.service = null;
        }

    }

    /**
     * Zeroes relateTimestamp so the next call can rebind without waiting out the 60-second
     * throttle. Depending on switches it either unbinds or unregisters callbacks, and it clears
     * service in both branches.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        relateTimestamp = 0;
        if (service != null) {
            if (AbTest.instance().isFlowControl("ab_enable_unbind_when_titan_disconnected_65000", false)) {
                try {
                    Logger.e(TAG, "onServiceDisconnected sence1:%s", name != null ? name.toString() : "null");
                    if (gContext != null) {
                        gContext.unbindService(this);
                        Logger.i(TAG, "onServiceDisconnected:unbindService");

                    }
                } catch (Throwable throwable) {
                    String errorMsg = "onServiceDisconnected exception:" + throwable.getMessage();
                    reportError(errorMsg);
                    Logger.e(TAG, errorMsg);
                }
            } else {
                try {
                    Logger.e(TAG, "onServiceDisconnected sence2:%s", name != null ? name.toString() : "null");
                    if (AbTest.instance().isFlowControl("ab_enable_unregister_when_titan_disconnected_65000", false)) {
                        service.unregisterPushMessageFilter(gCurrentProcName);
                        service.unregisterMultiMessageFilter(gCurrentProcName);
                        service.unregisterCustomHeaderFilter(gCurrentProcName);
                        service.unregisterConnectionStatusChangeListener(gCurrentProcName);
                        service.unRegisterMultiConnectStatusListener(gCurrentProcName);
                        if (isMainProcess) {
                            Logger.i(TAG, "setOnRefreshGroupInfoList:disconnedted:null");
                            service.setOnRefreshGroupInfoList(null);
                        }
                    }

                } catch (Exception e) {
                    String errorMsg = "onServiceDisconnected exception:" + Log.getStackTraceString(e);
                    reportError(errorMsg);
                    Logger.e(TAG, errorMsg);
                }
            }
            service = null;
        }
        Logger.i(TAG, "remote titan service disconnected");
    }

    /**
     * The new listener is called at once with the current status, which is -1 before any callback.
     * The list accepts duplicates, so a listener added twice is called twice per change.
     */
    @Override
    public void registerConnectionStatusChangeListener(ConnectionStatusChangeListener listener) {
        Logger.i(TAG, "registerConnectionStatusChangeListener listener:%s", listener);
        if (listener != null) {
            connectionStatusChangeListeners.add(listener);
            listener.onConnectionChanged(connectStatus);
        }
    }

    /**
     * The pair is stored before the binding check, so onServiceConnected registers it even when
     * this call found the proxy unbound. Pairs with a null part are rejected even though the
     * parameter is annotated NonNull.
     */
    @Override
    public void registerTaskInfoHandler(@NonNull Pair<String, TitanTaskInfoHandler> taskInfoHandlerPair) {
        if (taskInfoHandlerPair == null || taskInfoHandlerPair.first == null || taskInfoHandlerPair.second == null) {
            Logger.e(TAG, "TitanTaskInfoHandler is null");
            return;
        }
        this.taskInfoHandlerPair = taskInfoHandlerPair;
        if (service == null) {
            relateService();
            return;
        }
        try {
            service.registerTaskInfoHandler(taskInfoHandlerPair.second, taskInfoHandlerPair.first);
        } catch (Exception e) {
            String errorMsg = "setTaskInfoHandler failed! e:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * An unbound state drops the event without starting a bind.
     */
    @Override
    public void reportAppEvent(ETitanAppEventType eventType, int bizType, String msg) {
        Logger.i(TAG, "reportAppEvent, eventType:%s, bizType:%d", eventType, bizType);
        if (service == null) {
            Logger.e(TAG, "service is null, eventType:%s, bizType:%d", eventType, bizType);
            return;
        }
        try {
            service.reportAppEvent(eventType.getValue(), bizType, msg);
        } catch (Exception e) {
            String errorMsg = "reportAppEvent, bizType:" + bizType + " Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * Null arguments throw InvalidParamException. An unbound state starts a bind and throws
     * TitanServiceNotReadyException. Any remote failure is reported and rethrown wrapped in
     * TitanServiceRemoteExeption. Otherwise the remote startApi's return value is passed through.
     */
    @Override
    public long startApi(TitanApiRequest req, ITitanApiIPCCallBack cb, String traceRootCode) throws TitanApiException {
        if (req == null) {
            Logger.e(TAG, "req is null, return.");
            throw new InvalidParamException("req is null.");
        }
        if (cb == null) {
            Logger.e(TAG, "cb is null, return, req:%s", req.toString());
            throw new InvalidParamException("callback is null.");
        }
        if (service == null) {
            Logger.e(TAG, "service is null, req:%s", req.toString());
            relateService();
            throw new TitanServiceNotReadyException("service is null.");
        }
        try {
            return service.startApi(req, cb, traceRootCode);
        } catch (Exception e) {
            String errorMsg = "startApi, req:" + req.toString() + " Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
            throw new TitanServiceRemoteExeption("remote exception", e);
        }
    }

    @Override
    public void setForeground(boolean isForeground) {
        Logger.i(TAG, "setForeground, isForeground:%b, mIsForeground:%b,isFromMainProcess:%b", isForeground, mIsForeground, isMainProcess);
        this.mIsForeground = isForeground;
        if (isForeground && bindStateException != null) {
            relateTimestamp = 0;
            Logger.i(TAG, "enter foreground ,reset relateTimestamp");
        }

        if (isMainProcess) {
            LongLinkBackGroundStatusMonitor.onForeground(gContext, isForeground);
            try {
                if (service == null) {
                    relateService();
                    return;
                }
                service.setForeground(mIsForeground ? 1 : 0);
            } catch (Exception e) {
                String errorMsg = "setForeground Exception:" + Log.getStackTraceString(e);
                reportError(errorMsg);
                Logger.e(TAG, errorMsg);
            }
        } else {
            Logger.i(TAG, "ignore this setForeground!");
        }
    }

    /**
     * pushLogOpen is updated after the remote call even when that call throws, but the early
     * return leaves it unchanged while unbound.
     */
    @Override
    public void setPushLogOpen(boolean open) {
        Logger.i(TAG, "setPushLogOpen, open:%s, pushLogOpen:%s", open, pushLogOpen);

        if (service == null) {
            Logger.e(TAG, "setPushLogOpen service is null");
            return;
        }
        try {
            service.setPushLogOpen(open);
        } catch (Exception e) {
            String errorMsg = "setPushLogOpen, open:" + open + " Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
        pushLogOpen = open;
    }

    /**
     * Replaces the listener used by confirmPush and onRecvNew; there is no null check here.
     */
    @Override
    public void setTitanPushMessageStatusListener(ITitanPushMessageStatusListener messageStatusListener) {
        Logger.i(TAG, "setTitanPushMessageStatusListener:%s", messageStatusListener);
        this.messageStatusListener = messageStatusListener;
    }

    /**
     * Caches the config, even null, before the binding check. While unbound it starts a bind, and
     * doSetDowngradeConfig sends the cached value on the next main-process connect.
     */
    @Override
    public void SetDowngradeConfig(TitanDowngradeConfig config) {
        try {
            Logger.i(TAG, "SetDowngradeConfig config:%s", config);
            downgradeConfig = config;
            if (service == null) {
                relateService();
                return;
            }
            service.SetDowngradeConfig(config);
            Logger.i(TAG, "SetSessionDowngrade succ");
        } catch (Exception e) {
            String errorMsg = "SetDowngradeConfig Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * Forwards when bound; when unbound it starts a bind and the change is not kept for later.
     */
    @Override
    public void OnHostCnameChange(String host, String cname, boolean isHijackCName) {
        if (service == null) {
            relateService();
            return;

        }
        try {
            service.OnHostCnameChange(host, cname, isHijackCName);
        } catch (Exception e) {
            String errorMsg = "OnHostCnameChange Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * Same pattern: the map is forwarded when bound and dropped after starting a bind when
     * unbound.
     */
    @Override
    public void OnHostCnameMapChange(HashMap<String, String> cnameMap, boolean isHijackCName) {
        if (service == null) {
            relateService();
            return;

        }
        try {
            service.OnHostCnameMapChange(cnameMap, isHijackCName);
        } catch (Exception e) {
            String errorMsg = "OnHostCnameMapChange Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * Same pattern: the suspend time is forwarded when bound and dropped after starting a bind
     * when unbound.
     */
    @Override
    public void OnSuspendWake(long nSuspendTime) {
        if (service == null) {
            relateService();
            return;

        }
        try {
            service.OnSuspendWake(nSuspendTime);
        } catch (Exception e) {
            String errorMsg = "OnSuspendWake Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * Same pattern: the flag is forwarded when bound and dropped after starting a bind when
     * unbound.
     */
    @Override
    public void SetForceIpv6(boolean isForceIpv6) {
        if (service == null) {
            relateService();
            return;

        }
        try {
            service.SetForceIpv6(isForceIpv6);
        } catch (Exception e) {
            String errorMsg = "SetForceIpv6 Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * While unbound the config is logged and dropped without starting a bind.
     */
    @Override
    public void SetHostIpConfig(String host, int[] ports, String[] backupIps, boolean bCheckCDN) {
        Logger.i(TAG, "SetHostIpConfig, host:%s ports:%s backupIps:%s isLongLink:%s", host, Arrays.toString(ports), Arrays.toString(backupIps), bCheckCDN);
        if (service == null) {
            Logger.e(TAG, "SetHostIpConfig service is null");
            return;
        }
        try {
            service.SetHostIpConfig(host, ports, backupIps, bCheckCDN);
        } catch (Exception e) {
            String errorMsg = "SetHostIpConfig, Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * Same as SetHostIpConfig: forwards when bound, otherwise drops the config without starting a
     * bind.
     */
    @Override
    public void SetHostDebugIpConfig(String host, int[] ports, String[] backupIps, boolean bNot) {
        Logger.i(TAG, "SetHostDebugIpConfig, host:%s debugPorts:%s debugIps:%s isLongLink:%s", host, Arrays.toString(ports), Arrays.toString(backupIps), bNot);
        if (service == null) {
            Logger.e(TAG, "SetHostDebugIpConfig service is null");
            return;
        }
        try {
            service.SetHostDebugIpConfig(host, ports, backupIps, bNot);
        } catch (Exception e) {
            String errorMsg = "SetHostDebugIpConfig, Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }

    }

    /**
     * Sends the given array as is; a null array logs as empty and is still forwarded. While
     * unbound it starts a bind and drops the list.
     */
    @Override
    public void SetMulticastGroupList(final MulticastGroupInfo[] multicastGroupInfos) {
        Logger.i(TAG, "multicastGroupInfos:" + (multicastGroupInfos != null ? Arrays.toString(multicastGroupInfos) : ""));
        try {
            if (service == null) {
                relateService();
                return;
            }
            service.SetMulticastGroupList(multicastGroupInfos);
        } catch (Exception e) {
            String errorMsg = "SetMulticastGroupList Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * An unbound state drops the cancel request without starting a bind.
     */
    @Override
    public void cancelTask(long reqId) {
        Logger.i(TAG, "cancelTask, reqId:%d", reqId);
        if (service == null) {
            Logger.e(TAG, "service is null, reqId:%s", reqId);
            return;
        }
        try {
            service.cancelTask(reqId);
        } catch (Exception e) {
            String errorMsg = "cancelTask, reqId:" + reqId + " Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    /**
     * Ignored outside the main process. The record is removed only after the remote leave
     * succeeds, so a failed call keeps the group in the list sent on the next sync.
     */
    @Override
    public void MulticastLeaveGroup(int bizType, String groupId) {
        if (isMainProcess) {
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service == null) {
                            relateService();
                            return;
                        }
                        service.MulticastLeaveGroup(bizType, groupId);
                        // Reads isMainProcess again when the task runs, since the field can change
                        // after posting.
                        if (isMainProcess) {
                            unRecordGroupInfo(bizType, groupId);
                        }
                    } catch (Exception e) {
                        String errorMsg = "MulticastLeaveGroup Exception:" + Log.getStackTraceString(e);
                        reportError(errorMsg);
                        Logger.e(TAG, errorMsg);
                    }

                }
            });
        }

    }

    /**
     * Posted from any process, but only the main process records the group. While unbound the
     * enter request is dropped and only a bind is started; it is not queued for the next connect.
     */
    @Override
    public void MulticastEnterGroup(int bizType, String groupId, boolean inUnSetList) {
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (service == null) {
                        relateService();
                        return;
                    }
                    service.MulticastEnterGroup(bizType, groupId, inUnSetList);
                    if (isMainProcess) {
                        recordGroupInfo(bizType, groupId, inUnSetList);
                    }
                } catch (Exception e) {
                    String errorMsg = "MulticastEnterGroup Exception:" + Log.getStackTraceString(e);
                    reportError(errorMsg);
                    Logger.e(TAG, errorMsg);
                }

            }
        });
    }


    /**
     * The status listener is told about the confirm before the binding check, so it fires even
     * when the confirm itself is dropped. The + "" turns a null msgId into the string "null".
     */
    @Override
    public void confirmPush(int bizType, String msgId, String appSeq) {
        Logger.i(TAG, "confirmPush, pushLogOpen:%s, bizType:%d, msgId:%s", pushLogOpen, bizType, msgId);

        if (pushLogOpen) {
            messageStatusListener.onPushMsgConfirmed(msgId + "", true);
        }
        if (service == null) {
            Logger.e(TAG, "service is null, msgId:%s", msgId);
            return;
        }
        try {
            service.confirmPush(bizType, msgId, appSeq);
        } catch (Exception e) {
            String errorMsg = "confirmPush, msgId:" + msgId + " Exception:" + Log.getStackTraceString(e);
            reportError(errorMsg);
            Logger.e(TAG, errorMsg);
        }
    }

    @Override
    public Context getContext() {
        return gContext;
    }

    @Override
    public boolean isPushLogOpen() {
        return pushLogOpen;
    }

    @Override
    public void setIsMainProcess(boolean isMainProcess) {
        this.isMainProcess = isMainProcess;
    }

    /**
     * Flattens groupInfos into one array: empty group ids are skipped and a null flag becomes
     * true. Example: {1={g1=false}} yields [MulticastGroupInfo(1, "g1", false)]. An empty map
     * yields an empty array, never null.
     */
    public MulticastGroupInfo[] convertHashMap2MulticastGroupInfos() {
        ArrayList<MulticastGroupInfo> groupInfoList = new ArrayList<>();
        try {
            for (Integer bizType : groupInfos.keySet()) {
                if (bizType != null) {
                    HashMap<String, Boolean> subGroupInfos = groupInfos.get(bizType);
                    if (subGroupInfos != null) {
                        for (String groupId : subGroupInfos.keySet()) {
                            if (!TextUtils.isEmpty(groupId)) {
                                Boolean inUnRegisterSet = subGroupInfos.get(groupId);
                                if (inUnRegisterSet == null) {
                                    inUnRegisterSet = true;
                                }
                                groupInfoList.add(new MulticastGroupInfo(bizType, groupId, inUnRegisterSet));
                            }
                        }
                    }
                }
            }
        } catch (ClassCastException e) {
            Logger.e(TAG, "e:%s", e.getMessage());
        }

        int size = groupInfoList.size();
        if (size == 0) {
            return new MulticastGroupInfo[size];
        }
        return (MulticastGroupInfo[]) groupInfoList.toArray(new MulticastGroupInfo[size]);
    }

    /**
     * Removes one occurrence, so a listener registered twice stays registered once.
     */
    @Override
    public void unregisterConnectionStatusChangeListener(ConnectionStatusChangeListener listener) {
        Logger.i(TAG, "unregisterConnectionStatusChangeListener listener:%s", listener);
        if (listener != null) {
            connectionStatusChangeListeners.remove(listener);
        }
    }

    /**
     * Called by the service for each push. When push logging is on and the message has an id, the
     * status listener is told first. The dispatcher's result is returned to the service, and in
     * the main process an unhandled message also sends a counter report tagged with the bizType.
     */
    private TitanPushMessageFilter filter = new TitanPushMessageFilter.Stub() {

        @Override
        public boolean onRecvNew(int bishopID, TitanPushBizInfo msg) throws RemoteException {
            if (TextUtils.isEmpty(msg.getMsgId())) {
                Logger.w(TAG, "onRecvNew msgid is empty, bizType:%d, msg:%s", bishopID, msg);
            } else {
                if (pushLogOpen) {
                    messageStatusListener.onPushMsgHandled(msg.getMsgId(), true);
                }
            }

            boolean handleReslut = TitanPushDispatcher.handleMessage(bishopID, msg);
            if (isMainProcess && !handleReslut) {
                HashMap<String, String> tags = new HashMap<>();
                tags.put("bizType", String.valueOf(bishopID));
                tags.put("process", "main");
                TrackerHolder.getTrackerOld().reportSimple(10401L, tags);
            }

            Logger.d(TAG, "onRecvNew pushLogOpen:%s, bizType:%d, msg:%s, ret:%s", pushLogOpen, bishopID, msg, handleReslut);
            return handleReslut;
        }

    };
    /**
     * Returns true without dispatching when the id is empty or the map is null. If the cast or
     * dispatch throws, result is still true.
     */
    private TitanCustomHeadersFilter titanCustomHeadersFilter = new TitanCustomHeadersFilter.Stub() {

        @Override
        public boolean onRecvCustomMaps(String magicId, Map customMaps) throws RemoteException {
            boolean result = true;
            try {
                if (TextUtils.isEmpty(magicId) || customMaps == null) {
                    return result;
                }
                Logger.i(TAG, "key:%s,onRecvCustomMaps :%s", magicId, customMaps.toString());
                result = TitanCustomHeaderDispather.handleCustomHeaders(magicId, (HashMap<String, String>) customMaps);
            } catch (Exception e) {
                Logger.e(TAG, "onRecvCustomMaps:%s", e.getMessage());
            }
            return result;
        }

    };

    /**
     * Passes multicast messages straight to the dispatcher and returns its result to the service.
     */
    private TitanMulticastMsgFilter multicastFilter = new TitanMulticastMsgFilter.Stub() {

        @Override
        public boolean onRecvTitanMulticastMsg(int bizType, String groupId, TitanMulticastMsg msg) throws RemoteException {
            return TitanMulticastDispatcher.handleMessage(bizType, groupId, msg);
        }
    };

    /**
     * Parses and caches the status even when no listeners exist, but the socket details are cached
     * only inside the per-listener loop. The info JSON is parsed again for each listener, and a
     * parse failure skips that listener's callbacks, including onConnectionChanged. Status 4 also
     * triggers onLocalSocketChanged. A missing localPort is stored as "-1".
     */
    private TitanConnectionStatusChangeListener listener = new TitanConnectionStatusChangeListener.Stub() {

        @Override
        public void onConnectionChange(int status, String info) throws RemoteException {

            Logger.i(TAG, "onConnectionChange status:%d, listener.size:%d", status, connectionStatusChangeListeners.size());
            connectStatus = TitanUtil.parseConnectStatus(status);
            TitanClientCacheInfo.getInstance().setConnectStatus(connectStatus);
            if (connectionStatusChangeListeners.size() != 0) {
                for (ConnectionStatusChangeListener listener : connectionStatusChangeListeners) {
                    if (listener != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            String localIp = jsonObject.optString("localIp", "");
                            int localPort = jsonObject.optInt("localPort", -1);
                            String remoteIp = jsonObject.optString("remoteIp", "");
                            String remotePort = jsonObject.optString("remotePort", "");
                            TitanClientCacheInfo cacheInfo = TitanClientCacheInfo.getInstance();
                            TitanClientCacheInfo.getInstance().setlonglinkLocalIp(localIp);
                            TitanClientCacheInfo.getInstance().setlonglinkLocalPort(String.valueOf(localPort));
                            TitanClientCacheInfo.getInstance().setLongLinkRemoteIp(remoteIp);
                            TitanClientCacheInfo.getInstance().setLongLinkRemotePort(remotePort);
                            listener.onConnectionChanged(connectStatus);
                            if (connectStatus == 4) {
                                listener.onLocalSocketChanged(cacheInfo.getlonglinkLocalIp(), Integer.parseInt(cacheInfo.getlonglinkLocalPort()));
                            }
                            if (listener instanceof ConnectionInfoChangeListener) {

                                ((ConnectionInfoChangeListener) listener).onInfoChanged(cacheInfo.getlonglinkLocalIp(), Integer.parseInt(cacheInfo.getlonglinkLocalPort()),
                                        cacheInfo.getLongLinkRemoteIp(), remotePort);
                            }

                        } catch (Throwable e) {

                            Logger.e(TAG, "TitanConnectionStatusChangeListener e:%s", Log.getStackTraceString(e));
                        }

                    }
                }
            }

        }

    };
    /**
     * Forwards per-type connection status to the dispatcher with no local caching.
     */
    private MultiConnectStatusListener multiConnectStatusListener = new MultiConnectStatusListener.Stub() {
        @Override
        public void onConnectionChange(int type, int status, @Nullable String reason) throws RemoteException {
            Logger.i(TAG, "MultiConnectStatusListener:type:%d status:%d extraInfo:%s", type, status, reason);
            TitanMultiConnectStatusDispather.dispatchConnectStatus(type, status, reason);
        }
    };


    /**
     * Called by the service to ask for the group list again. The resend runs on the work handler
     * behind queued enter and leave tasks, and isMainProcess is checked when it runs.
     */
    private OnRefreshGroupInfoList refreshGroupInfoList = new OnRefreshGroupInfoList.Stub() {

        @Override
        public void OnRefreshMulticastGroupList() throws RemoteException {

            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isMainProcess) {
                        toSetMulticastGroupList(1);
                    }

                }
            });
        }


    };

    /**
     * Lets the service pull the current config from the app-side listener on demand; the result
     * may be null and is returned as is.
     */
    private GetDowngradeConfigInterface getDowngradeConfigInterface = new GetDowngradeConfigInterface.Stub() {
        @Override
        public TitanDowngradeConfig GetDowngradeConfig() throws RemoteException {
            TitanDowngradeConfig result = Titan.getTitanDowngradeConfigListener().getTitanDowngradeConfig();

            Logger.i(TAG, "GetDowngradeConfigformtitanCall,isMainProcess:" + isMainProcess + "config:" + (result != null ? result.toString() : "null"));
            return result;
        }


    };

    /**
     * Holds the single instance; its private constructor stops the holder from being instantiated.
     */
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final TitanServiceRemoteProxy INSTANCE = new TitanServiceRemoteProxy();

        private SingletonHolder() {
        }
    }
}
