/*
 * Uploads crash reports built from a given Throwable and resends reports that were left on disk.
 * uploadCaughtException merges extra info from several sources, builds an ExceptionBean and its
 * JSON, checks a rate limit keyed on the MD5 of the stack, notifies listeners, writes the JSON
 * with saveWrongFile and then uploads it. uploadCachedWrongFiles scans the crash report directory
 * for .pddwrong files and uploads them again. Both paths pass 3 to ExtraUtils and record an upload
 * only from the success callback. The application and the host logger come from the PapmManager
 * singleton, and the config comes from CrashPlugin.
 */
package com.valdanor.pinduoduo.apm.crash.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;

import apm.config.ResultCallback;
import apm.config.SdkHost;
import apm.core.PapmLog;
import apm.core.PapmManager;
import crash.AnrReportCallback;
import apm.file.SensitiveApiGuard;
import apm.issue.AppRuntimeInfo;
import apm.net.UploaderWrapper;
import apm.util.SafeLongParser;
import app.crash.CrashFiles;
import app.crash.ExtraUtils;
import papm.util.CommonUtil;
import papm.util.DeviceUtil2;
import papm.util.FileUtils2;
import papm.util.MemoryUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CrashWrongProcessor {

    /**
     * Returns at once outside the main process. The order of files from listFiles is unspecified,
     * so which files are reached before the per-call cap is not fixed.
     */
    public static void uploadCachedWrongFiles() {
        Application application = PapmManager.getInstance().getApplication();
        if (!CommonUtil.isMainProcess(application)) {
            PapmLog.logVerbose("Papm.Crash.WrongProcessor", "checkCachedWrongFiles not main process, return.");
            return;
        }

        // listFiles returns null when the directory is missing or cannot be read; that case is
        // handled with the empty case below.
        File[] errorFiles = CrashFiles.getCrashReportDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                }
                if (!file.isFile()) {
                    return false;
                }
                String name = file.getName();
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                return name.endsWith(".pddwrong");
            }
        });

        if (errorFiles == null || errorFiles.length == 0) {
            PapmLog.logVerbose("Papm.Crash.WrongProcessor", "checkCachedWrongFiles errorFiles is empty, return.");
            return;
        }

        int uploadedFiles = 0;
        for (final File wrongFile : errorFiles) {
            if (wrongFile == null) {
                continue;
            }

            String fileName = wrongFile.getName();
            // The timestamp is the name up to the first dot. The filter guarantees that a dot
            // exists, so indexOf never returns -1 here. For example, "1000.pddwrong" gives
            // wrongTime 1000.
            final long wrongTime = SafeLongParser.parseLongSafely(fileName.substring(0, fileName.indexOf(".")));
            long currentTime = CrashPlugin.currentTimeMillis();

            // 超过14天的文件直接删除
            if (currentTime - wrongTime > 1209600000L) {
                PapmLog.logVerbose("Papm.Crash.WrongProcessor", "checkCachedWrongFiles too old file, return." +
                        " wrongTime: " + wrongTime + " currentTime: " + CrashPlugin.currentTimeMillis());
                SensitiveApiGuard.isFileUsable(wrongFile);
                continue;
            }

            // Counts uploads started, not uploads that succeeded. Values 0 to 5 pass, so after six
            // starts the value is 6 and the next file that is new enough breaks the loop.
            if (uploadedFiles > 5) {
                PapmLog.logVerbose("Papm.Crash.WrongProcessor", "checkCachedWrongFiles upload > 20 one time, return.");
                break;
            }

            // 读取文件中保存的JSON
            final JSONObject oldJson = CrashProcessor.loadCrashInfoJson(wrongFile);
            if (oldJson == null) {
                SensitiveApiGuard.isFileUsable(wrongFile);
                continue;
            }

            try {
                JSONObject contentJson = oldJson.optJSONObject("content");
                JSONObject appJson = contentJson != null ? contentJson.optJSONObject("appBase") : null;
                JSONObject otherData = appJson != null ? appJson.optJSONObject("otherData") : null;
                // A missing path at any level gives null, and a file with an empty md5 is then deleted.
                final String md5 = otherData != null ? otherData.optString("stackMd5") : null;
                if (TextUtils.isEmpty(md5)) {
                    SensitiveApiGuard.isFileUsable(wrongFile);
                    continue;
                }
                // Final alias of contentJson for the anonymous callback. optJSONObject returns the
                // nested object itself, so edits through this alias change what oldJson
                // serializes.
                final JSONObject contentJson2 = contentJson;

                if (!ExtraUtils.canUpload(3, wrongTime, md5)) {
                    // 上传过于频繁，删除文件
                    PapmLog.logVerbose("Papm.Crash.WrongProcessor", "checkCachedCrashFiles can not upload frequent, return. " +
                            "crashTime: " + wrongTime + " currentTime: " + CrashPlugin.currentTimeMillis());
                    SensitiveApiGuard.isFileUsable(wrongFile);
                    continue;
                }

                PapmLog.logVerbose("Papm.Crash.WrongProcessor", "checkCachedWrongFiles upload file: " + wrongFile.getName());
                final boolean isOffline = PapmManager.getInstance().getLogger().isOffline();
                // The file is touched only inside the callbacks. A failure other than 413 changes
                // nothing here, so the file is left as it is.
                UploaderWrapper.quickReportData(oldJson, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        PapmLog.logVerbose("Papm.Crash.WrongProcessor", "upload saved files success: " + wrongFile.getName());
                        SensitiveApiGuard.isFileUsable(wrongFile);
                        ExtraUtils.recordUpload(3, wrongTime, md5);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        PapmLog.logVerbose("Papm.Crash.WrongProcessor", "upload saved files failed： " + wrongFile.getName());
                        // 包体过大，清空日志后重新写入文件
                        if (code == 413) {
                            try {
                                // The cleared fields sit inside oldJson, so the rewrite keeps
                                // every other field. It is written through getWrongFile with the
                                // same wrongTime.
                                JSONObject baseJson = contentJson2.optJSONObject("crashInfoBase");
                                if (baseJson != null) {
                                    baseJson.put("logcat", "");
                                    baseJson.put("pageLog", "");
                                }
                                SensitiveApiGuard.isFileUsable(wrongFile);
                                saveWrongFile(oldJson, wrongTime);
                            } catch (Throwable t) {
                                PapmLog.logVerbose("Papm.Crash.WrongProcessor", Log.getStackTraceString(t));
                            }
                        }
                    }
                }, isOffline);

                uploadedFiles++;
            } catch (Throwable t) {
                PapmLog.logTrace("Papm.Crash.WrongProcessor", "checkCachedWrongFiles : " + Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Uses toString and then getBytes with the platform default charset, and returns the path of
     * the file that CrashFiles chooses for wrongTime.
     */
    public static String saveWrongFile(JSONObject apiJSON, long wrongTime) {
        File wrongFile = CrashFiles.getWrongFile(wrongTime);
        FileUtils2.writeBytesToFile(apiJSON.toString().getBytes(), wrongFile);
        return wrongFile.getPath();
    }

    /**
     * Returns without reporting if CrashPlugin is not initialized, if the stack MD5 fails the rate
     * check, or if buildCrashJson gives null.
     */
    public static void uploadCaughtException(@NonNull final Throwable throwable,
                                             @NonNull final Thread crashThread,
                                             @NonNull final String type,
                                             @NonNull final Set<AnrReportCallback> crashListeners, @Nullable Map<String,
            String> newExtraInfo) {

        if (!CrashPlugin.getInstance().isInitialized()) {
            PapmLog.logVerbose("Papm.Crash.WrongProcessor", "uploadCaughtException: CrashPlugin not init, return!");
            return;
        }

        final SdkHost sdkHost = PapmManager.getInstance().getLogger();
        Application application = PapmManager.getInstance().getApplication();

        // Each later putAll overwrites earlier keys, in this order: combined info, newExtraInfo,
        // custom tags, config extra info for 3, then page info. For example, a key present in both
        // newExtraInfo and pageInfo ends up with the page value.
        Map<String, String> headerExtraInfo = CrashProcessor.combineExtraInfo(throwable, crashListeners);

        if (newExtraInfo != null && !newExtraInfo.isEmpty()) {
            headerExtraInfo.putAll(newExtraInfo);
        }

        Map<String, String> customTags = sdkHost.getCustomTags();
        if (customTags != null && !customTags.isEmpty()) {
            headerExtraInfo.putAll(customTags);
        }

        if (CrashPlugin.getInstance().isInitialized()) {
            Map<String, String> apiExtraInfo = CrashPlugin.getInstance().getConfig().getExtraInfo(3);
            if (apiExtraInfo != null && !apiExtraInfo.isEmpty()) {
                headerExtraInfo.putAll(apiExtraInfo);
            }
        }

        // 把页面信息放进去
        Map<String, String> pageInfo = CrashPluginHelper.getPageInfo();
        if (pageInfo != null && !pageInfo.isEmpty()) {
            headerExtraInfo.putAll(pageInfo);
        }

        final ExceptionBean exceptionBean = CrashProcessor.buildExceptionBeanDefaultTime(throwable, crashThread, AppRuntimeInfo.getInstance().getUid(),
                CommonUtil.isAppInForeground(application), DeviceUtil2.readAvailMemory(application),
                DeviceUtil2.getTotalMemory(application), DeviceUtil2.readAvailStorage(),
                DeviceUtil2.getTotalStorage(), headerExtraInfo, CommonUtil.getLogcatTail(android.os.Process.myPid()),
                MemoryUtil.dumpMemoryInfo(application), null);

        PapmLog.logVerbose("Papm.Crash.WrongProcessor", "uploadCaughtException: " + exceptionBean.toString());

        // Identical stack text gives an identical MD5, so repeated stacks share one rate limit and
        // one stackMd5 value.
        final String md5 = CommonUtil.md5(exceptionBean.getCrashStacks());

        if (!ExtraUtils.canUpload(3, CrashPlugin.currentTimeMillis(), md5)) {
            PapmLog.logVerbose("Papm.Crash.WrongProcessor", "uploadCaughtException !canUploadFrequent");
            return;
        }

        if (CrashPlugin.getInstance().getConfig().isUploadEnabled() &&
                CrashPlugin.getInstance().getConfig().isIgnoredProcess(throwable.getMessage())) {
            headerExtraInfo.put("fdList", CommonUtil.listOpenFds());
        }

        // md5
        headerExtraInfo.put("stackMd5", md5);

        final JSONObject crashJson = CrashProcessor.buildCrashJson(type, exceptionBean);
        if (crashJson == null) {
            PapmLog.logVerbose("Papm.Crash.WrongProcessor", "uploadCaughtException java Crash is null, return.");
            return;
        }

        // Listeners run only for reports that passed the rate check, and they run before the save
        // and the upload.
        notifyCrashListeners(exceptionBean, crashListeners);

        // Saved before the upload starts, so a copy is on disk whatever the result. The path is
        // captured for the success callback.
        final String wrongPath = saveWrongFile(crashJson, CrashPlugin.currentTimeMillis());

        final boolean isOffline = PapmManager.getInstance().getLogger().isOffline();
        UploaderWrapper.quickReportData(crashJson, new ResultCallback() {
            @Override
            public void onSuccess() {
                PapmLog.logVerbose("Papm.Crash.WrongProcessor", "upload caught exception success" + type);
                // Records the time of success, whereas the cached path records the file's own
                // timestamp.
                ExtraUtils.recordUpload(3, CrashPlugin.currentTimeMillis(), md5);
                SensitiveApiGuard.isFileUsable(new File(wrongPath));
            }

            @Override
            public void onFailure(int code, String msg) {
                PapmLog.logVerbose("Papm.Crash.WrongProcessor", "upload caught exception failed" + type + msg);
            }
        }, isOffline);
    }

    /**
     * The set is copied under its own lock, so a listener that changes the set on this thread
     * cannot break the loop. The lock stays held while listeners run. A throwable from one
     * listener is logged and the rest still run.
     */
    public static void notifyCrashListeners(@NonNull ExceptionBean exceptionBean, @NonNull Set<AnrReportCallback> crashListeners) {
        synchronized (crashListeners) {
            ArrayList<AnrReportCallback> listenersCopy = new ArrayList<>(crashListeners);
            for (AnrReportCallback listener : listenersCopy) {
                try {
                    listener.onAnrReported(exceptionBean);
                } catch (Throwable t) {
                    PapmLog.logWarn("Papm.Crash.WrongProcessor", "", t);
                }
            }
        }
    }
}
