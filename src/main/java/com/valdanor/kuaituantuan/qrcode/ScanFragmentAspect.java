package com.valdanor.kuaituantuan.qrcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class ScanFragmentAspect {
    public static int logInfoStub(String tag, String msg) {
        return 0;
    }

    /**
     * Logs under the tag with a "LogAop-" prefix. It then passes a LogException with the message
     * "tag:msg" (e.g. "Scan:failed") to CrashPlugin.reportException. Always returns 0.
     */
    public static int logErrorAndReport(String tag, String msg, Throwable th) {
        PLog.e("LogAop-" + tag, msg, th);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg, th));
        return 0;
    }

    /**
     * Decorates the view only inside a NewPageActivity. Otherwise the view from
     * createView is returned as is.
     */
    public static View onCreateViewWithDecoration(ScanFragment scanFragment, LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = scanFragment.createView(inflater, container, bundle);
        if (scanFragment.getContext() instanceof NewPageActivity) {
            return scanFragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
