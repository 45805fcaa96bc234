/*
 * Identifies the running process by comparing processName with BuildInfo.packageName. An exact
 * match means the main process, and the package name plus ":titan" means the titan process. While
 * processName stays empty, both checks return false.
 */
package com.melvetor.android.common.build;

import android.text.TextUtils;

public class ProcessInfo {
    public static String processName;
    
    static {
        ProcessInfo.processName = "";
    }
    
    public ProcessInfo() {
        super();
    }
    
    public static boolean isMainProcess() {
        return TextUtils.equals(ProcessInfo.processName, BuildInfo.packageName);
    }
    
    public static boolean isTitanProcess() {
        return TextUtils.equals(ProcessInfo.processName, BuildInfo.packageName + ":titan");
    }
}
