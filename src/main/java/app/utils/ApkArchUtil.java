/*
 * Resolves and caches a label for the APK's CPU architecture. getApkArch first checks a
 * flow-control switch that turns multi-architecture support off. It then returns the cached static
 * value if one is set, and otherwise asks ProcessUtils2. If that lookup fails, it reports a stat
 * event and falls back to checking the device ABI list for arm64-v8a.
 */
package app.utils;

import android.app.PddActivityThread;
import android.os.Build;
import android.text.TextUtils;

import com.melvetor.android.common.util.ProcessUtils2;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkArchUtil {

    /**
     * Empty means not yet resolved. Once getApkArch sets it, later calls return it without another
     * lookup.
     */
    public static String apkArch = "";

    public static String getApkArch() {
        // When the switch is on, this returns empty and neither reads nor fills the cached value.
        if (AbTest.instance().isFlowControl("not_support_multi_architecture", false)) {
            Logger.i("Upgrade.ApkArchUtil", "not_support_multi_architecture");
            return "";
        }
        if (!TextUtils.isEmpty(apkArch)) {
            return apkArch;
        }
        apkArch = ProcessUtils2.getApkArch(PddActivityThread.getApplication());
        // 上报获取失败情况
        if (TextUtils.isEmpty(apkArch)) {
            Logger.e("Upgrade.ApkArchUtil", "get apkArch failed");
            Map<String, String> tags = new HashMap<>();
            tags.put("event", "failed_apk_arch");
            StatReporter.report(10295, null, tags, null, null);

            List<String> abiList = new ArrayList<>();
            Collections.addAll(abiList, Build.SUPPORTED_ABIS);
            // 获取abi列表为空则兼容旧方式
            if (abiList.size() == 0) {
                abiList.add(Build.CPU_ABI);
                abiList.add(Build.CPU_ABI2);
            }
            boolean isArm64 = abiList.contains("arm64-v8a");
            // Any list without arm64-v8a is labelled ARM32, including lists with no ARM entry at
            // all.
            apkArch = isArm64 ? "ARM64" : "ARM32";
        }
        return apkArch;
    }

    public static String getDefaultAbi() {
        return ProcessUtils2.is64Bit() ? "arm64-v8a" : "armeabi-v7a";
    }
}
