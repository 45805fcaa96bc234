/*
 * Static helpers for KttOrderListFragment: initFragment fills kttUser from ServiceLocator, and
 * createView builds the body view and decorates it inside a NewPageActivity. Two logging methods
 * write to PLog, and the error one also reports to CrashPlugin.
 */
package com.valdanor.kuaituantuan.order.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

import app.registry.ServiceLocator;

public class KttOrderListFragmentHelper {

    public static void initFragment(KttOrderListFragment orderListFragment) {
        orderListFragment.kttUser = ServiceLocator.getUserService();
    }

    /**
     * Logs under the tag with a LogAop- prefix, then reports a LogException whose message is
     * tag:msg. For example, tag Order and msg fail give the log tag LogAop-Order and the message
     * Order:fail. Returns 0.
     */
    public static int logError(String tag, String msg) {
         PLog.e("LogAop-"+tag, msg);
         CrashPlugin.getInstance().reportException(new LogException(""+tag+":"+msg));
         return 0;
    }
    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
    public static View createView(KttOrderListFragment orderListFragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = orderListFragment.onCreateViewBody(inflater, container, savedInstanceState);
        // setupFragmentDecoration is called only when hosted by a NewPageActivity.
        if (orderListFragment.getContext() instanceof NewPageActivity) {
            return orderListFragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
