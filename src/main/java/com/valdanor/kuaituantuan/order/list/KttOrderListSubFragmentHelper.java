/*
 * Static helpers for KttOrderListSubFragment: initFragment sets kttUser from the user service, and
 * logInfo writes info entries to PLog. createView builds the view through onCreateViewTwin and
 * decorates it when the context is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.order.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class KttOrderListSubFragmentHelper {

    public static void initFragment(KttOrderListSubFragment kttOrderListSubFragment) {
        kttOrderListSubFragment.kttUser = ServiceLocator.getUserService();
    }

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

    public static View createView(KttOrderListSubFragment kttOrderListSubFragment,
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context, or any host that is not a NewPageActivity, fails the instanceof check,
        // so this view is returned undecorated.
        View view = kttOrderListSubFragment.onCreateViewTwin(inflater, container, savedInstanceState);
        // setupFragmentDecoration is called only when hosted by a NewPageActivity.
        if (kttOrderListSubFragment.getContext() instanceof NewPageActivity) {
            return kttOrderListSubFragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
