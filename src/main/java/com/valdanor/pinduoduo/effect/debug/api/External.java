/*
 * Routes logging, metric reports, flag checks, configuration reads, task posting, the build debug
 * flag, CPU sampling and top-activity lookup to the host's foundation services, thread pool and
 * activity tracker. This lets callers reach all of them through one object.
 */
package com.valdanor.pinduoduo.effect.debug.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.cpu.CpuUsage;

import app.info.AppBuildInfo2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.effect2.Foundations;

import app.util2.ActivityTracker;

import java.util.Map;

public class External {
    public void logI(@NonNull String tag,@NonNull String text) {
        Foundations.foundation().LOG().i(tag,text);
    }

    public void logW(@NonNull String tag,@NonNull String text) {
        Foundations.foundation().LOG().w(tag,text);
    }

    public void logE(@NonNull String tag,@NonNull String text) {
        Foundations.foundation().LOG().e(tag,text);
    }

    public void logE(@NonNull String tag,@NonNull Throwable e) {
        Foundations.foundation().LOG().e(tag,e);
    }

    public void cmtPBReportWithTags(long id, Map<String,String> stringTags,Map<String,String> stringExtras,Map<String,Float> floatTags) {
        Foundations.foundation().CMT().cmtPBReportWithTags(id,stringTags,stringExtras,floatTags);
    }

    public boolean isFlowControl(String key,boolean defVal) {
        return Foundations.foundation().AB().isFlowControl(key,defVal);
    }

    public void uiTask(@NonNull String name, @NonNull Runnable task) {
        // Every task goes to the Effect thread pool under the same fixed label, whatever name is
        // passed in.
        ThreadPoolProxy.getInstance().submitTask(ThreadBiz.Effect,"External#uiTask",task);
    }

    public void uiTaskDelay(@NonNull String name, @NonNull Runnable task,long delayTime) {
        // Uses the same fixed label as uiTask. How delayTime is interpreted is left to
        // ThreadPoolProxy.postDelayed.
        ThreadPoolProxy.getInstance().postDelayed(ThreadBiz.Effect, "External#uiTask", task, delayTime);
    }

    public String getConfiguration(String key, String defValue) {
        return Foundations.foundation().CONFIGURATION().getConfiguration(key, defValue);
    }

    public boolean debuggable() {
        // Reads a static flag from the build info, so the result does not change while the process
        // runs.
        return AppBuildInfo2.debugEnabled;
    }

    public float getCpuRate() {
        // Narrows the double returned by CpuUsage to float.
        return (float) CpuUsage.getCpuUsage(50);
    }

    public Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    /**
     * The instance is created when Holder is first initialised, which the JVM does once, on first
     * access to impl. Because impl is public and not final, callers can replace it.
     */
    public static class Holder {
        public static External impl = new External();
    }
}
