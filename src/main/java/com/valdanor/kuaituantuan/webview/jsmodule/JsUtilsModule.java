/*
 * Utility bridge calls for page scripts under the global name JSUtils: logging, toasts, app
 * version and install checks, a device vendor code, text processing, a compatibility flag, opening
 * a map page and playing audio. Each call answers through its callback right away. playAudio also
 * reports the end of playback later through a second callback supplied by the script.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.ApplicationUtils;
import com.valdanor.kuaituantuan.common.utils.BidiTextUtils;
import com.valdanor.kuaituantuan.common.utils.CoroutineJavaUtil;
import com.valdanor.kuaituantuan.common.utils.SingletonSoundPlayer;
import com.valdanor.kuaituantuan.common.utils.ToastBgEnum;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.basekit.commonutil.AppUtils;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.router.Router;

import app.callback2.ResultListener;
import app.ui2.CompatState;

import java.util.HashMap;
import java.util.Map;

@JsGlobalModule("JSUtils")
public class JsUtilsModule {
    /**
     * 打印日志。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void printInfo(BridgeRequest request, ResultListener callback) {
        // Logs only, and always succeeds.
        PLog.i("JSUtils", "msg : " + request.optString("msg"));
        callback.onResult(0, null);
    }

    /**
     * 显示提示信息。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void showToast(BridgeRequest request, ResultListener callback) {
        String msg = request.optString("msg", "");
        int showLength = request.optInt("show_length", 0);
        int horColorType = request.optInt("bg_color_type", 0);
        try {
            // An empty message shows nothing, but the call still reports success.
            if (!TextUtils.isEmpty(msg)) {
                // Any non-zero show_length means a long toast. For example, 0 gives LENGTH_SHORT,
                // while 1 or 5 give LENGTH_LONG.
                showLength = (showLength == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                // Any non-zero bg_color_type selects the grey background, and 0 or an absent value
                // selects black.
                if (horColorType != 0) {
                    ToastUtils.showToastWithDuration(msg, showLength, ToastBgEnum.GREY);
                } else {
                    ToastUtils.showToastWithDuration(msg, showLength, ToastBgEnum.BLACK);
                }
            }
        } catch (Exception e) {
            // Toast failures are only logged, so the result is code 0 either way.
            String errorMsg = e.getMessage();
            if (errorMsg == null) {
                errorMsg = "";
            }
            PLog.i("JSUtils", errorMsg);
        }
        PLog.i("JSUtils", "showToast : " + msg);
        callback.onResult(0, null);
    }

    /**
     * 获取APP版本号。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void getAppVersionCode(BridgeRequest request, ResultListener callback) {
        String packName = request.optString("package_name", "");
        // A package name is required, and an empty one gives 60003.
        if (TextUtils.isEmpty(packName)) {
            callback.onResult(60003, null);
        } else {
            int versionCode = ApplicationUtils.INSTANCE.getVersionCode(request.getContext(), packName);
            Map<String, Object> map = new HashMap<>();
            // The version code is returned as reported by ApplicationUtils, with no check of its
            // value.
            map.put("version_code", versionCode);
            callback.onResult(0, map);
        }
    }

    /**
     * 获取设备信息。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void getDeviceInfo(BridgeRequest request, ResultListener callback) {
        Map<String, Object> map = new HashMap<>();
        int type;
        // The checks run in order and the first match wins, giving codes 0 to 3 for four vendor
        // families and 4 for every other device.
        if (RomOsUtil.isHuawei()) {
            type = 0;
        } else if (RomOsUtil.isXiaomiOrRedmi()) {
            type = 1;
        } else if (RomOsUtil.isVivoOrBbk()) {
            type = 2;
        } else if (RomOsUtil.isOppoOrRealme()) {
            type = 3;
        } else {
            type = 4;
        }
        // Only the type is returned; the model is logged but not sent back.
        PLog.i("JSUtils", "deviceType : " + type + "  deviceModel : " + Build.MODEL);
        map.put("device_type", type);
        callback.onResult(0, map);
    }

    /**
     * 判断app是否安装。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void checkAppHasInstalled(BridgeRequest request, ResultListener callback) {
        String packageName = request.optString("package_name");
        Map<String, Object> resultMap = new HashMap<>();
        boolean appInstalled = AppUtils.isAppInstalled(request.getContext(), packageName);
        // has_installed is a boolean here, while AppVersionModule.check sends the number 1 under
        // the same key.
        resultMap.put("has_installed", appInstalled);
        callback.onResult(0, resultMap);
    }

    /**
     * 对文本做防压缩处理。
     */
    @JsInterface
    public void wxTextAntiCompress(BridgeRequest request, ResultListener callback) {
        String originText = request.optString("anti_compress_content", "");
        // Missing text defaults to an empty string before it is processed.
        String antiText = BidiTextUtils.INSTANCE.processText(originText);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("anti_compress_result", antiText);
        callback.onResult(0, resultMap);
    }

    @JsInterface
    public void isHuaWeiReviewing(BridgeRequest request, ResultListener callback) {
        Map<String, Object> resultMap = new HashMap<>();
        boolean isMatch = CompatState.getInstance().isMatched();
        // The flag is read from CompatState at call time and returned as a boolean.
        resultMap.put("is_huawei_reviewing", isMatch);
        callback.onResult(0, resultMap);
    }

    /**
     * 跳转到地图查看位置页面
     */
    @JsInterface()
    public void viewLocationInMap(BridgeRequest request, ResultListener callback) {
        String longitude = request.optString("longitude");
        String latitude = request.optString("latitude");
        String addressName = request.optString("address_name");
        String address = request.optString("address");

        // The bundle keys differ from the request keys: longitude becomes location_lng and
        // latitude becomes location_lat, both still as strings.
        Bundle bundle = new Bundle();
        bundle.putString("location_lat", latitude);
        bundle.putString("location_lng", longitude);
        bundle.putString("params_location_name", addressName);
        bundle.putString("params_location_address", address);
        Router.build("map_view_page").with(bundle).go(request.getContext());
        callback.onResult(0, null);
    }

    /**
     * 播放语音。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void playAudio(BridgeRequest request, ResultListener callback) {
        final String url = request.optString("audio_url", "");
        final ResultListener jsCallback = request.optBridgeCallback("callback");
        // An empty audio_url gives 60003 and nothing plays.
        if (TextUtils.isEmpty(url)) {
            callback.onResult(60003, null);
        } else {
            // Playback starts on a worker. The direct callback reports 0 at once, before playback
            // ends, and the optional script callback fires later.
            CoroutineJavaUtil.scheduleWorker(() -> playAudioAndCallback(url, jsCallback));
            callback.onResult(0, null);
        }
    }

    public static void playAudioAndCallback(String url, ResultListener callback) {
        // The lambda passed as the third argument relays success to the script callback.
        SingletonSoundPlayer.INSTANCE.play(url, null, () -> {
            callbackSuccess(callback);
        });
    }

    public static void callbackSuccess(ResultListener callback) {
        // The script callback is null when the script passed none, and completion then goes
        // unreported.
        if (callback != null) {
            callback.onResult(0, null);
        }
    }
}
