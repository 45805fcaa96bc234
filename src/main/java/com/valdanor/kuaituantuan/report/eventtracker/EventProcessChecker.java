/*
 * Answers FlagService queries from process state: no flag key is ever enabled, debug mode means
 * running in the main process, and isSwitchOn defers to NoopFlagHelper with this checker.
 */
package com.valdanor.kuaituantuan.report.eventtracker;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import app.flags.FlagService;
import app.flags.NoopFlagHelper;
import apm.file.SensitiveApiGuard;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;

public class EventProcessChecker implements FlagService {
    @Override
    public boolean isEnabled(String flagKey) {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return ProcessUtils2.isMainProcess();
    }

    @Override
    public boolean isForced(String tag) {
        Context context = AppContextHolder.getContext();
        ActivityManager am = (ActivityManager)
                SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        // If the ActivityManager lookup yields null, the answer is false without any scan.
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list =
                    SensitiveApiGuard.getRunningAppProcesses(am);
            for (ActivityManager.RunningAppProcessInfo pi : list) {
                // True as soon as any running app process name equals tag exactly, case included;
                // the first match ends the loop.
                if (pi.processName.equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isSwitchOn() {
        return NoopFlagHelper.isDisabled(this);
    }
}
