/*
 * Runs from MMKVCompat's static initializer: resets its state, then configures it with the app
 * context, process name, main-process flag, debug flag as strict mode, lazy loading and a
 * NativeLibLoader listener.
 */
package com.valdanor.pinduoduo.mmkv;

import com.tencent.mars.xlog.PLog;
import com.tencent.mmkv.MMKV;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;

import app2.NativeLibLoader;

import app.info.AppBuildInfo2;

public class MMKVInitializer {
    public static void initialize() {
        MMKVCompat.resetState();
        String rootDir = MMKV.getRootDir();
        PLog.i("MMKVWeaveIn", "initMMKVCompat");
        MMKVCompat.configure(AppContextHolder.getContext(), ProcessUtils2.getProcessName(), ProcessUtils2.isMainProcess(),
                AppBuildInfo2.debugEnabled, true, new NativeLibLoader());
    }
}
