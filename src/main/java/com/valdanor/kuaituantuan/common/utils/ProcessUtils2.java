/*
 * Decides once, when the class loads, which process the app runs in by comparing the current
 * process name with the package name. The static initializer sets at most one of the two flags,
 * and both stay false for any other process.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.app.PddActivityThread;
import android.text.TextUtils;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;

/**
 * Process utils
 */
public class ProcessUtils2 {


    public static boolean mainProcessFlag = false;
    public static boolean titanProcessFlag = false;
    public static final String processName;

    static {
        String pkgName = AppContextHolder.getApplication().getPackageName();
        String procName = PddActivityThread.currentProcessName();
        if (TextUtils.isEmpty(procName)) {
            // An empty process name falls back to the package name, so that case counts as the
            // main process.
            procName = pkgName;
        }

        processName = procName.intern();

        if (TextUtils.equals(processName, pkgName)){
            mainProcessFlag = true;
        } else if (TextUtils.equals(processName, pkgName + ":titan")){
            titanProcessFlag = true;
        }
        LogUtils2.logInfo("Ktt.ProcessUtil","isMainProcess:" + mainProcessFlag + ", isTitanProcess:" + titanProcessFlag);
    }

    public static String getProcessName() {
        return processName;
    }

    public static boolean isMainProcess() {
        return mainProcessFlag;
    }

}
