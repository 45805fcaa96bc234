/*
 * Bridges network probe tasks between a command center, Java callers and a native probe library.
 * init stores the app id, context and command center and registers a sticky listener for the probe
 * command key. connectJNI then loads the library if needed, initializes it, sends app info,
 * registers this object as the native callback and sets the shared init flag. Commands start
 * native tasks whose ids map to callback objects in mProbeTaskMap until ReportProbeTask hands back
 * the result. Native code calls back for HTTP probes, which run on a background thread through the
 * app delegate, for the client IP and for profile reports, while DNS and TCP probes run
 * synchronously.
 */
package com.valdanor.basiccomponent.probe;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mars.comm.NetStatusUtil;
import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.probe.jni.C2Java;
import com.valdanor.basiccomponent.probe.jni.DataStructure.DnsRequest;
import com.valdanor.basiccomponent.probe.jni.DataStructure.DnsResponse;
import com.valdanor.basiccomponent.probe.jni.DataStructure.HttpRequest;
import com.valdanor.basiccomponent.probe.jni.DataStructure.HttpResponse;
import com.valdanor.basiccomponent.probe.jni.DataStructure.ProbeAppInfo;
import com.valdanor.basiccomponent.probe.jni.DataStructure.ProbeInitConfig;
import com.valdanor.basiccomponent.probe.jni.DataStructure.ProbeTaskReportStructure;
import com.valdanor.basiccomponent.probe.jni.DataStructure.TcpRequest;
import com.valdanor.basiccomponent.probe.jni.DataStructure.TcpResponse;
import com.valdanor.basiccomponent.probe.jni.Java2C;
import com.valdanor.basiccomponent.titan.ITitanAppDelegate;
import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanAppInfo;
import com.valdanor.basiccomponent.titan.thread.ThreadRegistry;
import com.valdanor.basiccomponent.titan.util.TitanUtil;

import support.lib.basic.data.json.JsonUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Probe主要服务
 */
public class ProbeDetectService implements C2Java.ICallBack {
    private static final String TAG = "ProbeDetectService";
    // 拨测下发命令字
    private static final String COMMAND_KEY = "pnm-app-probe";

    // AB
    public static final String AB_PROBE_ACCEPT_COMMAND_KEY = "ab_probe_accept_command_5190";

    // http拨测异常
    private static final int ERROR_REQUEST_FAILED = -1;

    // 程序挂了
    private static final int ERROR_CRASH = -2;

    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully built object.
     */
    private static volatile ProbeDetectService  service;
    // 拨测C层初始化标记量
    private static final AtomicBoolean isProbeInitialed = new AtomicBoolean(false);
    // 记录taskId， 对应的原list对象
    private static final ConcurrentHashMap<Long, Object> mProbeTaskMap = new ConcurrentHashMap<>();

    /**
     * Static and set by init; while it is null, failure responses for HTTP probes report net type
     * -1.
     */
    private static Context applicationContext = null;

    // app 初始化的前后台状态， 默认前台
    private volatile boolean isForeground = true;

    // AppId
    private int appId;

    /**
     * Set by init and may be null, in which case no command listener is registered and
     * ReportProbeTask drops every result.
     */
    private ProbeCommandCenter probeCommandCenter;

    /**
     * 拨测命令监听
     */
    private ProbeCommandCenter.ProbeCommandListener probeCommandListener = new ProbeCommandCenter.ProbeCommandListener() {
        // Starts a native task from the command payload. Only a positive id is kept, mapped to the
        // callback object so ReportProbeTask can route the result; otherwise false is returned.
        @Override
        public boolean onProcessCommand(Object callbackObject, String cmd) {
            PLog.d(TAG, "onProgressCommand:" + cmd);
            // 启动拨测任务
            long taskId = startProbeTask(cmd);
            // startProbeTask returns 0 on every failure path, so a positive value is an id from
            // native code.
            if (taskId > 0) {
                // 保存映射到map
                synchronized (mProbeTaskMap) {
                    // The lock pairs with the get-and-remove in ReportProbeTask, so a result
                    // cannot be taken out while its entry is being stored.
                    mProbeTaskMap.put(taskId, callbackObject);
                }
                PLog.i(TAG, "start Probe task success. id:" + taskId);
                return true;
            } else {
                PLog.i(TAG, "start Probe task failed. id:" + taskId);
                return false;
            }
        }
    };

    private ProbeDetectService() {

    }

    /**
     * Order matters: the library loads first, Init runs before OnAppInfoChange, the callback is
     * set before the flag turns true, and onForeground runs last so a state recorded before init
     * reaches native code. Until the flag is set, the probe entry points and callbacks return
     * early. Any Throwable, including link errors while loading, is logged and leaves the flag
     * false.
     */
    private void connectJNI(Context context) {
        try {
            if (!ProbeSoManager.isProbeSoLoadSuccess()) {
                PLog.i(TAG, "Probe so has not been loaded, now load.");
                ProbeSoManager.loadProbeLibrary(context);
            }
            // Checked again because loading may fail; without the library nothing is initialized
            // and the flag stays false.
            if (ProbeSoManager.isProbeSoLoadSuccess()) {
                ProbeInitConfig config = new ProbeInitConfig(appId, getBaseAppPath(context));

                // 注册xlog
                Java2C.RegisterNativeXlog("libmarsxlog.so", TitanUtil.isDebugBuild(context) ? 0 : 2);

                // 执行初始化
                Java2C.Init(config);
                // 上传初始信息
                Java2C.OnAppInfoChange(getProbeAppInfo());
                // 注册回调
                C2Java.setCallBack(this);
                // 置为true
                isProbeInitialed.getAndSet(true);

                // 同步前后台状态
                onForeground(isForeground);
                PLog.i(TAG, "[Init success] init config:" + config.toString());
            } else {
                PLog.i(TAG, "[Init failed] so not ready.");
            }
        } catch (Throwable tr) {
            PLog.i(TAG, "[Init error] e:" + tr.getMessage());
        }
    }

    /**
     * 获取项目目录
     */
    private String getBaseAppPath(Context context) {
        if (context == null) {
            PLog.w(TAG, "getContext null.");
            return null;
        }
        String path = null;
        try {
            // Takes the parent of the files directory, e.g. /root/app/files gives /root/app, to
            // which a slash is added below.
            path = context.getFilesDir().getParentFile().getAbsolutePath();
        } catch (Exception e) {
            PLog.e(TAG, "e:%s", Log.getStackTraceString(e));
        }
        // A slash is added only when missing; a null or empty path is returned as it is, including
        // null when reading the directory fails.
        if (!TextUtils.isEmpty(path) && !path.endsWith("/")) {
            path += "/";
        }
        return path;
    }

    /**
     * The unlocked read skips the lock once the instance exists, and the locked re-check keeps two
     * threads from each creating one.
     */
    public static ProbeDetectService getInstance() {
        if (service == null) {
            synchronized (ProbeDetectService.class) {
                if (service == null) {
                    service = new ProbeDetectService();
                }
            }
        }
        return service;
    }

    /**
     * 获取拨测上报端内信息
     */
    private ProbeAppInfo getProbeAppInfo() {
        // Copies each field from the Titan app info into the native report structure; if the app
        // info is null, reading its fields throws NullPointerException, which connectJNI's catch
        // logs as an init error.
        TitanAppInfo appInfo = Titan.getAppDelegate().getAppInfoProvider().getAppInfo();
        ProbeAppInfo probeAppInfo = new ProbeAppInfo();
        probeAppInfo.titanId = appInfo.titanId;
        probeAppInfo.version = appInfo.appVersion;
        probeAppInfo.os = appInfo.os;
        probeAppInfo.channel = appInfo.channel;
        probeAppInfo.manufacturer = appInfo.manufacurer;
        probeAppInfo.model = appInfo.model;
        probeAppInfo.osVersion = appInfo.osVersion;
        probeAppInfo.repackage = appInfo.repackage;
        probeAppInfo.uid = appInfo.uid;
        probeAppInfo.brand = appInfo.brand;
        probeAppInfo.rom = appInfo.rom;
        probeAppInfo.cpuArch = appInfo.cpuArch;
        return probeAppInfo;
    }

    // ***************C->Java 接口***************************

    /**
     * C层触发Http拨测回调
     */
    @Override
    public void AsyncHttpRequest(final String requestJson) {
        // Called from native code. It returns at once and runs the probe on a background thread; a
        // parsed request is answered through Java2C.OnHttpResponse with either the delegate's
        // response or an error response built here.
        PLog.i(TAG, "AsyncHttpTask: requestJson:" + requestJson);
        if (!isProbeInitialed.get()) {
            PLog.i(TAG, "ProbeDetectService not init.");
            return;
        }
        if (TextUtils.isEmpty(requestJson)) {
            PLog.i(TAG, "requestJson is empty, do nothing.");
            return;
        }
        ThreadRegistry.dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // 获取请求内容
                final HttpRequest httpRequest = JsonUtils.fromJson(requestJson, HttpRequest.class);
                // If parsing gives null, nothing is sent back to native code for this request.
                if (httpRequest != null) {
                    try {
                        // 执行异步HTTP拨测
                        Titan.getAppDelegate().getProbeDelegate().getProbeTestResult(httpRequest, new ITitanAppDelegate.IProbeResponseCallback() {
                            @Override
                            public void onFail(Exception e) {
                                // Type, taskId and seq are copied from the request so native code
                                // can match the failure to its pending probe; errCode -1 marks a
                                // failed request.
                                HttpResponse httpResponse = new HttpResponse();
                                httpResponse.probeRequestType = httpRequest.getProbeRequestType();
                                httpResponse.taskId = httpRequest.getTaskId();
                                httpResponse.seq = httpRequest.getSeq();
                                if (applicationContext != null) {
                                    httpResponse.netType = NetStatusUtil.getNetType(applicationContext);
                                } else {
                                    httpResponse.netType = -1;
                                    PLog.i(TAG, "context is null, net type is unknown. set -1.");
                                }
                                httpResponse.errCode = ERROR_REQUEST_FAILED;
                                // Native calls are made only while the library is loaded, since
                                // calling a native method without it throws a link error.
                                if (ProbeSoManager.isProbeSoLoadSuccess()) {
                                    Java2C.OnHttpResponse(httpResponse);
                                }
                            }

                            @Override
                            public void onResponse(HttpResponse httpResponse) {
                                // 上报http请求同步到C层回调
                                if (ProbeSoManager.isProbeSoLoadSuccess()) {
                                    try{
                                        Java2C.OnHttpResponse(httpResponse);
                                        PLog.i(TAG, "Java2C.OnHttpResponse:" + httpResponse.toString());
                                    } catch (Exception e) {
                                        PLog.i(TAG, "OnHttpResponse Error:" + e.getMessage());
                                    }
                                }
                            }
                        });
                    } catch (Throwable e) {
                        // A Throwable from the delegate call itself lands here and is reported
                        // with errCode -2 instead of -1.
                        PLog.i(TAG, "error:" + e.getMessage());
                        HttpResponse httpResponse = new HttpResponse();
                        httpResponse.probeRequestType = httpRequest.getProbeRequestType();
                        httpResponse.taskId = httpRequest.getTaskId();
                        httpResponse.seq = httpRequest.getSeq();
                        if (applicationContext != null) {
                            httpResponse.netType = NetStatusUtil.getNetType(applicationContext);
                        } else {
                            httpResponse.netType = -1;
                            PLog.i(TAG, "context is null, net type is unknown. set -1.");
                        }
                        httpResponse.errCode = ERROR_CRASH;
                        if (ProbeSoManager.isProbeSoLoadSuccess()) {
                            Java2C.OnHttpResponse(httpResponse);
                        }
                    }
                }
            }
        });
    }

    /**
     * C层获取出口公网IP
     */
    @Override
    public String GetClientIp() {
        // A null IP becomes an empty string, so native code always receives a non-null value.
        String clientIp = Titan.getAppDelegate().getProbeDelegate().getClientIp();
        if (clientIp == null) {
            PLog.i(TAG, "get clientIp failed.");
            clientIp = "";
        }
        return clientIp;
    }

    /**
     * 上报拨测结果， C->Java回调
     * 复用TitanScene上报接口
     */
    @Override
    public void ReportProbeProfile(int taskId, String reportJson) {
        // The report JSON is parsed and forwarded as a TitanScene report with fixed arguments 5
        // and 1 and null in the fifth position; parse and report errors are only logged.
        PLog.i(TAG, "ReportProbeProfile: type:" + taskId + " report:" + reportJson);
        if (!isProbeInitialed.get()) {
            PLog.i(TAG, "ProbeDetectService not init.");
            return;
        }
        try {
            ProbeTaskReportStructure probeTaskReportStructure =
                    JsonUtils.fromJson(reportJson, ProbeTaskReportStructure.class);
            if (probeTaskReportStructure != null) {
                // 复用TitanScene上报接口
                Titan.getReporter().titanSceneReport(5, 1,
                        probeTaskReportStructure.tags,
                        probeTaskReportStructure.fileds,
                        null,
                        probeTaskReportStructure.values);
            }
        } catch (Throwable e) {
            PLog.i(TAG, "reportProbeError. e:" + e.getMessage());
        }
    }

    /**
     * C层回调，返回拨测结果到Java层
     */
    @Override
    public void ReportProbeTask(String probeTaskJson, long id) {
        if (!isProbeInitialed.get()) {
            PLog.i(TAG, "ProbeDetectService not init.");
            return;
        }
        PLog.i(TAG, "ReportProbeTask: id:" + id);
        Object callbackObject = null;
        // Get and remove happen under the same lock as the put in the command listener, so each
        // stored callback is handed out at most once.
        synchronized (mProbeTaskMap) {
            callbackObject = mProbeTaskMap.get(id);
            mProbeTaskMap.remove(id);
        }
        // Results for ids that were never stored or were already delivered are logged and dropped.
        if (callbackObject != null
                && probeCommandCenter != null) {
            // 结果写入操作，帮用户结果写入
            probeCommandCenter.reportCommandResult(callbackObject, probeTaskJson);
        } else {
            PLog.i(TAG, "[ReportProbeTask Failed] object is null.");
        }
    }

    // **********************Java->C 接口*************************
    /**
     * Sdk init to jni
     */
    public void init(Context context, int appId, ProbeCommandCenter commandCenter) {
        // The fields are set before connectJNI because it reads appId for the init config. The
        // listener is registered even if the library later fails to load; startProbeTask then
        // returns 0 and the listener reports each command as not started.
        this.appId = appId;
        this.probeCommandCenter = commandCenter;
        applicationContext = context;
        // 注册命令监听
        if (this.probeCommandCenter != null) {
            probeCommandCenter.registerStickyCommandListener(COMMAND_KEY, probeCommandListener);
            PLog.i(TAG, "register sticky command listener.");
        }

        // C层初始化， loadSo - so首次初始化 - Java层初始化
        connectJNI(context);
    }

    /**
     * 前后台切换上报
     */
    public void onForeground(boolean isForeground) {
        // The state is saved before the init check, so a call made before init is replayed by
        // connectJNI once native setup finishes.
        this.isForeground = isForeground;
        if (!isProbeInitialed.get()) {
            PLog.i(TAG, "ProbeDetectService not init.");
            return;
        }
        if (ProbeSoManager.isProbeSoLoadSuccess()) {
            try {
                Java2C.OnForeground(isForeground);
            } catch (Throwable e) {
                PLog.i(TAG, "onForeground error:" + e.getMessage());
            }
        } else {
            PLog.i(TAG, "foreground:so not ready.");
        }
    }

    /**
     * release拨测
     */
    public void release() {
        if (!isProbeInitialed.get()) {
            PLog.i(TAG, "ProbeDetectService not init.");
            return;
        }
        try {
            if (ProbeSoManager.isProbeSoLoadSuccess()) {
                // The flag is cleared and the map emptied before Java2C.Release, so callbacks
                // arriving during release return early. If the library is not loaded, nothing is
                // reset and the flag stays true.
                isProbeInitialed.set(false);
                mProbeTaskMap.clear();
                Java2C.Release();
                if (probeCommandCenter != null) {
                    probeCommandCenter.unregisterCommandListener(probeCommandListener);
                }
                PLog.i(TAG, "[Release Success]");
            }
        } catch (Throwable e) {
            PLog.i(TAG, "Release Error:" + e.getMessage());
        }
    }

    /**
     * 启动拨测任务
     * @param payload 拨测任务命令
     */
    public long startProbeTask(String payload) {
        // Returns 0 when not initialized, when the payload is empty, when the library is missing,
        // when the JSON is bad or has no "task" key, or when native code throws; otherwise it
        // returns the id from Java2C.StartProbeTask.
        if (!isProbeInitialed.get()) {
            PLog.i(TAG, "ProbeDetectService not init.");
            return 0;
        }
        PLog.i(TAG, "sart Probe task");
        // 判空
        if (TextUtils.isEmpty(payload)) {
            PLog.i(TAG, "payload is empty.");
            return 0;
        }
        // 判断so是否加载成功
        if (ProbeSoManager.isProbeSoLoadSuccess()) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // 获取拨测payload
                payload = jsonObject.getString("task");
                return Java2C.StartProbeTask(payload);
            } catch (Throwable e) {
                PLog.i(TAG, "startProTask error:" + e.getMessage());
            }
        } else {
            PLog.i(TAG, "Probe so not ready.");
        }
        return 0;
    }

    /**
     * 同步执行dns
     */
    public DnsResponse syncDnsDetect(String dnsTaskJson) {
        // Blocks the caller while the native DNS probe runs. Returns null when not initialized,
        // when given empty JSON, when the library is missing, when native code returns an empty
        // string, or when any step throws.
        if (!isProbeInitialed.get()) {
            PLog.i(TAG, "ProbeDetectService not init.");
            return null;
        }
        PLog.i(TAG, "syncDnsDetect:" + dnsTaskJson);
        if (TextUtils.isEmpty(dnsTaskJson)) {
            PLog.i(TAG, "dnsTaskJson is empty. return null.");
            return null;
        }
        // 如果so未load成功，返回空
        if (!ProbeSoManager.isProbeSoLoadSuccess()) {
            PLog.i(TAG, "dns:so not ready. return empty.");
            return null;
        }
        try {
            DnsRequest dnsRequest = JsonUtils.fromJson(dnsTaskJson, DnsRequest.class);
            String result = Java2C.SyncDnsDetect(dnsRequest);
            // An empty native result is treated as no answer and falls through to return null.
            if (!TextUtils.isEmpty(result)) {
                return JsonUtils.fromJson(result, DnsResponse.class);
            }
        } catch (Throwable e) {
            PLog.i(TAG, "syncDnsDetect error, return null. e:" + e.getMessage());
        }
        return null;
    }

    /**
     * 同步执行Tcp
     */
    public TcpResponse syncTcpDetect(String tcpTaskJson) {
        // Follows the same steps as syncDnsDetect for a TCP probe, with the same null results for
        // each failure case.
        if (!isProbeInitialed.get()) {
            PLog.i(TAG, "ProbeDetectService not init.");
            return null;
        }
        PLog.i(TAG, "syncTcpDetect:" + tcpTaskJson);
        if (TextUtils.isEmpty(tcpTaskJson)) {
            PLog.i(TAG, "tcpTaskJson is empty. return empty.");
            return null;
        }
        // 如果so未load成功，返回空
        if (!ProbeSoManager.isProbeSoLoadSuccess()) {
            PLog.i(TAG, "tcp:so not ready. return empty.");
            return null;
        }
        try {
            TcpRequest tcpRequest = JsonUtils.fromJson(tcpTaskJson, TcpRequest.class);
            String result = Java2C.SyncTcpDetect(tcpRequest);
            if (!TextUtils.isEmpty(result)) {
                return JsonUtils.fromJson(result, TcpResponse.class);
            }
        } catch (Throwable e) {
            PLog.i(TAG, "syncDnsDetect error, return empty. e:" + e.getMessage());
        }
        return null;
    }

}
