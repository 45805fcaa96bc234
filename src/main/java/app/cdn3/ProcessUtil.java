/*
 * Works out a short label for the running process and keeps it in the static processName. A name
 * passed in by the caller is used first. Otherwise the full name comes from
 * Application.getProcessName on Android P and later, or from the running-process entry whose pid
 * matches this process on older releases. parseProcessSuffix then turns the full name into "main",
 * the part after the colon, or "empty".
 */
package app.cdn3;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.file.SensitiveApiGuard;

import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;

import java.util.List;

public class ProcessUtil {
    private static final String TAG = "Cdn.ProcessUtil";
    
    private static final String PROCESS_SPILT = ":";
    /**
     * Holds the computed label for the whole process; set on the first call to getProcessName and
     * reused afterwards.
     */
    public static String processName;

    public static String getProcessName(@Nullable String processNameFromOuter) {
        // Once the label is set, later calls return it unchanged, even when they pass a different
        // outer name.
        if (processName != null) {
            return processName;
        }

        if (TextUtils.isEmpty(processNameFromOuter)) {
            String processNameInner = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processNameInner = Application.getProcessName();

            } else {
                try {
                    ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(AppContextHolder.getContext(), Context.ACTIVITY_SERVICE);
                    List<RunningAppProcessInfo> processInfos = SensitiveApiGuard.getRunningAppProcesses(am);
                    int pid = android.os.Process.myPid();
                    // Scans the running processes for the entry whose pid equals this process's
                    // pid. If nothing matches, or the lookup throws, the name stays empty.
                    for (RunningAppProcessInfo processInfo : processInfos) {
                        if (processInfo.pid == pid) {
                            processNameInner = processInfo.processName;
                            break;
                        }
                    }

                } catch (Throwable e) {
                    Logger.e(TAG, "getProcessName throwable:" + e.toString());
                }
            }

            // An empty name, whether from a failed lookup or from the API, is stored as "empty"
            // and not parsed.
            if (TextUtils.isEmpty(processNameInner)) {
                processName = "empty";
            } else {
                processName = parseProcessSuffix(processNameInner);
            }
            Logger.i(TAG, "inner get full:" + processNameInner + ", custom:" + processName);

        } else {
            processName = parseProcessSuffix(processNameFromOuter);
            Logger.i(TAG, "outer get full:" + processNameFromOuter + ", custom:" + processName);
        }

        return processName;
    }

    /**
     * For example, "com.example.app" has no colon and gives "main", and "com.example.app:push"
     * gives "push". "a:b:c" splits into three parts and gives "empty". "app:" also gives "empty",
     * because String.split drops trailing empty strings and leaves one part.
     */
    public static String parseProcessSuffix(@NonNull String processNameInfo) {
        if (!processNameInfo.contains(PROCESS_SPILT)) {
            return "main";
        }

        String[] splitProcName = processNameInfo.split(PROCESS_SPILT);
        if (splitProcName == null || splitProcName.length != 2) {
            return "empty";
        } else {
            return splitProcName[1];
        }
    }
}
