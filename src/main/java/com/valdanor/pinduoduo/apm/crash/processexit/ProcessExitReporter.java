/*
 * Reports why the previous app process ended, using Android's ApplicationExitInfo on API 30 and
 * newer. The constructor loads the process snapshot and pid that saveProcessState stored during
 * the earlier run. handleExitInfo applies config filters and dispatches by reason. ANR, Java crash
 * and native crash first try uploadMatchedCrash, which sends exit details under an already
 * recorded event with the same pid. Otherwise, and for every other reason, a Throwable carrying a
 * text summary is written onto the cached snapshot, enriched with trace and page info, saved to a
 * file and uploaded.
 */
package com.valdanor.pinduoduo.apm.crash.processexit;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.apm.common.protocol.EventType;
import apm.config.ResultCallback;
import apm.core.PapmLog;
import apm.core.PapmManager;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.apm.crash.core.CrashPluginHelper;
import com.valdanor.pinduoduo.apm.crash.core.CrashProcessor;
import com.valdanor.pinduoduo.apm.crash.core.CrashWrongProcessor;
import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;
import com.valdanor.pinduoduo.apm.leak.StreamUtil;
import apm.file.SensitiveApiGuard;
import apm.issue.AppRuntimeInfo;
import apm.net.UploaderWrapper;
import anr.upload.AnrUploader;
import anr.upload.ProcessInfo;
import papm.util.CommonUtil;
import papm.util.DeviceUtil2;
import papm.util.JsonUtils2;
import papm.util.TombstoneParser2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * android 11+
 * 初始化
 * 1. 如果查出来，与本地缓存对应，启动上报
 * 2. 所有信息都查不出来时，采用JavaCrash方式上报
 *
 * 运行中退出时，缓存标记状态。
 */
public class ProcessExitReporter {
    private static final String TAG = "Papm.ApplicationExitInfo";

    // 单例
    public static volatile ProcessExitReporter instance = null;

    /**
     * 运行时的临时属性
     */
    public final ExceptionBean currentBean = new ExceptionBean();

    /**
     * 上次运行的崩溃详细
     */
    public final ExceptionBean cachedBean;

    /**
     * 上次运行的pid
     */
    public final int cachedPid;

    /**
     * Pid last resolved by getLastExitInfo. uploadMatchedCrash treats an exit with this pid as
     * already handled. It stays 0 until a query finds a record.
     */
    public int lastQueriedPid;

    /**
     * Double-checked locking on a volatile field. The first call runs the constructor, which reads
     * the Papm preferences.
     */
    public static ProcessExitReporter getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ProcessExitReporter.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ProcessExitReporter();
            return instance;
        }
    }

    /**
     * Reads the snapshot JSON and pid written by saveProcessState in an earlier run; cachedPid
     * defaults to 0 when no pid was stored.
     */
    public ProcessExitReporter() {
        cachedBean = JsonUtils2.fromJson(PapmManager.getInstance().getPapmPreferences().getString("cache_process_state", null), ExceptionBean.class);
        cachedPid = PapmManager.getInstance().getPapmPreferences().getInt("cache_pid", 0);
    }

    /**
     * @return true: 成功处理，不需要重复处理
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final boolean uploadMatchedCrash(ApplicationExitInfo exitInfo) {
        // An exit whose pid getLastExitInfo already resolved counts as handled, so nothing more is
        // sent for it.
        if (exitInfo.getPid() == lastQueriedPid) {
            return true;
        }

        int crashPid;
        String crashId;
        EventType eventType;

        // ANR exits are matched against the latest ANR callback record, and every other reason
        // against the latest stored crash record. A missing record leaves crashId null, so the
        // match below fails.
        if (exitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
            ProcessInfo info = AnrUploader.getLatestCallbackInfo();
            if (info != null) {
                crashPid = info.pid;
                crashId = info.recordId;
                eventType = EventType.ANR;
            } else {
                crashId = null;
                crashPid = -1;
                eventType = null;
            }
        } else {
            ExceptionBean bean = CrashProcessor.getLatestCrashRecord();
            if (bean != null) {
                crashPid = bean.getPid();
                crashId = bean.getId();
                eventType = EventType.CRASH;
            } else {
                crashId = null;
                crashPid = -1;
                eventType = null;
            }
        }
        PapmLog.d(TAG, "checkUpdateExitInfo2Server, lastCrashId:%s, exitPid:%s, crashId:%s", crashPid, exitInfo.getPid(), crashId);
        // 有上次的崩溃信息
        if (crashId != null && crashPid == exitInfo.getPid()) {
            UploaderWrapper.reportEvent(crashId, eventType, collectExitExtraInfo(exitInfo));
            return true;
        }
        return false;
    }

    /**
     * 得到缓存的Bean
     *
     * @param pid 退出进程的pid
     * @return ExceptionInfoBean
     */
    @Nullable
    public final ExceptionBean getCachedBean(int pid) {
        // Returns the earlier run's snapshot only when its saved pid equals the exit pid, so a
        // snapshot is never attached to another process's exit. For example, cachedPid 1200 with
        // exit pid 1200 returns it, and exit pid 1300 returns null.
        if (cachedBean == null) {
            PapmLog.v(TAG, "cacheExceptionBean is null");
            return null;
        }
        if (cachedPid != pid) {
            PapmLog.d(TAG, "cache pid:%d, exit pid:%d, not match, return", cachedPid, pid);
            return null;
        }
        return cachedBean;
    }

    /**
     * 收集的exitInfo信息
     */
    @Nullable
    public Map<String, String> getLastExitInfo(int pid) {
        // Asks the system for at most one historical exit record for this package and pid. On a
        // hit it remembers the pid, so uploadMatchedCrash later skips that exit, and returns the
        // collected extras. Any thrown error is swallowed and gives null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        try {
            Context context = PapmManager.getInstance().getApplication();
            ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
            List<ApplicationExitInfo> applicationExitInfoList = activityManager.getHistoricalProcessExitReasons(context.getPackageName(), pid, 1);

            if (applicationExitInfoList != null && !applicationExitInfoList.isEmpty()) {
                lastQueriedPid = pid;
                return collectExitExtraInfo(applicationExitInfoList.get(0));
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 收集的exitInfo信息
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final Map<String, String> collectExitExtraInfo(ApplicationExitInfo exitInfo) {
        // The map always holds the record's toString. Trace text is added when the system kept a
        // trace stream: native crashes go through the tombstone parser, ANR text is trimmed, and
        // any other reason is copied line by line. A read error is logged, and the map is still
        // returned with whatever was already put.
        Map<String, String> extras = new HashMap<>();

        extras.put("applicationExitInfo", exitInfo.toString());

        InputStream inputStream = null;
        try {
            inputStream = exitInfo.getTraceInputStream();
            if (inputStream != null) {

                String traceInputStream = null;
                if (exitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                    traceInputStream = TombstoneParser2.parseTombstone(inputStream);
                } else if (exitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                    //保存50行
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // For ANR, lines are skipped until one contains "ABI:". The 50 lines after it
                    // are kept and reading stops; the marker line itself is not kept. If no such
                    // line appears, the text stays empty.
                    int abi = 0;
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("ABI:")) {
                            abi = 1;
                        }
                        if (abi == 1) {
                            for (int i = 0; i < 50; i++) {
                                stringBuilder.append(reader.readLine());
                                stringBuilder.append("\n");
                            }
                            break;
                        }
                    }
                    traceInputStream = stringBuilder.toString();
                    reader.close();
                } else {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                        stringBuilder.append("\n");
                    }
                    traceInputStream = stringBuilder.toString();
                    reader.close();
                }
                // The trace key is added only when some text was produced.
                if (traceInputStream != null) {
                    extras.put("traceInputStream", traceInputStream);
                }
            }
        } catch (Throwable throwable) {
            PapmLog.i(TAG, "read traceInputStream throw " + throwable);
        } finally {
            // Closes the stream even after a read or parse error; the reader close calls above run
            // only on the success path.
            StreamUtil.closeQuietly(inputStream);
        }
        return extras;
    }

    /**
     * 一些exitInfo信息的中间解释性内容
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final String describeExitInfo(String tag, ApplicationExitInfo exitInfo) {

        // Builds a compact summary from the numeric reason with the given tag, the subreason cut
        // from toString, importance, description and status. For tag exit_anr the text starts
        // "ApplicationExitInfo(reason=", then the numeric code, then "(exit_anr)".
        String exitInfoStr = exitInfo.toString();
        int subreasonStart = exitInfoStr.indexOf("subreason=");
        String subreason = null;
        if (subreasonStart != -1) {
            // Keeps the text from "subreason=" up to and including the next closing parenthesis in
            // the toString output.
            subreason = exitInfoStr.substring(subreasonStart, exitInfoStr.indexOf(")", subreasonStart) + 1);
        }
        StringBuilder reason = new StringBuilder().append("ApplicationExitInfo(")
                .append("reason=").append(exitInfo.getReason())
                .append("(").append(tag).append(")");
        if (subreason != null) {
            reason.append(" ").append(subreason);
        }
        reason.append(" importance=").append(exitInfo.getImportance())
                .append(" description=").append(exitInfo.getDescription())
                .append(" status=").append(exitInfo.getStatus())
                .append(")");
        String errorTag = null;
        // Config mappings are tried in list order against the full toString. The first regex that
        // matches the whole string supplies the tag, because matches() is used rather than find().
        // A matching mapping with a null result adds no tag.
        ProcessExitConfig config = CrashPlugin.getInstance().getConfig().getProcessExitHandler();
        if (config != null && config.exitInfoMappings != null) {
            for (ProcessExitConfig.ExitInfoMapping exitInfoMapping : config.exitInfoMappings) {
                if (exitInfoMapping.regex != null && Pattern.compile(exitInfoMapping.regex).matcher(exitInfoStr).matches()) {
                    errorTag = exitInfoMapping.result;
                    break;
                }
            }
            if (errorTag != null) {
                reason = reason.append(" tag=").append(errorTag);
            }
        }

        return reason.toString();
    }

    /**
     * 填充参数，并上报
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void fillBeanAndUpload(ExceptionBean bean, String tag, ApplicationExitInfo exitInfo) {
        // Merges into the bean's own extras the exit extras, an md5 of the crash stack and the
        // page info stored for the exited pid. It then stamps time, foreground flag, user and
        // thread data, so the report carries the exit's timestamp rather than the upload time.
        Map<String, String> exInfo = bean.getExtraInfo();
        if (exInfo == null) {
            exInfo = new HashMap<>();
        }

        Map<String, String> extraInfo = collectExitExtraInfo(exitInfo);

        exInfo.putAll(extraInfo);

        exInfo.put("stackMd5", CommonUtil.md5(bean.getCrashStacks()));

        Map<String, String> allPageInfo = CrashPluginHelper.getPageInfoForPid(String.valueOf(exitInfo.getPid()));

        if (allPageInfo != null) {
            exInfo.putAll(allPageInfo);
        }

        bean.setExtraInfo(exInfo);
        bean.setCrashTime(exitInfo.getTimestamp());
        // Marked foreground only when the importance recorded at exit equals IMPORTANCE_FOREGROUND
        // exactly.
        bean.setAppForeground(exitInfo.getImportance() == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        bean.setUserId(PapmManager.getInstance().getAppInfo().getUserId());
        bean.setThreadBases(CrashProcessor.buildThreadBases(bean.getCrashStacks(), bean.getCrashThreadId(), bean.getCrashThreadName()));
        // The tag is passed to buildCrashJson with the bean. A null result ends here, with no file
        // saved and no upload.
        JSONObject crashJson = CrashProcessor.buildCrashJson(tag, bean);

        if (crashJson == null) {
            PapmLog.v(TAG, "logProcessExit but java Crash is null, return.");
            return;
        }
        // Saves the JSON to a file keyed by the exit timestamp before uploading; the success
        // callback uses this path.
        String path = CrashWrongProcessor.saveWrongFile(crashJson, exitInfo.getTimestamp());
        UploaderWrapper.quickReportData(crashJson, new ResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                PapmLog.d(TAG, "upload process exit failed, errorCode:%d, error:%s, applicationExitInfo:%s, ", errorCode, errorMessage, exitInfo);
            }

            @Override
            public void onSuccess() {
                PapmLog.v(TAG, "upload process exit success:" + exitInfo);
                SensitiveApiGuard.isFileUsable(new File(path));
            }
        }, PapmManager.getInstance().getAppInfo().getUploadConfig());
    }

    /**
     * 上报缓存的信息
     *
     * @param throwable  Throwable
     * @param exitCrash  异常类型 例如 exit_crash
     * @param exitInfo   ApplicationExitInfo
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportCachedException(Throwable throwable, String exitCrash, ApplicationExitInfo exitInfo) {

        // Nothing is reported unless a snapshot exists for this exit's pid. Otherwise the
        // Throwable's class, message and stack become the exception fields. The thread name and id
        // are those of the thread running this call, not of the exited process. The snapshot
        // object itself is modified, so a later call overwrites the same fields.
        ExceptionBean bean = getCachedBean(exitInfo.getPid());
        if (bean == null) {
            return;
        }

        String crashStacks = CrashProcessor.getStackTraceString(throwable);

        bean.setExceptionName(throwable.getClass().getName());
        bean.setExceptionInfo(throwable.getMessage());
        bean.setCrashStacks(crashStacks);
        bean.setCrashThreadName(Thread.currentThread().getName());
        bean.setCrashThreadId(Thread.currentThread().getId());

        fillBeanAndUpload(bean, exitCrash, exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportAnr(ApplicationExitInfo exitInfo) {

        // ANR, Java crash and native crash first try to attach details to a matching recorded
        // event. Only when none matches is a Throwable built from the exit summary.
        if (uploadMatchedCrash(exitInfo)) {
            return;
        }

        String reason = describeExitInfo("exit_anr", exitInfo);
        reportCachedException(new Throwable(reason), "exit_anr", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportCrash(ApplicationExitInfo exitInfo) {

        if (uploadMatchedCrash(exitInfo)) {
            return;
        }

        String reason = describeExitInfo("exit_crash", exitInfo);
        reportCachedException(new Throwable(reason), "exit_crash", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportNativeCrash(ApplicationExitInfo exitInfo) {

        if (uploadMatchedCrash(exitInfo)) {
            return;
        }

        String reason = describeExitInfo("exit_crash_native", exitInfo);
        reportCachedException(new Throwable(reason), "exit_crash_native", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportDependencyDied(ApplicationExitInfo exitInfo) {

        // This and the following reasons have no recorded event to match, so they go straight to
        // the cached snapshot. Each uses its own exit_ tag as both the summary tag and the report
        // type.
        String reason = describeExitInfo("exit_dependency_died", exitInfo);
        reportCachedException(new Throwable(reason), "exit_dependency_died", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportExcessiveResourceUsage(ApplicationExitInfo exitInfo) {

        String reason = describeExitInfo("exit_excessive_resource_usage", exitInfo);
        reportCachedException(new Throwable(reason), "exit_excessive_resource_usage", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportFreezer(ApplicationExitInfo exitInfo) {

        String reason = describeExitInfo("exit_freezer", exitInfo);
        reportCachedException(new Throwable(reason), "exit_freezer", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportInitializationFailure(ApplicationExitInfo exitInfo) {

        String reason = describeExitInfo("exit_initialization_failure", exitInfo);
        reportCachedException(new Throwable(reason), "exit_initialization_failure", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportLowMemory(ApplicationExitInfo exitInfo) {

        String reason = describeExitInfo("exit_low_memory", exitInfo);
        reportCachedException(new Throwable(reason), "exit_low_memory", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportOther(ApplicationExitInfo exitInfo) {

        String reason = describeExitInfo("exit_other", exitInfo);
        reportCachedException(new Throwable(reason), "exit_other", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportPermissionChange(ApplicationExitInfo exitInfo) {

        String reason = describeExitInfo("exit_permission_change", exitInfo);
        reportCachedException(new Throwable(reason), "exit_permission_change", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportSelf(ApplicationExitInfo exitInfo) {

        String reason = describeExitInfo("exit_self", exitInfo);
        reportCachedException(new Throwable(reason), "exit_self", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportSignaled(ApplicationExitInfo exitInfo) {

        String reason = describeExitInfo("exit_signaled", exitInfo);
        reportCachedException(new Throwable(reason), "exit_signaled", exitInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportUnknown(ApplicationExitInfo exitInfo) {

        // Uses the record's full toString instead of describeExitInfo, so no config mapping tag is
        // added.
        String reason = "exit_unknown: " + exitInfo;
        reportCachedException(new Throwable(reason), "exit_unknown", exitInfo);
    }

    /**
     * 发送已知的意外退出错误，{@link ApplicationExitInfo#getReason()}
     *
     * @param exitInfo 上一次进程的退出详情
     */
    public void handleExitInfo(ApplicationExitInfo exitInfo) {
        // Does nothing below API 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        int reason = exitInfo.getReason();
        String info = exitInfo.toString();
        // Config filters run before dispatch. Any ignore string found anywhere in the toString
        // text drops the record.
        ProcessExitConfig config = CrashPlugin.getInstance().getConfig().getProcessExitHandler();
        if (config != null) {
            if (config.ignoreExitDescriptions != null) {
                for (String ignore : config.ignoreExitDescriptions) {
                    if (info.contains(ignore)) {
                        PapmLog.v(TAG, "ignore upload processExit, description:" + info);
                        return;
                    }
                }
            }
            if (config.exitReasonsAbKeys != null) {
                // Reason codes are looked up by their decimal text. A reason that has an AB key is
                // dropped only when that key is off and the process was not foreground at exit.
                // For example, a background exit with the key off is skipped, while a foreground
                // exit is still reported.
                String abkey = config.exitReasonsAbKeys.get(String.valueOf(reason));
                if (abkey != null && !AbTest.isTrue(abkey, false) && exitInfo.getImportance() != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    PapmLog.v(TAG, "ignore upload processExit, reason:" + reason);
                    return;
                }
            }
        }
        // Each listed reason goes to its own report method. A code outside this chain is not
        // reported.
        if (reason == ApplicationExitInfo.REASON_ANR) {
            reportAnr(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_CRASH) {
            reportCrash(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_CRASH_NATIVE) {
            reportNativeCrash(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_DEPENDENCY_DIED) {
            reportDependencyDied(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE) {
            reportExcessiveResourceUsage(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_EXIT_SELF) {
            reportSelf(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_FREEZER) {
            reportFreezer(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_INITIALIZATION_FAILURE) {
            reportInitializationFailure(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_LOW_MEMORY) {
            reportLowMemory(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_OTHER) {
            reportOther(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_PERMISSION_CHANGE) {
            reportPermissionChange(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_SIGNALED) {
            reportSignaled(exitInfo);
        } else if (reason == ApplicationExitInfo.REASON_UNKNOWN) {
            reportUnknown(exitInfo);
        }
    }

    /**
     * 保存当前进程的状态，供被系统杀死或自杀时作为崩溃数据上报
     */
    public void saveProcessState() {
        // Snapshots metadata of the running process so that the next launch can report this
        // process's exit even when no crash record exists. Each call gives the bean a new random
        // id with the dashes removed.
        Map<String, String> exInfo = new HashMap<>();
        // Page info is added only when enabled. Launch extras are put afterwards, so on equal keys
        // the launch values win.
        if (CrashPlugin.getInstance().getConfig().isPageInfoEnabled()) {
            Map<String, String> allPageInfo = CrashPluginHelper.getPageInfo();
            if (allPageInfo != null && !allPageInfo.isEmpty()) {
                exInfo.putAll(allPageInfo);
            }
        }
        Map<String, String> launchExtraInfo = PapmManager.getInstance().getAppInfo().getExtraInfo();
        if (!launchExtraInfo.isEmpty()) {
            exInfo.putAll(launchExtraInfo);
        }
        currentBean.setId(UUID.randomUUID().toString().replace("-", ""));
        currentBean.setCrashType(1);
        currentBean.setCrashProcessName(PapmManager.getInstance().getProcessName());
        currentBean.setAppStartByUser(PapmManager.getInstance().getAppInfo().isAppStartByUser());
        currentBean.setUserActionSign(PapmManager.getInstance().getUserActionSign());
        currentBean.setAppVersion(PapmManager.getInstance().getAppInfo().getAppVersion());
        currentBean.setDetailVersionCode(PapmManager.getInstance().getAppInfo().getDetailVersionCode());
        currentBean.setInternalNo(AppRuntimeInfo.getInstance().getUid());
        currentBean.setTotalMemory(DeviceUtil2.getTotalMemory(PapmManager.getInstance().getApplication()));
        currentBean.setExtraInfo(exInfo);
        currentBean.setChannel(PapmManager.getInstance().getAppInfo().getChannel());
        currentBean.setSubType(PapmManager.getInstance().getAppInfo().getSubType());

        // These two keys are what the next run's constructor reads. cache_pid holds this process's
        // pid for getCachedBean to compare. apply writes in the background, without blocking this
        // call.
        SharedPreferences.Editor editor = PapmManager.getInstance().getPapmPreferences().edit();
        editor.putString("cache_process_state", JsonUtils2.toJson(currentBean));
        editor.putInt("cache_pid", Process.myPid());
        editor.apply();
        PapmLog.v(TAG, "save current process state");

    }

}
