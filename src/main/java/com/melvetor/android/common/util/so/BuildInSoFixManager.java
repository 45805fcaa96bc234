/*
 * Repairs a built-in native library that failed to load by replacing it with a verified copy
 * extracted from the APK. handleException screens the load error by keyword and, depending on the
 * thread and on coldStartSoNames, records it through recordError and runs or schedules runFixTask.
 * State is kept per library name as JSON BuildInSoInfo in a multi-process MMKV store and checked
 * against the expected entry in soInfoMap. A record's status goes from 0 (recorded) to 1 (fix in
 * progress, stamped with doTs) to 2 (done). runFixTask validates the record in loadValidInfo,
 * extracts and checks the file in copyAndVerifySo, and fills a BuildInSoFixReport with the
 * outcome.
 */
package com.melvetor.android.common.util.so;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.build.BuildInfo;
import com.melvetor.android.common.util.SoLoader;
import com.melvetor.android.common.util.SoReportManager;
import com.melvetor.android.common.util.SoUtil;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;
import com.valdanor.pinduoduo.mmkv.constants.MMKVModuleSource;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmkv.proxy.MmkvSharedPreferences;

public class BuildInSoFixManager {

    /**
     * Libraries loaded during cold start; when one of these fails on the main thread, only its
     * record step is queued and no fix is started.
     */
    @NonNull
    public static final Set<String> coldStartSoNames = new HashSet<>(Arrays.asList("tellevik", "boost_multidex", "dokodoor", "mmkv", "c++_shared", "marsxlog"));
    @NonNull
    public static final BuildInSoMap soInfoMap = new BuildInSoMap();
    @NonNull
    public static final Object lock = new Object();
    @Nullable
    public static volatile MmkvSharedPreferences mmkv = null;
    /**
     * 0 means not yet detected; any other value caches the detectFixMode result for the life of
     * the process.
     */
    public static volatile int enableState = 0;
    public static volatile boolean flag = false;
    /**
     * Cheap substring screen applied in handleException before any record is written.
     */
    public static final String[] errorKeywords = new String[]{"has bad ELF magic", ".so\" not found", "not a valid ELF"};
    /**
     * Applied later by matchesErrorRule to the stored message, where the matched text must also
     * contain the library name.
     */
    public static final String[] errorRegexes = new String[]{"lib[\\w-+]+\\.so\\\" has bad ELF magic", "\\\"lib[\\w-+]+\\.so\\\" not found", "not a valid ELF[\\w\\s]+:[\\w\\s/\\.-]+lib[\\w-+]+\\.so"};
    /**
     * Record steps for cold-start libraries that failed on the main thread are added here instead
     * of being run at once.
     */
    @NonNull
    public static final CopyOnWriteArrayList<Runnable> pendingRunnables = new CopyOnWriteArrayList<>();

    /**
     * The rollback marker is checked first, so with both marker files present the result is 3.
     * Only 1 enables fixing, and with neither file the result is 2.
     */
    public static int detectFixMode() {
        // 存在回滚配置
        if (new File(SoLoader.getSoDir(), "buildInSoFixRollback.config").exists()) {
            return 3;
        }
        // 存在修复配置
        if (new File(SoLoader.getSoDir(), "buildInSoFix.config").exists()) {
            return 1;
        }
        return 2;
    }

    public static boolean isEnabled() {
        return getEnableState() == 1;
    }

    public static int getEnableState() {
        if (enableState == 0) {
            enableState = detectFixMode();
            Logger.i("BuildInSoFixManager", "init enableBuildInSoFix:" + enableState);
        }
        return enableState;
    }

    /**
     * Double-checked lazy init; the volatile field publishes the built store to other threads, and
     * multiProcess mode shares records across the app's processes.
     */
    public static MmkvSharedPreferences getMmkv() {
        if (mmkv == null) {
            synchronized (lock) {
                if (mmkv == null) {
                    mmkv = new MMKVCompat.ModuleBuilder(MMKVModuleSource.BS, "build_in_so")
                            .setProcessMode(MMKVCompat.ProcessMode.multiProcess).build();
                }
            }
        }
        return mmkv;
    }

    /**
     * Example: errMsg `dlopen failed: "libfoo.so" not found` with soName "foo" matches the second
     * regex as `"libfoo.so" not found`. That text contains "foo", so the regex is stored in the
     * report and true is returned. The name test is a plain substring check.
     */
    public static boolean matchesErrorRule(@NonNull String soName, @Nullable String errMsg, @NonNull BuildInSoFixReport report) {
        if (TextUtils.isEmpty(errMsg)) {
            return false;
        }
        for (String regex : errorRegexes) {
            final Matcher matcher = Pattern.compile(regex).matcher(errMsg);
            while (matcher.find()) {
                final String errValue = matcher.group();
                if (!TextUtils.isEmpty(errValue) && errValue.contains(soName)) {
                    report.setMatchedPattern(regex);
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearRecord(@NonNull String soName) {
        // Writing null is how a stored record is dropped.
        getMmkv().putString(soName, null);
    }

    public static void saveInfo(@NonNull BuildInSoInfo info) {
        getMmkv().putString(info.soName, JsonUtils2.toJson(info));
    }

    public static void logTask(@NonNull String soName, @NonNull BuildInSoInfo curInfo, @NonNull String msg) {
        Logger.i("BuildInSoFixManager", "fixTask libName:" + soName + "\n"
                + "curInfo:" + curInfo + "\n" + msg);
    }

    /**
     * 读取并校验记录的 so 信息
     */
    @Nullable
    public static BuildInSoInfo loadValidInfo(@NonNull String soName, @NonNull BuildInSoFixReport report) {
        final String infoStr = getMmkv().getString(soName);
        // A missing or unparsable record ends the attempt here with null, and no report fields are
        // set.
        final BuildInSoInfo preInfo = JsonUtils2.fromJson(infoStr, BuildInSoInfo.class);
        if (preInfo == null) {
            return null;
        }
        if (!preInfo.isValid()) {
            // 数据不合法，直接清空
            clearRecord(soName);
            return null;
        }
        final BuildInSoInfo baseInfo = soInfoMap.getInfo(soName);
        // The stored record must equal the built-in entry on soName, vVersion, md5 and version, so
        // a record written under different built-in info is discarded.
        if (baseInfo == null || !baseInfo.isValid() || !baseInfo.equals(preInfo)) {
            // 与内置信息不一致，清空
            logTask(soName, preInfo, "illegal data info, clear");
            clearRecord(soName);
            return null;
        }
        report.setSoName(preInfo.soName);
        report.setLoadThread(preInfo.loadThread);
        report.setErrorMsg(preInfo.errorMsg);
        report.setVersion(preInfo.version);
        final int done = 2;
        // An already-fixed library still returns its info, with report status 3, so runFixTask can
        // verify the file and raise the status to 4.
        if (done == preInfo.status) {
            logTask(soName, preInfo, "already done");
            report.setStatus(3);
            report.setSkipReason("already done");
            return preInfo;
        } else if (1 == preInfo.status) {
            // A status 1 record under 30000 ms old means another attempt, possibly in another
            // process, is under way. Older ones are treated as abandoned and retried.
            if (System.currentTimeMillis() - preInfo.doTs <= 30000) {
                logTask(soName, preInfo, "execute in 30s");
                report.setStatus(3);
                report.setSkipReason("30s limit");
                return null;
            }
        }
        // Marked in progress and saved before the rule check, so concurrent attempts see the 30 s
        // window.
        preInfo.status = 1;
        preInfo.doTs = System.currentTimeMillis();
        saveInfo(preInfo);

        final boolean matched = matchesErrorRule(soName, preInfo.errorMsg, report);
        // 仅在错误关键字出现时执行
        logTask(soName, preInfo, "hit rule:" + matched);
        // An error that matches no rule is forgotten, so a later matching error can be recorded
        // afresh.
        if (!matched) {
            report.setStatus(3);
            report.setSkipReason("not hit");
            clearRecord(soName);
            return null;
        }
        return preInfo;
    }

    /**
     * @return 失败或跳过的原因，可能为空
     */
    @Nullable
    public static String copyAndVerifySo(@NonNull String soName, @NonNull BuildInSoFixReport report,
                                         @NonNull BuildInSoInfo curInfo,
                                         @NonNull String soDir, @NonNull String soFilePath) {
        // The temp name carries the process tag and the time in millis, e.g. soDir +
        // "/libfoo_push_<millis>.tmp", so processes copying the same library at once use different
        // files. Reasons are returned for copy failure, APK mismatch and an identical installed
        // copy; null is returned on success and also when the rename fails.
        final String soTemp = soDir + "/lib" + soName + "_" + BuildInSoFileUtils.getProcessName() + "_" + System.currentTimeMillis() + ".tmp";
        boolean success = BuildInSoFileUtils.copySoFromApk(soName, soDir, soTemp);
        logTask(soName, curInfo, "copySoFileFromApk success:" + success);
        if (!success) {
            return "copy fail";
        }
        final File soTempFile = new File(soTemp);
        if (!soTempFile.exists()) {
            return "copy fail";
        }
        
        // apk md5 与组件包要更新的 md5 不相同时，不进行修复
        String md5FromApk = SoUtil.getFileMd5(soTemp);
        logTask(soName, curInfo, "md5FromApk:" + md5FromApk);
        // The extracted copy must hash to the md5 expected by the built-in info; otherwise the
        // temp file is deleted and nothing is installed.
        if (TextUtils.isEmpty(md5FromApk) || !md5FromApk.equalsIgnoreCase(curInfo.md5)) {
            SoLoader.deleteRecursive(soTempFile);
            return "apk md5 not satisfy fail";
        }

        // apk md5 与已安装 so 的 md5 不相同时，需要修复
        boolean isRename = false;
        String md5FromApp = BuildInSoFileUtils.getInstalledSoMd5(soName);
        logTask(soName, curInfo, "md5FromApp:" + md5FromApp);
        // fixType 2 means no installed copy was found and 1 means its hash differs; in both cases
        // the verified temp file is moved to its final name in the versioned directory.
        if (!md5FromApk.equalsIgnoreCase(md5FromApp)) {
            if (TextUtils.isEmpty(md5FromApp)) {
                report.setFixType(2);
            } else {
                report.setFixType(1);
            }
            final File destFile = new File(soFilePath);
            boolean renameSuccess = BuildInSoFileUtils.renameFile(soTempFile, destFile);
            logTask(soName, curInfo, "renameSuccess:" + renameSuccess);
            if (renameSuccess) {
                isRename = true;
            }
        } else {
            // When the installed copy is identical, the APK has nothing better to offer, so the
            // record is marked done without installing anything.
            report.setFixType(4);
            logTask(soName, curInfo, "md5 equals not need fix, mark done");
            curInfo.status = 2;
            saveInfo(curInfo);
            SoLoader.deleteRecursive(soTempFile);
            return "md5 equals not need fix";
        }

        // 重命名失败
        if (!isRename) {
            // After a failed rename the temp file is removed and null is returned with no reason;
            // runFixTask then reports failure because the final file is absent.
            SoLoader.deleteRecursive(soTempFile);
        } else {
            logTask(soName, curInfo, "rename success, mark done");
            // 创建 version 文件
            BuildInSoFileUtils.createFileSafely(new File(soDir, "version_" + curInfo.version));
            BuildInSoFileUtils.createFileSafely(new File(soDir, "buildInFix_" + BuildInfo.versionCodeName));
            curInfo.status = 2;
            saveInfo(curInfo);
        }
        return null;
    }

    /**
     * 修复 so
     */
    @Nullable
    public static String runFixTask(@NonNull String soName, @NonNull BuildInSoFixReport report) {
        // The interned string gives one monitor per library name in this process, so fixes of the
        // same library run one at a time while different libraries run in parallel. Other
        // processes are coordinated only through the stored status.
        synchronized ((soName + "_build_in").intern()) {
            try {
                final BuildInSoInfo curInfo = loadValidInfo(soName, report);
                if (curInfo == null) {
                    return null;
                }
                logTask(soName, curInfo, "start fix task");

                final String soDir = SoLoader.getSoDir();
                // Example directory name: "libfoo_<vVersion>_<md5>".
                final String soDirName = "lib" + soName + "_" + curInfo.vVersion + "_" + curInfo.md5;
                // 短目录名时去掉末尾 24 个字符
                final String soDirPath = soDir + "/" + (SoLoader.useShortSoDir() ? soDirName.substring(0, soDirName.length() - 24) : soDirName);
                final String soFilePath = soDirPath + "/lib" + soName + ".so";
                final long costTime = System.currentTimeMillis();
                String error = null;
                // Copies only when the final file is missing and the record is not done; an
                // existing file is reused once its hash checks out.
                if (!new File(soFilePath).exists() && curInfo.status != 2) {
                    error = copyAndVerifySo(soName, report, curInfo, soDirPath, soFilePath);
                }
                // Success is judged only by the file's md5 matching curInfo.md5, whether it was
                // just copied or was already there.
                if (new File(soFilePath).exists()) {
                    final String md5 = SoUtil.getFileMd5(soFilePath);
                    if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(curInfo.md5)) {
                        logTask(soName, curInfo, "fix success path:" + soDirPath);
                        // A run skipped as "already done" whose file verifies becomes status 4; a
                        // fresh fix becomes 1.
                        if (report.getStatus() == 3) {
                            report.setStatus(4);
                        } else {
                            report.setStatus(1);
                        }
                        report.setCostTime(System.currentTimeMillis() - costTime);
                        return soFilePath;
                    }
                }
                // Skips keep status 3 and their own reason; every other outcome becomes a failure
                // with the reason from copyAndVerifySo, which may be null.
                if (report.getStatus() != 3) {
                    report.setSkipReason(error);
                    report.setStatus(2);
                }
                report.setCostTime(System.currentTimeMillis() - costTime);
                return null;
            } catch (Exception e) {
                Logger.e("BuildInSoFixManager", "fixTask err", e);
                return null;
            }
        }
    }

    /**
     * 捕获 so 加载异常自动修补.
     */
    @Nullable
    public static String handleException(@Nullable final String libName, @Nullable Throwable throwable,
                                         @NonNull BuildInSoFixReport report) {
        // Returns the repaired library path only when the fix runs synchronously on the calling
        // thread; every other path returns null.
        if (!isEnabled()) {
            return null;
        }

        if (TextUtils.isEmpty(libName) || throwable == null) {
            return null;
        }

        final String errMsg = throwable.getMessage();
        if (TextUtils.isEmpty(errMsg)) {
            return null;
        }

        boolean matchErrorKeywords = false;
        for (String errorKeyword : errorKeywords) {
            if (errMsg.contains(errorKeyword)) {
                matchErrorKeywords = true;
                break;
            }
        }
        if (!matchErrorKeywords) {
            return null;
        }
        final boolean isColdStartSo = coldStartSoNames.contains(libName);
        final boolean isMainThread = ThreadPoolProxy.isMainThread();
        Logger.i("BuildInSoFixManager", "handleException libName:" + libName + ","
                + "isColdStartSo:" + isColdStartSo + "," + "isMainThread:" + isMainThread + "\n" + "errMsg:" + errMsg);
        final Runnable recordRunnable = new Runnable() {
            @Override
            public void run() {
                recordError(libName, errMsg);
            }
        };
        final Runnable fixRunnable = new Runnable() {
            @Override
            public void run() {
                // resultCode 2 marks the asynchronous path. The report is dispatched only when
                // runFixTask set a status, so a run that ends early with no status is not
                // reported.
                report.setResultCode(2);
                runFixTask(libName, report);
                if (report.getStatus() != 0) {
                    SoReportManager.getInstance().dispatchSoInfo(report);
                }
            }
        };
        // Background thread and ordinary library: record, then fix synchronously so the caller can
        // retry the load from the returned path.
        if (!isMainThread && !isColdStartSo) {
            recordRunnable.run();
            report.setResultCode(1);
            return runFixTask(libName, report);
        }

        if (!isMainThread) {
            // 冷启动 so 在非主线程加载，只进行记录
            recordRunnable.run();
            return null;
        }

        // Main thread and ordinary library: record now, and run extraction and hashing on a
        // background handler.
        if (!isColdStartSo) {
            recordRunnable.run();
            // 非冷启动 so 的主线程加载 so，在后台线程检测补丁
            HandlerBuilder.createCompat(ThreadBiz.BS).post("BuildInSoFixManager#handleException",
                    fixRunnable);
            return null;
        }
        // Main thread and cold-start library: even recording is deferred by queuing it in
        // pendingRunnables.
        pendingRunnables.add(recordRunnable);
        return null;
    }

    /**
     * Writes a status 0 record with the message only when the stored record does not equal the
     * built-in entry, so a record already in progress or done is not overwritten by repeated
     * errors. Libraries without built-in info are ignored.
     */
    public static void recordError(@NonNull String soName, @NonNull String errMsg) {
        final BuildInSoInfo baseInfo = soInfoMap.getInfo(soName);
        if (baseInfo == null) {
            return;
        }
        final MmkvSharedPreferences mmkv = getMmkv();
        final BuildInSoInfo preInfo = JsonUtils2.fromJson(mmkv.getString(soName, ""), BuildInSoInfo.class);
        if (!baseInfo.equals(preInfo)) {
            // 新的错误记录
            Logger.i("BuildInSoFixManager", "record " + "libName:" + soName + "\n"
                    + "baseInfo:" + baseInfo + "\n" + "preInfo:" + preInfo + "\n" + "errMsg:" + errMsg);
            Logger.i("BuildInSoFixManager", "record libName:" + soName + "," + "real");
            mmkv.putString(soName, JsonUtils2.toJson(baseInfo.copyWithSet(0, errMsg)));
        }
    }
}
