/*
 * Builds and caches the HTTP user agent: a base UA from the system, escaped to printable ASCII,
 * plus version, build commit, channel and build-time suffixes. The full string is computed in a
 * FutureTask posted to a thread pool. getUserAgent waits up to 200 ms for it, getUserAgentNoWait
 * does not wait, and on timeout or failure both build it synchronously on the calling thread. A
 * rebuilt string is written to KttAppInfo and pushed to the network config, so later builds can
 * return that cached copy while it still contains the current commit, version and channel.
 */
package app.init2;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.CrashUtils;
import com.valdanor.kuaituantuan.common.utils.ExecuteTimer;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;
import com.valdanor.kuaituantuan.network.NetworkConfigHelper;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import me.ele.lancet.base.annotations.ProviderFor;

import apm.file.SensitiveApiGuard;
import app.config.AppConfig2;
import app.info.AppBuildInfo2;
import app.info.KttAppInfo;

/**
 * 用于获取“用户代理（User Agent）”的类，以管理和提供与应用程序相关的用户代理字符串
 */
public class UserAgentProvider implements AppConfig2 {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public volatile static UserAgentProvider instance;
    /**
     * Base user agent produced by createOriginUa; null until ensureOriginUa first runs.
     */
    public volatile String defaultUserAgent;
    /**
     * Pending or finished UA computation, shared by all callers; reloadConfig clears it so the
     * next request posts a new task.
     */
    public volatile FutureTask<String> uaFuture;
    /**
     * Forces one real rebuild on the first buildUserAgent call in the main process, even when the
     * cached string already matches.
     */
    public boolean needsRebuild = true;

    @ProviderFor
    public static AppConfig2 getInstance() {
        if (instance == null) {
            synchronized (UserAgentProvider.class) {
                if (instance == null) {
                    instance = new UserAgentProvider();
                }
            }
        }
        return instance;
    }

    @Override
    @NonNull
    public String getUserAgent() {
        // Waits at most 200 ms for the background task before building the UA synchronously.
        return this.getUserAgentWithTimeout(200L);
    }

    @Override
    @NonNull
    public String getUserAgentNoWait() {
        // With a zero timeout, get throws TimeoutException unless the task is already done, so an
        // unfinished task leads to a synchronous build here.
        return this.getUserAgentWithTimeout(0L);
    }

    @Override
    @NonNull
    public String getOriginUserAgent() {
        this.ensureOriginUa();
        return this.defaultUserAgent;
    }

    @Override
    public void reloadConfig() {
        synchronized (UserAgentProvider.class) {
            // Takes the same class lock as task creation. The cached string in KttAppInfo and
            // needsRebuild are left as they are, so the next build may still reuse the cached
            // copy.
            this.uaFuture = null;
        }
    }

    public void ensureOriginUa() {
        if (this.defaultUserAgent == null) {
            DebugLog.log("Acme.UserAgentFuture", "initOriginUA called ");
            this.defaultUserAgent = createOriginUa(AppContextHolder.getContext());
        }
    }

    // 获取用户代理字符串，超时获取
    public String getUserAgentWithTimeout(long timeout) {
        // On the main thread, the base UA is resolved here before waiting on the task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.ensureOriginUa();
        }
        try {
            if (AppBuildInfo2.debugEnabled) {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                // In debug builds only, logs stack frame 4 to show who requested the UA.
                PLog.d("Acme.UserAgentFuture", "get user agent called, from " + stackTrace[4].toString());
            }
            return this.getOrCreateUaTask().get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            PLog.e("Acme.UserAgentFuture", "on get ua exception ", e);
            // Timeout, interruption and failures inside the task all end here; the UA is then
            // built on the calling thread, which may also rewrite the cached copy.
            return ExecuteTimer.INSTANCE.measure("Acme.UserAgentFuture", () -> this.buildUserAgent());
        }
    }

    // 获取或创建用户代理字符串的 FutureTask
    public final FutureTask<String> getOrCreateUaTask() {
        // Double-checked creation: one task is posted per reset, and every caller waits on that
        // same task.
        if (this.uaFuture == null) {
            synchronized (UserAgentProvider.class) {
                if (this.uaFuture == null) {
                    this.uaFuture = new FutureTask<>(this.createUaCallable());
                    ThreadPoolProxy.getInstance().post(ThreadBiz.Comment, "custom-ua-task", this.uaFuture);
                }
            }
        }
        return this.uaFuture;
    }

    public final Callable<String> createUaCallable() {
        return () -> this.computeUserAgent();
    }

    private String computeUserAgent() throws Exception {
        String userAgent = ExecuteTimer.INSTANCE.measure("Acme.UserAgentFuture, get ua", () -> this.buildUserAgent());
        PLog.i("Acme.UserAgentFuture", "getUserAgent in callable, " + userAgent);
        return userAgent;
    }

    /**
     * 获取原始的用户代理字符串
     *
     * @param context 上下文对象，用于访问应用程序资源
     * @return 原始的用户代理字符串
     */
    public final String createOriginUa(Context context) {
        String ua = "";
        try {
            // Fallback order: the guarded default UA, then the http.agent system property, then a
            // Mozilla-style string built from the OS release, model and build id.
            ua = SensitiveApiGuard.getDefaultUserAgent(context);
            DebugLog.log("Acme.UserAgentFuture", "get default ua " + ua);
        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage() : "";
            PLog.e("Acme.UserAgentFuture", message);
            CrashUtils.INSTANCE.pushErrorInfo(e);
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        if (TextUtils.isEmpty(ua)) {
            String release = Build.VERSION.RELEASE;
            String model = Build.MODEL;
            String buildId = Build.ID;
            ua = "Mozilla/5.0 (Linux; Android " + release + "; " + model + " Build/" + buildId + ")";
        }

        // 非可打印ASCII字符转义为\\uXXXX
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ua.length(); ++i) {
            char ch = ua.charAt(i);
            if ((ch <= 31 || ch >= 127)) {
                builder.append(String.format("\\u%04x", (int) ch));
            } else {
                builder.append(ch);
            }
        }

        String result = builder.toString();
        PLog.d("Acme.UserAgentFuture", "origin ua init ");
        return result;
    }

    public final String buildUserAgent() {
        String gitCommit = AppBuildInfo2.gitCommit;
        String versionName = AppBuildInfo2.getRealVersionName();
        String cachedUa = KttAppInfo.getUserAgentString();
        String channel = KttAppInfo.getAndroidChannel();
        // Outside the main process the forced rebuild is dropped, so those processes reuse the
        // cached UA whenever it still matches.
        if (needsRebuild && !ProcessUtils2.isMainProcess()) {
            needsRebuild = false;
        }

        // Reuse requires the cached string to contain the current commit, version name and
        // channel; a change in any of them forces a rebuild. An empty commit always passes its
        // contains check.
        if (!needsRebuild && cachedUa.contains(gitCommit) && cachedUa.contains(versionName) && cachedUa.contains(channel)) {
            PLog.i("Acme.UserAgentFuture", "UA not changed and return with cachedUA");
            return cachedUa;
        } else {
            needsRebuild = false;
            String suffix = buildUaSuffix(gitCommit, versionName);
            this.ensureOriginUa();
            // Result is "android " + base UA + " " + suffix + " pversion/<buildTime>"; with a
            // non-empty commit the suffix starts with its own space, giving two spaces after the
            // base UA.
            String userAgent = "android " + this.defaultUserAgent + " " + suffix + this.getPversionSuffix();
            KttAppInfo.setUserAgentString(userAgent);
            // Publishes the new string so network configuration picks up the changed value.
            NetworkConfigHelper.notifyAppInfoChangedForValue(userAgent);
            return userAgent;
        }
    }

    public final String buildUaSuffix(String commit, String versionName) {
        // E.g. version 1.2.0, commit abc and channel gw give " shop_android_version/1.2.0
        // shop_android_build/abc shop_android_channel/gw"; without a commit, the build part and
        // the leading space are dropped.
        if (TextUtils.isEmpty(commit)) {
            return "shop_android_version/" + versionName + " shop_android_channel/" + KttAppInfo.getAndroidChannel();
        } else {
            return " shop_android_version/" + versionName + " shop_android_build/" + commit + " shop_android_channel/" + KttAppInfo.getAndroidChannel();
        }
    }

    public final String getPversionSuffix() {
        return " pversion/" + AppBuildInfo2.buildTime;
    }
}
