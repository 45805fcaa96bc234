/*
 * Runs at app start for any process, since shouldInit always returns true, at priority_0.
 * onAppInit calls PmmReporter.getInstance().initPlatform. That creates the PMM singleton,
 * registering it as the pmm callback, and starts AppInfoReporter.
 */
package com.valdanor.kuaituantuan.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.common.base.ProcessInit;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.common.init.IAppInit;

public class ReportAppInit extends ProcessInit {
    @AppInit
    public ReportAppInit() {
    }

    @Override
    public boolean shouldInit(String processName, @NonNull Context context, boolean isMainProcess) {
        return true;
    }

    @Override
    public IAppInit.Priority getPriority() {
        return IAppInit.Priority.priority_0;
    }

    @Override
    public void onAppInit(@NonNull Context context) {
        PmmReporter.getInstance().initPlatform(context);
    }
}
