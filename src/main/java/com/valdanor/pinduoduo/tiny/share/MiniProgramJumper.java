/*
 * Opens WeChat and WeChat mini program pages through a shared IWXAPI handle. Loading the class
 * runs its static block, which calls ShareInitializer.init to fetch the handle from
 * ServiceLocator. The page helpers build a query map and pass it through launch to
 * launchMiniProgram. That method checks WeChat is installed, appends extra query parameters to the
 * path, picks the mini program type and sends the request.
 */
package com.valdanor.pinduoduo.tiny.share;

import android.content.Context;
import android.net.Uri;

import apm.file.SensitiveApiGuard;
import app.info.KttAppInfo;
import com.tencent.mars.xlog.PLog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valdanor.kuaituantuan.common.utils.CrashUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import me.ele.lancet.base.annotations.Inject;

public class MiniProgramJumper {
    private static final String TAG = "JumpToMiniProgram";
    /**
     * Used without a null check by launchMiniProgram and openWeChatIfInstalled.
     */
    @Inject
    public static IWXAPI wxApi;

    static {
        // Runs once when the class is first used, so wxApi is set before any outside call reaches
        // a method here.
        ShareInitializer.init();
    }

    public static void initialize() {
        prepare();
    }

    public static void prepare() {
    }

    public static void launch(String userName, String path, Map<String, String> map) {
        // Fixes skipReplaceUserNo to false, so the proxy number is added unless the map already
        // has replace_user_no.
        launchMiniProgram(userName, path, map, false);
    }

    public static void launchMiniProgram(String userName, String path, Map<String, String> map, boolean skipReplaceUserNo) {
        try {
            if (!wxApi.isWXAppInstalled()) {
                PLog.e(TAG, "wx is not installed");
                ToastUtils.showToastMessage("请下载微信");
                return;
            }
            if (map == null) {
                map = new HashMap<>();
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            Uri.Builder buildUpon = Uri.parse(path).buildUpon();
            // Caller entries come first, in the map's iteration order, then _x_ext_src, then
            // replace_user_no. For example, path "/a" with map {k=v} gives
            // "/a?k=v&_x_ext_src=xc_Android&replace_user_no=" plus the proxy number.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                buildUpon.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            buildUpon.appendQueryParameter("_x_ext_src", "xc_Android");
            // Add the current user number unless the caller supplied one or asked to skip it
            if (!skipReplaceUserNo) {
                // A caller's replace_user_no was already appended by the loop above, so it is only
                // logged here and never appears twice.
                if (map.containsKey("replace_user_no")) {
                    PLog.i(TAG, "replace_user_no: " + map.get("replace_user_no"));
                } else {
                    buildUpon.appendQueryParameter("replace_user_no", KttAppInfo.getProxyNo());
                }
            }
            req.path = buildUpon.build().toString();
            PLog.i(TAG, "path: " + req.path);
            req.userName = userName;
            // 2 = preview version, 0 = release version
            req.miniprogramType = (KttAppInfo.isTestServer() || KttAppInfo.isBridgeReady()) ? 2 : 0;
            wxApi.openWXApp();
            wxApi.sendReq(req);
        } catch (Exception e) {
            PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
            CrashUtils.INSTANCE.pushErrorInfo(e);
        }
    }

    /**
     * Targets the main mini program id, not a caller-supplied one.
     */
    public static void openMpArticle(String source) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("mp_src", source);
        launch(KttAppInfo.getMainMiniProgramId(), "packageCenter/pages/mpArticle/mpArticle", queryParams);
    }

    public static void openMallSetting(String userName) {
        launch(userName, "/packageMallToB/pages/mallSetting/mallSetting", null);
    }

    public static void openIncomeStatistic(String userName, String activityNo) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("collection_activity_no", activityNo);
        queryParams.put("from_mall", String.valueOf(1));
        launch(userName, "/packageToB/pages/newIncomeStatistic/index", queryParams);
    }

    public static void openMallGoods(String userName, String activityNo) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("collection_activity_no", activityNo);
        launch(userName, "/packageMallToB/pages/mallGoods/mallGoods", queryParams);
    }

    public static void openMallHome(String userName, String activityNo) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("collection_activity_no", activityNo);
        launch(userName, "/packageMallToB/pages/mallHome/mallHome", queryParams);
    }

    /**
     * Returns false with no toast for a null context, false with a toast when WeChat is missing,
     * and true once WeChat's launch intent is started.
     */
    public static boolean openWeChatIfInstalled(Context context) {
        if (context == null) {
            return false;
        }
        if (wxApi.isWXAppInstalled()) {
            context.startActivity(SensitiveApiGuard.getLaunchIntentForPackage(context.getPackageManager(), "com.tencent.mm"));
            return true;
        }
        PLog.e(TAG, "wx is not installed");
        ToastUtils.showToastMessage("请下载微信");
        return false;
    }
}
