/*
 * Connects a native risk-detection library to Java. install loads the native code, enables
 * numbered detectors with their config values, installs hooks, and on Android 10 and later enables
 * fdsan abort. Native code then reports through onBinderIssuePublish and onIssuePublish, which
 * both forward to the single listener kept in static state by install. sIsTryInstall blocks repeat
 * installs once setup finishes, and sIsLoadJniLib caches a successful library load.
 */
package com.valdanor.pinduoduo.apm.risk.core;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bytedance.android.bytehook.ByteHook;
import com.valdanor.pinduoduo.apm.risk.protocol.IOIssue;

import apm.core.PapmLog;

import app.nativeload.NativeLoader;

import java.util.ArrayList;

import org.json.JSONObject;

import app.risk.RiskInfo;

import risk.report.IssueListener;
import risk.report.ReportConfig;

import riskutil.LibraryLoader;
import riskutil.StackUtil;

@Keep
public class RiskPluginJniBridge {
    private static final String TAG = "Papm.Risk.Plugin.JniBridge";

    private static final String SO_NAME = "riskplugin";
    /**
     * Set only after every native setup call has returned; if one throws an Error it stays false
     * and a later install can try again.
     */
    private static volatile boolean sIsTryInstall = false;
    private static volatile boolean sIsLoadJniLib = false;
    @Nullable
    private static IssueListener sOnIssuePublishListener;

    /**
     * Records, at construction, the current Java stack trace as a string and the current thread's
     * name; threadName stays null when no current thread is available.
     */
    @Keep
    public static final class JavaContext {
        @Nullable
        private final String stack = StackUtil.getStackTrace(new Throwable());
        @Nullable
        private String threadName;

        private JavaContext() {
            if (Thread.currentThread() != null) {
                threadName = Thread.currentThread().getName();
            }
        }
    }

    /**
     * Returns null rather than throwing when building the context fails, for example if capturing
     * the stack trace throws.
     */
    @Nullable
    private static JavaContext getJavaContext() {
        try {
            return new JavaContext();
        } catch (Throwable e) {
            PapmLog.logWarn(TAG, "get javacontext exception", e);
        }
        return null;
    }

    /**
     * 安装插件
     *
     * @param issuePublishListener 客户端监听异常
     */
    public static void install(@Nullable ReportConfig config, @Nullable IssueListener issuePublishListener) {
        // Both a config and a listener are required; with either one null, nothing is loaded or
        // hooked.
        if (config == null || issuePublishListener == null) {
            return;
        }

        PapmLog.logFormatted(TAG, "install sIsTryInstall:%b", sIsTryInstall);
        if (sIsTryInstall) {
            return;
        }
        // Proceeds only when config.isDebug() is true; otherwise no native code is loaded.
        if (!config.isDebug()) {
            PapmLog.logVerbose(TAG, "risk dynamic so is not enable,return");
            return;
        }
        if (!loadJni()) {
            PapmLog.logInfo(TAG, "install loadJni failed");
            return;
        }
        // The listener is stored before the detectors are enabled, so callbacks that arrive during
        // setup can still be delivered.
        sOnIssuePublishListener = issuePublishListener;
        try {
            // Each flag enables one detector index and passes its value to setConfig under the
            // same index; 1000L makes the product a long, e.g. a sample count of 5 gives 5000.
            if (config.isUploadOnWifi()) {
                enableDetector(0);
                setConfig(0, config.getSampleCount() * 1000L);
            }

            if (config.isCompressed()) {
                enableDetector(1);
                setConfig(1, config.getIntervalMs());
            }

            if (config.isEnabled()) {
                enableDetector(2);
                setConfig(2, config.getLevel());
            }

            doHook();
            // fdsan is available from Android 10 (API 29), hence the Q check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                enableFdsanAbort();
            }
            sIsTryInstall = true;
        } catch (Error e) {
            PapmLog.logWarn(TAG, "call jni method error", e);
        }
    }

    /**
     * Order matters: ByteHook must initialize (0 means success) and xdl must load before the
     * plugin library is loaded, and any failure leaves sIsLoadJniLib false so a later call
     * retries.
     */
    private static boolean loadJni() {
        if (sIsLoadJniLib) {
            return true;
        }

        if (ByteHook.init() == 0 && NativeLoader.loadXdl()) {
            sIsLoadJniLib = LibraryLoader.loadLibrary(SO_NAME);
            return sIsLoadJniLib;
        }

        sIsLoadJniLib = false;
        return false;
    }

    /**
     * jni层调用方法
     */
    public static void onBinderIssuePublish(int category, @Nullable String subCategory, @Nullable String extraInfo,
                                            long timestamp, int parcelSize, int costTime) {
        // Drops the event when install has stored no listener, or when subCategory or extraInfo is
        // null or empty.
        if (sOnIssuePublishListener == null) {
            return;
        }

        if (TextUtils.isEmpty(extraInfo) || TextUtils.isEmpty(subCategory)) {
            return;
        }

        RiskInfo riskInfo = new RiskInfo();
        riskInfo.setName(subCategory);
        riskInfo.setType(category);
        riskInfo.setDetail(extraInfo);
        riskInfo.setTimeMillis(timestamp);
        try {
            JSONObject json = new JSONObject();

            // Only categories 6 and 5 add data, e.g. parcelSize 2048 gives "2048 bytes"; every
            // other category gets an empty JSON object.
            if (category == 6) {
                json.put("parcelSize", parcelSize + " bytes");
            } else if (category == 5) {
                json.put("costTime", costTime + " ms");
            }

            // If building the JSON throws, extra is left unset but the issue is still published.
            riskInfo.setExtra(json);
        } catch (Throwable ignored) {
        }

        sOnIssuePublishListener.onIssueDetected(riskInfo);
    }

    public static void onIssuePublish(@Nullable ArrayList<IOIssue> issues) {
        if (sOnIssuePublishListener == null) {
            return;
        }

        // Null or empty lists are not forwarded, so the listener only receives batches with at
        // least one issue.
        if (issues == null || issues.isEmpty()) {
            return;
        }

        sOnIssuePublishListener.onIssuesReported(issues);
    }

    private static native boolean doHook();

    private static native void setConfig(int configType, long value);

    private static native void enableDetector(int index);

    private static native void enableFdsanAbort();

}
