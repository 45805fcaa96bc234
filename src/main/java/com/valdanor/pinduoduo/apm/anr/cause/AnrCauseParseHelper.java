/*
 * Lazily created singleton that keeps ANR-related state (time, thread tag, thread names, stack
 * replacers) and an AnrCauseConfig loaded once from the crash plugin. parseAnrCause and
 * replaceMainStack both call initParser first, and that call loads the config only while it is
 * still null. Both methods then check config switches and return null when the feature is off.
 * setAnrTime must be given a positive value before parseAnrCause returns anything. reset clears
 * the state fields but keeps the loaded config.
 */
package com.valdanor.pinduoduo.apm.anr.cause;

import anr.upload.ThreadInfo;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.diagnose.AnrCauseConfig;

import apm.core.PapmLog;

import crashconfig.BannerAdapter;
import crashconfig.ChangePriceItem;
import crashconfig.DnsManager;

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

import crash.CrashPlugin2;

import java.util.List;

/**
 * anr log专用工具类
 */
public class AnrCauseParseHelper {

    public AnrCauseConfig config;
    // 当前是否anr了
    public long anrTime = 0;
    public boolean enabled;
    // 要替换调用栈的线程名
    public List<ThreadInfo> stackReplacers;
    // 要替换调用栈的线程Tag
    public String threadTag;
    // 要找出TA线程或者替换TA调用栈的线程名
    public String[] threadNames;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile AnrCauseParseHelper instance;

    /**
     * 初始化Anr日志帮助类
     */
    public AnrCauseParseHelper() {
    }

    public static AnrCauseParseHelper getInstance() {
        if (instance == null) {
            synchronized (AnrCauseParseHelper.class) {
                if (instance == null) {
                    instance = new AnrCauseParseHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Setting -1 makes parseAnrCause return null until a positive time is set again.
     */
    public void reset() {
        setAnrTime(-1);
        setThreadTag(null);
        setEnabled(false);
        setThreadNames(null);
        setStackReplacers(null);
    }

    /**
     * Runs only for a non-null plugin and while no config is stored. A null handler result is
     * replaced by a default AnrCauseConfig, so later calls see a non-null config. If the call
     * throws, the config stays null and the next call tries again.
     */
    public final void initParseConfig(CrashPlugin2 exitPlugin) {
        if (null != exitPlugin && null == config) {
            try {
                AnrCauseConfig config = exitPlugin.getExitHandler();
                if (null == config) {
                    PapmLog.v("Papm.CrashPlugin.AnrCauseParseHelper", "not get anr cause parse config!");
                    config = new AnrCauseConfig();
                }
                setConfig(config);
            } catch (Exception e) {
                PapmLog.e("Papm.CrashPlugin.AnrCauseParseHelper", "init anr cause parser error!", e);
            }
        }
    }

    public final void initFilter(ChangePriceItem filterConfig) {
    }

    public final void initHandler(BannerAdapter handlerConfig) {
    }

    public final void initReporter(DnsManager reporterConfig) {
    }

    public final void initParser(CrashPlugin2 crashPlugin) {
        // Once a config is stored, the whole body is skipped, so initialisation succeeds at most
        // once.
        if (null != crashPlugin && null == config) {
            try {
                // 解析配置
                initParseConfig(crashPlugin);
                crashPlugin.getCrashConfig();
                initFilter(null);
                crashPlugin.getUploadConfig();
                initHandler(null);
                crashPlugin.getCrashConfig();
                initReporter(null);
            } catch (Exception e) {
                PapmLog.e("Papm.CrashPlugin.AnrCauseParseHelper", "init anr cause parser error!", e);
            }
        }
    }

    /**
     * 获取anr的原因信息
     *
     * @return an AnrCause object or
     * null if no parsed anr here.
     */
    @Nullable
    public AnrCause parseAnrCause() {
        // Covers both the initial 0 and the -1 written by reset.
        if (anrTime <= 0) {
            PapmLog.v("Papm.CrashPlugin.AnrCauseParseHelper", "not init anr data!");
            return null;
        }
        initParser(CrashPlugin.getInstance().getConfig());
        // The config can still be null here if loading threw inside initParser.
        if (config == null || !config.enableAnrCauseParse) {
            PapmLog.v("Papm.CrashPlugin.AnrCauseParseHelper", "not enable anr cause parse!");
            return null;
        }
        AnrCause cause = new AnrCause();
        try {
            if (config.enableMsgLogCauseParse) {
                TextUtils.isEmpty(threadTag);
            }
            if (config.enablePendingMessageCauseParse) {
                String[] names = threadNames;
            }
            boolean threadStackParse = config.enableThreadStackCauseParse;
        } catch (Exception e) {
            PapmLog.e("Papm.CrashPlugin.AnrCauseParseHelper", "Anr Cause Parse Error:", e);
        }
        // The cause is non-null whenever both guards passed, even when an exception was logged
        // above.
        return cause;
    }

    /**
     * 根据错误类型，进行主线程堆栈的调用栈替换
     *
     * @param cause   the anr parsed here.
     * @param threads the threads of running time.
     * @return empty string means no need to replace,
     * null means not enable to  replace.
     */
    public String replaceMainStack(AnrCause cause, List<ThreadInfo> threads) {
        // Distinguishes null (feature disabled or no config) from "" (enabled but nothing to
        // replace).
        initParser(CrashPlugin.getInstance().getConfig());
        if (config == null || !config.enableMainThreadStackReplace) {
            PapmLog.d("Papm.CrashPlugin.AnrCauseParseHelper", "not enable main thread stack replace!");
            return null;
        }
        // Cause is checked first, so a null cause never touches threads; otherwise threads must
        // not be null, because only its size is checked.
        if (cause == null || TextUtils.isEmpty(cause.getCause()) || threads.size() == 0) {
            PapmLog.d("Papm.CrashPlugin.AnrCauseParseHelper", "empty date to replace stack!");
            return "";
        }
        AnrCause.AnrCauseType type = cause.getType();
        // Only HUGE_MESSAGE and HUGE_TASK causes lead to a replacement. The first main thread in
        // the list wins, and if none is found the result is "".
        if (type == AnrCause.AnrCauseType.HUGE_MESSAGE || type == AnrCause.AnrCauseType.HUGE_TASK) {
            for (ThreadInfo threadInfo : threads) {
                if (threadInfo.isMainThread()) {
                    return threadInfo.parseStack(cause.getCause());
                }
            }
        }
        return "";
    }

    public final void setConfig(AnrCauseConfig config) {
        this.config = config;
    }

    public void setAnrTime(long anrTime) {
        this.anrTime = anrTime;
    }

    public void setStackReplacers(List<ThreadInfo> stackReplacers) {
        this.stackReplacers = stackReplacers;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setThreadTag(String threadTag) {
        this.threadTag = threadTag;
    }

    public void setThreadNames(String[] threadNames) {
        this.threadNames = threadNames;
    }
}
