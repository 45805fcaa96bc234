/*
 * Navigation bridge for page scripts under the global name JSNavigation: it opens routed pages,
 * closes the current page, returns home, opens mini program pages, launches other apps and brings
 * this app's task to the front. forward and replace share openPage, which sends customer chat URLs
 * to the chat API and copies the remaining props into router extras. It can also hand a page
 * result back to the script through a receiver, and replace then closes the calling context.
 * NavigationInjector fills the opener field in the constructor, and openKttProgram uses it.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.melvetor.android.hybrid.bridge.BridgeObject;
import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.chatapi.ChatApi;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.LifecycleReceiver;
import com.valdanor.kuaituantuan.common.MainThreadResultReceiver;
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ApplicationUtils;
import com.valdanor.kuaituantuan.webview.LifecycleContext;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.router.IRouter;
import com.valdanor.router.Router;

import app.callback.MiniProgramService;
import app.callback2.ResultListener;
import app.info.KttAppInfo;
import apm.file.SensitiveApiGuard;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.ele.lancet.base.annotations.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

@JsGlobalModule("JSNavigation")
public class JSNavigation {

    @Inject
    public MiniProgramService opener;

    public JSNavigation() {
        NavigationInjector.inject(this);
    }

    /**
     * 页面前进。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void forward(BridgeRequest request, ResultListener callback) {
        // needReplace false means the calling page stays open beneath the new one.
        openPage(request, callback, false);
    }

    /**
     * 页面替换。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void replace(BridgeRequest request, ResultListener callback) {
        // needReplace true means the calling context is closed through closeContext after routing.
        openPage(request, callback, true);
    }

    /**
     * 页面返回。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void back(BridgeRequest request, ResultListener callback) {
        // Closes the calling page, then reports success even when the context is neither an
        // Activity nor a LifecycleContext, in which case nothing closes.
        closeContext(request.getContext());
        callback.onResult(0, null);
    }

    /**
     * 页面回到首页。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void backToFeeds(BridgeRequest request, ResultListener callback) {
        // CLEAR_TASK together with NEW_TASK removes every activity in the task before the home
        // page starts, so back from home leaves the app instead of returning to the web page.
        Router.build("homePage")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .go(request.getContext());
        callback.onResult(0, null);
    }

    /**
     * 调起目标App。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void launchApp(BridgeRequest request, ResultListener callback) {
        final String packageName = request.optString("package_name");
        final String className = request.optString("class_name");
        final Context context = request.getContext();
        // Either name empty fails with 60000 without trying a launch.
        if (packageName.isEmpty() || className.isEmpty()) {
            callback.onResult(60000, null);
        } else {
            boolean res = ApplicationUtils.INSTANCE.launchComponent(context, packageName, className);
            PLog.i("JSNavigation", "launchApp : " + packageName + " " + className);
            PLog.i("JSNavigation", "result : " + res);
            // The launch outcome maps straight to the code: true gives 0 and false gives 60000.
            callback.onResult(res ? 0 : 60000, null);
        }
    }

    /**
     * 弹出遮罩页面
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void mask(BridgeRequest request, ResultListener callback) {
        BridgeObject props = request.optBridgeObject("props");
        String url = props == null ? null : props.optString("url");
        // props.url is required, so an absent props object or an empty url gives 60003.
        if (TextUtils.isEmpty(url)) {
            callback.onResult(60003, null);
            return;
        }
        IRouter builder = Router.build("popup_web_page");
        // Every other props key is forwarded to the popup page as a router extra; callback is
        // skipped and url is added once after the loop.
        final JSONArray objectKeys = props.getData().names();
        for (int i = 0; i < objectKeys.length(); ++i) {
            final String key = objectKeys.optString(i);
            if ("url".equals(key) || "callback".equals(key)) {
                continue;
            }
            // For example, props {url: u, title: t, callback: f} routes popup_web_page with
            // title=t and url=u.
            builder.with(key, props.opt(key));
        }
        builder.with("url", url).go(request.getContext());
        callback.onResult(0, null);
    }

    /**
     * 切换到小程序页面
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void openKttProgram(BridgeRequest request, ResultListener callback) {
        BridgeObject props = request.optBridgeObject("props");
        String url = props == null ? null : props.optString("url");
        if (TextUtils.isEmpty(url)) {
            callback.onResult(60003, null);
            return;
        }
        // Keeps props order, and every value is turned into its string form because the mini
        // program call takes a map of strings.
        final Map<String, String> params = new LinkedHashMap<>();
        if (props != null) {
            final JSONArray objectKeys = props.getData().names();
            if (objectKeys != null) {
                for (int i = 0; i < objectKeys.length(); ++i) {
                    final String key = objectKeys.optString(i);
                    // url becomes the page path, so it is left out of the params along with
                    // callback and h5_model. For example, {url: p, id: 7} opens page p with id=7.
                    if ("url".equals(key) || "callback".equals(key) || "h5_model".equals(key)) {
                        continue;
                    }
                    params.put(key, props.optString(key));
                }
            }
        }
        // Always targets the main mini program id, with url as the page path inside it.
        opener.openMiniProgram(KttAppInfo.getMainMiniProgramId(), url, params);
        callback.onResult(0, null);
    }


    /**
     * 打开目标App。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void openApp(BridgeRequest request, ResultListener callback) {
        Context context = request.getContext();
        // Only the single app name checked here is supported, and any other name gives 60000.
        if (request.optString("app_name").equals("pdd")) {
            // The install check comes first, so a launch intent is requested only for a package
            // that resolves.
            if (isAppInstalled("com.valdanor.pinduoduo")) {
                context.startActivity(SensitiveApiGuard.getLaunchIntentForPackage(AppContextHolder.getContext().getPackageManager(), "com.valdanor.pinduoduo"));
                callback.onResult(0, null);
            } else {
                callback.onResult(60000, null);
            }
        } else {
            callback.onResult(60000, null);
        }
    }


    @JsInterface
    public void reorderToFront(BridgeRequest request, ResultListener callback) {
        // Set only when a task whose top activity belongs to this package was moved to the front.
        boolean falg = false;
        Context context = request.getContext();
        try {
            ActivityManager acm = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
            // Only the five most recent tasks are inspected, so if this app's task is deeper
            // nothing moves.
            List<ActivityManager.RunningTaskInfo> taskInfols = acm.getRunningTasks(5);

            for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfols) {
                // The first matching task wins. MOVE_TASK_WITH_HOME also brings the home screen
                // behind it, so back from that task goes home.
                if (context.getPackageName().equals(runningTaskInfo.topActivity.getPackageName())) {
                    acm.moveTaskToFront(runningTaskInfo.id,
                            ActivityManager.MOVE_TASK_WITH_HOME);
                    falg = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, for example a SecurityException from moveTaskToFront, is logged and
            // leaves the flag false, so the call reports 60000.
            String msg = e.getMessage();
            if (msg == null) {
                msg = "";
            }
            PLog.i("JSNavigation", msg);
        }
        callback.onResult(!falg ? 60000 : 0, null);
    }

    /**
     * 判断APP是否安装
     *
     * @param packageName 包名
     * @return 判断结果
     */
    public final boolean isAppInstalled(String packageName) {
        // Uses the application context rather than a page context.
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // Flags 0 ask for basic package info only. An unknown package throws
            // NameNotFoundException, which is caught below and leaves packageInfo null, so the
            // method returns false.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PLog.e("JsBridge", "openApp app:" + packageName + " not exist");
        }
        return packageInfo != null;
    }

    /**
     * 关闭页面
     */
    public final void closeContext(Context context) {
        // Contexts that are neither an Activity nor a LifecycleContext are left untouched.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else if (context instanceof LifecycleContext) {
            ((LifecycleContext) context).scheduleDestroy();
        }
    }

    /**
     * 使用app router进行路由
     */
    public final void openPage(BridgeRequest request, ResultListener callback, boolean needReplace) {
        BridgeObject props = request.optBridgeObject("props");
        String url = props == null ? null : props.optString("url");
        // A missing props object or an empty url gives 60003 before anything is routed.
        if (TextUtils.isEmpty(url)) {
            callback.onResult(60003, null);
            return;
        }
        Uri parse = Uri.parse(url);
        // Chat URLs are handled fully by tryOpenChatDetail, including replace and the result code,
        // so routing stops here.
        if (tryOpenChatDetail(parse, request, props, callback, needReplace)) {
            return;
        }
        // A pr_animated=0 query parameter turns off the enter and exit animations, while any other
        // value or none keeps the defaults.
        final boolean disableAnim = TextUtils.equals(parse.getQueryParameter("pr_animated"), "0");
        IRouter builder = Router.build(parse);
        if (disableAnim) {
            builder.anim(0, 0);
        }
        // When the script passed a callback in props, a result receiver is attached as the
        // callback extra so the opened page can send its result back.
        final ResultListener pageResultCallback = props.optBridgeCallback("callback");
        if (pageResultCallback != null) {
            // Only a FragmentActivity provides a Lifecycle here; any other context gets a plain
            // main-thread receiver.
            Lifecycle lifecycle = request.getContext() instanceof FragmentActivity ? ((FragmentActivity) request.getContext()).getLifecycle() : null;
            Log.i("JSNavigation", "forward, lifecycle:%s", lifecycle);
            if (lifecycle == null) {
                // Each result becomes a map holding result_code plus every key of the result
                // bundle. For example, code 1 with bundle {id: 5} reaches the script as
                // {result_code: 1, id: 5} with bridge code 0.
                builder.with("callback", new MainThreadResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        Map<String, Object> bridgeData = new HashMap<>();
                        bridgeData.put("result_code", resultCode);
                        if (resultData != null) {
                            for (String key : resultData.keySet()) {
                                bridgeData.put(key, resultData.get(key));
                            }
                        }
                        pageResultCallback.onResult(0, bridgeData);
                    }
                });
            } else {
                // A LifecycleReceiver bound to the caller's lifecycle, wrapped in a
                // WeakMainResultReceiver, and it builds the bridge map the same way as above.
                builder.with("callback", new WeakMainResultReceiver(new LifecycleReceiver(lifecycle) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        Map<String, Object> bridgeData = new HashMap<>();
                        bridgeData.put("result_code", resultCode);
                        if (resultData != null) {
                            for (String key : resultData.keySet()) {
                                bridgeData.put(key, resultData.get(key));
                            }
                        }
                        pageResultCallback.onResult(0, bridgeData);
                    }
                }));
            }
        }
        String h5Model = props.optString("h5_model");
        if (!TextUtils.isEmpty(h5Model)) {
            builder.with("h5_model", h5Model);
        }
        // The remaining props become extras; url, callback and h5_model are skipped because they
        // were handled above.
        final JSONArray objectKeys = props.getData().names();
        for (int i = 0; i < objectKeys.length(); ++i) {
            final String key = objectKeys.optString(i);
            if ("url".equals(key) || "callback".equals(key) || "h5_model".equals(key)) {
                continue;
            }
            Object value = props.opt(key);
            // JSONObject values are passed as their JSON text, while every other value, arrays
            // included, goes through as opt returns it.
            if (value instanceof JSONObject) {
                builder.with(key, value.toString());
            } else {
                builder.with(key, value);
            }
        }
        builder.go(request.getContext());
        // Closing comes after go, so the new page is started from a live context before the caller
        // finishes.
        if (needReplace) {
            closeContext(request.getContext());
        }
        callback.onResult(0, null);
    }

    public final boolean tryOpenChatDetail(@NonNull Uri parse, BridgeRequest request, BridgeObject props, ResultListener callback, boolean needReplace) {
        // Matches on the URI path only, so any scheme or host with the path /customerServiceChat
        // is taken.
        if (!TextUtils.equals(parse.getPath(), "/customerServiceChat")) {
            return false;
        }
        JSONObject jsonObject = props.optJSONObject("chatMember");
        // Without chatMember nothing opens, yet the call still closes the caller on replace and
        // reports success.
        if (jsonObject != null) {
            Context context = request.getContext();
            // The chat API gets the wrapped base context instead of the LifecycleContext wrapper.
            if (context instanceof LifecycleContext) {
                context = ((LifecycleContext) context).getBaseContext();
            }
            String name = jsonObject.optString("name");
            // An empty name falls back to nick_name.
            if (TextUtils.isEmpty(name)) {
                name = jsonObject.optString("nick_name");
            }
            Log.i("JSNavigation", "tryGoChatDetail, params:%s", jsonObject);
            ChatApi.getApiImpl().navToCustomerChatPage(context, jsonObject.optString("uin"), jsonObject.optString("avatar"), name, null);
        }
        if (needReplace) {
            closeContext(request.getContext());
        }
        callback.onResult(0, null);
        return true;
    }

    public static void notifyInjected(JSNavigation navigation) {
        navigation.onInjected();
    }

    public static void injectOpener(JSNavigation navigation, MiniProgramService opener) {
        navigation.opener = opener;
    }

    public final void onInjected() {

    }
}
