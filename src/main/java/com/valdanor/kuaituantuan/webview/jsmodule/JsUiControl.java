/*
 * Exposes title-bar and page-chrome operations to web pages over the JS bridge. It also holds two
 * page callbacks that native code fires later. Each bridge method resolves the request's view
 * lifecycle owner to a TitleActionHost through getCurrentFragment, checks its parameters, forwards
 * the call to the host, then reports a code through the bridge callback: 0 on success, 60000 when
 * no host is found, and 60003 when a required parameter is missing. setBackButton and
 * setHeaderRefresh store callbacks that invokeBackButton and invokeHeaderRefresh trigger later, so
 * the setters must run before the invokers have any effect.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.callback2.ResultListener;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.webview.TitleActionHost;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.pinduoduo.fastjs.annotation.JsThreadMode;

/**
 * UI 操作（例如 添加标题栏按钮）
 */
public class JsUiControl {

    /**
     * Written by setBackButton and read by invokeBackButton; null means the page has registered no
     * back handler, so the back press is left unhandled here.
     */
    public ResultListener backButtonCallback;
    /**
     * Replaced, possibly with null, on every setHeaderRefresh call and fired by
     * invokeHeaderRefresh.
     */
    public ResultListener headerRefreshCallback;

    /**
     * Returns null unless the request's view lifecycle owner implements TitleActionHost, so every
     * caller must handle null: the bridge methods turn it into 60000, while the apply helpers
     * return silently.
     */
    @Nullable
    public final com.valdanor.kuaituantuan.webview.TitleActionHost getCurrentFragment(BridgeRequest request) {
        LifecycleOwner fragment = request.getViewLifecycleOwner();
        if (fragment instanceof TitleActionHost) {
            return (com.valdanor.kuaituantuan.webview.TitleActionHost) fragment;
        } else {
            return null;
        }
    }

    /**
     * 添加位于标题栏右上角的 Action
     * <p>
     * 确保在 UI 线程中操作
     * <p>
     * 约定：
     * request 的参数中需要有：
     * icon_url 字符串，Action 的图标地址
     * action_method 回调，点击 Action 按钮后回调
     */
    @JsInterface(threadMode = JsThreadMode.UI)
    public void addTitleRightAction(BridgeRequest request, ResultListener callback) {
        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment == null) {
            callback.onResult(60000,null);
            return;
        }

        // icon_url and icon_id are read but never checked; only a missing action_method callback
        // rejects the call, with 60003.
        String iconUrl = request.optString("icon_url");
        ResultListener actionCallback = request.optBridgeCallback("action_method");
        String iconId = request.optString("icon_id");
        if (actionCallback == null) {
            callback.onResult(60003,null);
            return;
        }

        fragment.addTitleRightAction(iconId,iconUrl, actionCallback);

        callback.onResult(0,null);
    }

    /**
     * Returns false when no page callback is registered, which leaves the back press unhandled by
     * this module; otherwise it notifies the page with code 0 and returns true.
     */
    public boolean invokeBackButton() {
        if (backButtonCallback == null) {
            return false;
        }
        backButtonCallback.onResult(0,null);
        return true;
    }

    /**
     * Notifies the page of a pull-to-refresh with code 0, and does nothing when setHeaderRefresh
     * has stored no callback.
     */
    public void invokeHeaderRefresh() {
        if (headerRefreshCallback != null) {
            headerRefreshCallback.onResult(0,null);
        }
    }

    @JsInterface(threadMode = JsThreadMode.UI)
    public void cleanAllTitleRightAction(BridgeRequest request,ResultListener callback) {
        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment != null) {
            fragment.cleanAllTitleRightAction();
            callback.onResult(0,null);
        }else{
            callback.onResult(60000,null);
        }
    }


    /**
     * Type 0 disables refresh and type 1 enables it, with text passed along; any other value, e.g.
     * 2, matches no case and changes nothing, and a missing host is ignored without any result
     * code.
     */
    public final void applyRefreshEnable(BridgeRequest request, int type, String text) {
        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment == null) {
            return;
        }
        switch (type) {
            case 0:
                fragment.setRefreshEnable(false, text);
                break;
            case 1:
                fragment.setRefreshEnable(true, text);
                break;
        }
    }

    @JsInterface
    public void disableSwipeBack(BridgeRequest request, ResultListener callback) {
        // Always reports 0, even when no host was found and nothing changed, because
        // applySwipeBack returns no status.
        applySwipeBack(request, false);
        callback.onResult(0,null);
    }

    @JsInterface(threadMode = JsThreadMode.UI)
    public void dismissTips(BridgeRequest request,ResultListener callback) {
        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment == null) {
            callback.onResult(60000,null);
            return;
        }

        // An empty or absent icon_id is rejected with 60003 before the host is touched.
        String iconId = request.optString("icon_id");
        if (TextUtils.isEmpty(iconId)) {
            callback.onResult(60003,null);
            return;
        }
        fragment.dismissPop(iconId);

        callback.onResult(0,null);
    }

    /**
     * Shared by enableSwipeBack and disableSwipeBack; does nothing when the owner is not a
     * TitleActionHost.
     */
    public final void applySwipeBack(BridgeRequest request, Boolean value) {
        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment == null) {
            return;
        }
        fragment.toggleSwipeBack(value);
    }

    @JsInterface
    public void enableSwipeBack(BridgeRequest request, ResultListener callback) {
        applySwipeBack(request, true);


        callback.onResult(0,null);
    }

    @SuppressWarnings("unused")
    @JsInterface(threadMode = JsThreadMode.UI)
    public void endRefreshHeader(BridgeRequest request,ResultListener callback) {

        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment == null) {
            callback.onResult(60000,null);
            return;
        }
        // Only stops the refreshing state; the stored headerRefreshCallback stays registered.
        fragment.setRefreshing(false);

        callback.onResult(0,null);
    }

    @JsInterface(threadMode = JsThreadMode.UI)
    public void removeTitleRightAction(BridgeRequest request,ResultListener callback) {

        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment == null) {
            callback.onResult(60000,null);
            return;
        }
        // Same check as dismissTips: the host's removeTitleRightAction is only reached with a
        // non-empty icon_id.
        String iconId = request.optString("icon_id");
        if (TextUtils.isEmpty(iconId)) {
            callback.onResult(60003,null);
            return;
        }
        fragment.removeTitleRightAction(iconId);

        callback.onResult(0,null);
    }

    /**
     * 覆盖默认的 back 按钮
     * <p>
     * 使用此方法覆盖 back 按钮的默认行为（下文统一称为 标题栏回退按钮 )
     * <p>
     * 约定：
     * 将 params 作为一个 BridgeRequest 对象
     * 需要包含一个 callback 参数，用来表示点击回退按钮后，如何处理
     * <p>
     * 如果不需要实现额外的操作，可以留空。
     *
     * @param request 桥接请求，其中的 callback 参数可以为空
     * @param callback   原生桥接执行回调
     */
    @JsInterface
    public void setBackButton(BridgeRequest request, ResultListener callback) {
        // If the page passes no callback and optBridgeCallback yields null, this clears any
        // earlier override, and invokeBackButton then returns false.
        backButtonCallback = request.optBridgeCallback("callback");
        callback.onResult(0,null);
    }

    /**
     * 设置标题栏下拉刷新功能
     * <p>
     * 确保在 UI 线程中操作
     * <p>
     * 约定：
     * params 中包含两个参数：
     * type 整型，刷新的状态；
     * 0：禁用刷新
     * 1：启动刷新
     * callback 回调，刷新回调
     */
    @JsInterface(threadMode = JsThreadMode.UI)
    public void setHeaderRefresh(BridgeRequest request,ResultListener callback) {

        int type = request.optInt("type");
        String text = request.optString("text");
        // Stored before the host lookup, so the callback is kept even when applyRefreshEnable
        // finds no host, and the call still reports 0 in that case.
        headerRefreshCallback = request.optBridgeCallback("callback");
        PLog.i("JSUIControl", "type = " + type + " text = " + text);
        applyRefreshEnable(request, type, text);


        callback.onResult(0,null);
    }

    @JsInterface(threadMode = JsThreadMode.UI)
    public void showCloseableTipsBelowIcon(BridgeRequest request ,ResultListener callback) {
        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment == null) {
            callback.onResult(60000,null);
            return;
        }
        String iconId = request.optString("icon_id");
        ResultListener closeAction = request.optBridgeCallback("close_action");
        ResultListener clickAction = request.optBridgeCallback("click_action");
        String tipsMessage = request.optString("tips_message");
        // Both icon_id and tips_message are required; close_action and click_action may be absent
        // and are passed through unchecked.
        if (TextUtils.isEmpty(iconId) || TextUtils.isEmpty(tipsMessage)) {
            callback.onResult(60003,null);
            return;
        }
        // The host takes the message before the icon id, which is the reverse of the order the
        // parameters are read in.
        fragment.showStickyPopUnderTitleAction(tipsMessage, iconId, clickAction, closeAction);

        callback.onResult(0,null);
    }

    @JsInterface(threadMode = JsThreadMode.UI)
    public void showTipsBelowIcon(BridgeRequest request, ResultListener callback) {
        com.valdanor.kuaituantuan.webview.TitleActionHost fragment = getCurrentFragment(request);
        if (fragment == null) {
            callback.onResult(60000,null);
            return;
        }
        String iconId = request.optString("icon_id");
        ResultListener clickAction = request.optBridgeCallback("click_action");
        String tipsMessage = request.optString("tips_message");
        // Unlike showCloseableTipsBelowIcon, no close callback is read here, and click_action is
        // optional.
        if (TextUtils.isEmpty(iconId) || TextUtils.isEmpty(tipsMessage)) {
            callback.onResult(60003,null);
            return;
        }
        fragment.showPopUnderTitleAction(tipsMessage, iconId, clickAction);

        callback.onResult(0,null);
    }
}
