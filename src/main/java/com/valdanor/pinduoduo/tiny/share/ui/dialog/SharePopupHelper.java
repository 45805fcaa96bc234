/*
 * Sets the home API from ServiceLocator as the activity provider of a SharePopupWindow, then
 * passes every other argument unchanged to SharePopupWindow.init.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.content.Context;

import app.callback.Supplier;

import app.registry.ServiceLocator;

import com.xm.ktt.share.ShareInfo;

import java.util.List;

import sharehandler.ChannelHandler;
import sharehandler.OperationHandler;

public class SharePopupHelper {
    public static void injectAndSetup(SharePopupWindow sharePopupWindow, Context context, int type, ShareInfo shareInfo, ShareInfo shareInfo2, List list, List list2, boolean firstOption, boolean secondOption, OperationHandler operationHandler, ChannelHandler channelHandler, Supplier supplier, GalleryTaskRunnable runnable) {
        // The provider is set first, so it is already in place when init runs.
        SharePopupWindow.setActivityProvider(sharePopupWindow, ServiceLocator.getHomeApi());
        SharePopupWindow.init(sharePopupWindow, context, type, shareInfo, shareInfo2, list, list2, firstOption, secondOption, operationHandler, channelHandler, supplier, runnable);
    }
}
