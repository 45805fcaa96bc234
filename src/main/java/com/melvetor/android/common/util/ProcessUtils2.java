/*
 * Answers whether a named Android process is running by checking the activity manager's process
 * list, its running services, or a shell ps listing parsed line by line. isProcessRunning chooses
 * the route: names that start with the package name go only to the process list, and other names
 * try services first and fall back to ps. The ps route starts a child process, hands its stderr to
 * a pool thread that reads it to the end, and reads stdout itself. The class also caches an arch
 * value read from a bundled properties asset in a static field.
 */
package com.melvetor.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import processexec.ProcessExecutor;
import app.secure.TextResolverFactory;
import apm.file.SensitiveApiGuard;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

public class ProcessUtils2 {

    /**
     * Filled by getApkArch; an empty value, including when the asset has no arch key, makes the
     * next call read the asset again.
     */
    public static String arch;

    /**
     * Reads a child's stderr to the end on a pool thread and then closes it, so the caller can
     * read stdout alone without the child stalling on a full error pipe; any failure is swallowed.
     */
    public static void drainErrorStream(final Process process) {
        try {
            final InputStream errorStream = process.getErrorStream();
            // The reader is built on the calling thread; a null stream gives a null reader, and
            // the posted task then returns at once.
            final BufferedReader bufferedReader = errorStream == null ? null : new BufferedReader(
                    new InputStreamReader(new BufferedInputStream(errorStream), "UTF-8"));
            ThreadPoolProxy.getInstance().post(ThreadBiz.Tool, "ProcessUtils#FlushErrorStream", new Runnable() {
                @Override
                public void run() {
                    if (bufferedReader == null) {
                        return;
                    }
                    try {
                        while (bufferedReader.readLine() != null)
                            /* consume */ ;
                    } catch (Exception e) {
                    } finally {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        } catch (Throwable e) {
        }
    }


    @SuppressWarnings("unused")
    public static String getApkArch(@NonNull Context context) {
        // A failed open or load is only logged and leaves the Properties empty, so arch becomes ""
        // and the asset is tried again on the next call.
        if (TextUtils.isEmpty(arch)) {
            Properties ciProperties = new Properties();
            InputStream inputStream = null;

            try {
                inputStream = context.getResources().getAssets().open("ci.properties");
                ciProperties.load(inputStream);
            } catch (Exception e) {
                Logger.e("ProcessUtils", "getAPKArch error:" + e);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
            arch= ciProperties.getProperty("arch", "");
            Logger.i("ProcessUtils", "getAPKArch :%s", arch);
        }
        return arch;
    }

    /**
     * 判读应用进程是否存活
     *
     * @param processName 进程名
     * @return 进程是否存活
     */
    public static boolean isProcessRunning(Context context, String processName) {
        // A null or empty name is not treated as a package process, so it takes the
        // services-then-ps route, and both of those return false for it.
        boolean isMainProcess = !TextUtils.isEmpty(processName) && processName.startsWith(context.getPackageName());
        if (isMainProcess) {
            return isProcessAlive(context, processName);
        } else {
            boolean running = isServiceProcessRunning(context, processName);
            if (!running) {
                running = isProcessRunningByPs(context, processName);
            }
            return running;
        }
    }

    public static boolean isProcessAlive(Context context, String processName) {
        if (context == null || TextUtils.isEmpty(processName)) {
            return false;
        }
        boolean isMainProcess = processName.startsWith(context.getPackageName());
        // From Android O on, names outside the package prefix return false without querying
        // anything.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (!isMainProcess)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processList = null;
        try {
            // A throw is ignored and treated like an empty list, which gives false.
            processList = SensitiveApiGuard.getRunningAppProcesses(activityManager);
        } catch (Throwable e) {
            //ignore
        }
        boolean processRunning = processList != null && !processList.isEmpty();
        if (!processRunning) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
            // Compares the full name exactly, so "com.app:push" does not match "com.app".
            if (TextUtils.equals(processInfo.processName, processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过正在运行的服务判断进程是否存在
     */
    public static boolean isServiceProcessRunning(Context context, String processName) {
        if (context == null || TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> processList = null;
        try {
            // Integer.MAX_VALUE as the limit asks for every running service; each service's
            // process field is then compared exactly to the name.
            processList = activityManager.getRunningServices(Integer.MAX_VALUE);
        } catch (Throwable e) {
            //ignore
        }
        boolean processRunning = processList != null && !processList.isEmpty();
        if (!processRunning) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo processInfo : processList) {
            if (TextUtils.equals(processInfo.process, processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param context     The context for checking.
     * @param processName The process name for checking.
     * @return Check the process was running or not.
     */
    public static boolean isProcessRunningByPs(Context context, final String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        boolean isMainProcess = processName.startsWith(context.getPackageName());
        // This uses the same O gate as isProcessAlive, so on O and later the ps fallback reached
        // from isProcessRunning returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isMainProcess) {
            return false;
        }
        // The name is placed inside double quotes on a shell command line, so shell-special
        // characters are escaped first.
        String quotedName = escapeForDoubleQuotes(processName);
        String[] cmd;
        // With the secure-command switch on, the three command parts come from the text resolver;
        // otherwise sh -c runs ps piped to grep for the quoted name.
        if (SecureCmdAb.isSecureCmdSoEnabled()) {
            cmd = new String[]{
                    TextResolverFactory.get().lookup(21),
                    TextResolverFactory.get().lookup(22),
                    TextResolverFactory.get().lookup(23) + " \"" + quotedName + "\"",
            };
        } else {
            cmd = new String[]{"/system/bin/sh", "-c", "ps | grep \"" + quotedName + '"'};
        }
        Process process = null;
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        try {
            process = ProcessExecutor.exec(cmd, "com.melvetor.android.common.util.ProcessUtils");
            // Stderr is drained in the background before stdout is read here.
            drainErrorStream(process);
            inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            for (String line; (line = bufferedReader.readLine()) != null; ) {
                // Takes the text after the last space, trimmed, as the process name, e.g. "u0_a12
                // 1234 567 com.app:push" gives "com.app:push". Lines with no space are skipped.
                // grep matches substrings, and this exact compare drops names that only contain
                // the target.
                int lastSpace = line.lastIndexOf(" ");
                if (lastSpace == -1) {
                    continue;
                }
                line = line.substring(lastSpace);
                if (line != null) {
                    line = line.trim();
                }
                if (TextUtils.equals(processName, line)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            Logger.e("ProcessUtils", e);
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(inputStream);
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    // 转义双引号内对 shell 有特殊含义的字符
    private static String escapeForDoubleQuotes(String value) {
        // Backslash is escaped first so the backslashes added before ", $ and ` are not doubled
        // again; e.g. a$b becomes a\$b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
    }

    /**
     * Judge the is64Bit Jvm or not
     *
     * @return Whether the JVM is 64Bit or not
     */
    @SuppressWarnings("unused")
    public static boolean is64Bit() {
        // Reports the bitness of the current process.
        return android.os.Process.is64Bit();
    }

}
