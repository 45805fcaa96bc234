/*
 * Bridge module JSSelfCheck gives page scripts a logout call. It clears the stored session, closes
 * the calling page and routes to the login screen.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.kuaituantuan.webview.LifecycleContext;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.router.Router;

import app.callback2.ResultListener;
import app.info.LoginSession;
import app.info.SubAccountStore;

@JsGlobalModule(JsSelfCheckModule.JS_MODULE_NAME)
public class JsSelfCheckModule {
    static final String JS_MODULE_NAME = "JSSelfCheck";

    @JsInterface
    public void logout(BridgeRequest request, ResultListener callback) {
        // User id, uin, nickname, access token, and the sub-account uin and nickname are all
        // overwritten with empty strings before navigation starts.
        LoginSession.setUserId("");
        LoginSession.setUin("");
        LoginSession.setNickname("");
        LoginSession.setAccessToken("");
        SubAccountStore.setSubAccountUin("");
        SubAccountStore.setSubAccountNickname("");
        Bundle bundle = new Bundle();
        Context context = request.getContext();
        // An Activity is finished and a LifecycleContext is scheduled for destruction; any other
        // context is left open.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else if (context instanceof LifecycleContext) {
            ((LifecycleContext) context).scheduleDestroy();
        }
        // An empty bundle is passed, and the navigation still uses the request's context even
        // after finish has been called on it.
        Router.build("login").with(bundle).addFlags(268468224).go(request.getContext());
        callback.onResult(0, null);
    }
}
