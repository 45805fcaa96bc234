/*
 * A global JS bridge module registered as JSUser that answers user identity and permission
 * queries. The constructor runs JsUserInjector, which assigns userService through setUserService
 * and then calls onInjected, so the field is set before any bridge call is served. Each bridge
 * method builds a small map and reports it with code 0.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.text.TextUtils;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.kuaituantuan.user.UserSession;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;
import appinfo.AppInfo;
import app.info.LoginSession;

import java.util.HashMap;
import java.util.Map;

import me.ele.lancet.base.annotations.Inject;

@JsGlobalModule("JSUser")
public class JsUserModule {
    @Inject
    public UserSession userService;

    public JsUserModule() {
        JsUserInjector.inject(this);
    }

    public static void callOnInjected(JsUserModule target) {
        target.onInjected();
    }

    public static void setUserService(JsUserModule target, UserSession userService) {
        target.userService = userService;
    }

    /**
     * An empty hook, run by callOnInjected after userService has been assigned.
     */
    public final void onInjected() {
    }

    /**
     * 获取用户 Uin
     * <p>
     * 返回字段：
     * uin 字符串，当前用户
     */
    @JsInterface
    public void getUin(BridgeRequest request, ResultListener callback) {
        Map<String, Object> res = new HashMap<>();
        String uin = LoginSession.getUin();
        res.put("uin", uin);
        callback.onResult(0,res);
    }

    /**
     * 获取用户 User No
     * <p>
     * 返回字段：
     * user_no 字符串，当前用户
     */
    @JsInterface
    public void getUserNo(BridgeRequest request, ResultListener callback) {
        Map<String, Object> res = new HashMap<>();
        // The value comes from AppInfo.getProxyNo rather than the login session, even though the
        // local variable is named uin.
        String uin = AppInfo.getProxyNo();
        res.put("user_no", uin);
        callback.onResult(0,res);
    }

    /**
     * 判断当前用户是否为子账户。
     *
     * 返回字段：
     * is_sub_account 布尔，是否为子账户。
     */
    @JsInterface
    public void isSubAccount(BridgeRequest request, ResultListener callback) {
        Map<String, Object> res = new HashMap<>();
        // True when the session uin differs from the uin held in the store; equal values report
        // false.
        res.put("is_sub_account", !LoginSession.getUin().equals(LoginSession.getUinFromStore()));
        callback.onResult(0,res);
    }

    /**
     * 判断某个权限
     * <p>
     * 返回字段：
     * hasPermission 有权限或者权限不足
     */
    @JsInterface
    public void checkAdminPermission(BridgeRequest request, ResultListener callback) {
        String permissionCode = request.optString("code");

        Map<String, Object> res = new HashMap<>();
        // A permission is only checked when the code is non-empty and a user service is present;
        // an empty code or a null service reports hasPermission true.
        if (!TextUtils.isEmpty(permissionCode) && userService != null) {
            res.put("hasPermission", userService.hasPermission(permissionCode));
            callback.onResult(0,res);
        } else {
            res.put("hasPermission", true);
            callback.onResult(0,res);
        }
    }
}
