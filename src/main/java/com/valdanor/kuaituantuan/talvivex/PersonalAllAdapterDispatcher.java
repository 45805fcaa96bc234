/*
 * dispatchAction assigns the adapter's shareService from ServiceLocator.getShareService() and
 * replaces any earlier value on every call; the adapter must be non-null.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.view.View;

import callback.ResultCallback;
import app.registry.ServiceLocator;

public class PersonalAllAdapterDispatcher {
    public static void dispatchAction(PersonalAllAdapter adapter, Context context, PersonalViewModel personalViewModel, String curUin, String pageSn, String trackingParams, View emptyView, ResultCallback resultCallback) {
        adapter.shareService = ServiceLocator.getShareService();
    }
}
