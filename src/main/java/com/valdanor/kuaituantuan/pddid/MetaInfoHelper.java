/*
 * Obtains a server-issued pddId for the app. requestMetaInfo clears the held id and, on EMUI with
 * the AB flag on, first asks for the installed-apps permission. Then requestUserData turns user
 * and device values into a secure token on a computation thread. requestPddId posts that token
 * through PddIdService, records server time, stores the id here and in KttAppInfo, and notifies
 * NetworkConfigHelper and the listener. Failures retry with growing delays, counted by the static
 * retryCnt that each new token resets, while permissionRequestId lets a permission result cancel
 * the six-second fallback.
 */
package com.valdanor.kuaituantuan.pddid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valdanor.core.ab.AbTest;
import com.valdanor.im.base.UiHandler;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.utils.ServerTimeUtils;
import com.valdanor.kuaituantuan.network.NetworkConfigHelper;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

import app.activityresult.ActivityResultHelper;
import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;
import app.info.WifiInfoHolder;
import app.net.retrofit.RetrofitManager;
import app.thread.HandlerManager;
import apm.file.SensitiveApiGuard;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import platform.adapters.SecureUtils;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MetaInfoHelper {
    private static final String TAG = "Network.MetaInfoHelper";
    public static final int SCENE_METAINFO_INIT = 1;
    public static final int SCENE_METAINFO_PERMISSION = 2;
    public static final int SCENE_METAINFO_NETWORK_CHANGE = 3;
    public static final int SCENE_METAINFO_LOGIN_CHANGE = 4;
    public static final int SCENE_METAINFO_TIMMER = 5;
    private static final String AB_KEY = "ab_emui_get_installed_apps";
    /**
     * Milliseconds requestPermission waits for a permission result before requesting user data
     * anyway.
     */
    private static final long MAX_DELAY = 6000L;
    private static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    private static final int maxRetryCnt = 3;
    /**
     * Static, so shared by every request: the number of pddId failures since the last fresh token;
     * 0 to 2 pick a retry, and higher values stop retrying.
     */
    private static final AtomicInteger retryCnt = new AtomicInteger(0);
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile MetaInfoHelper mInfoManager;
    /**
     * Last id received; requestMetaInfo clears it, so setListener fires at once only after a new
     * id has arrived.
     */
    private volatile String pddId = null;

    private PddIdListener listener;

    /**
     * Generation counter shared by requestPermission and onPermissionResult; each increment
     * invalidates any pending MAX_DELAY fallback.
     */
    private final AtomicInteger permissionRequestId = new AtomicInteger(0);

    private MetaInfoHelper() {
    }

    public static MetaInfoHelper getInstance() {
        if (mInfoManager == null) {
            synchronized (MetaInfoHelper.class) {
                if (mInfoManager == null) {
                    mInfoManager = new MetaInfoHelper();
                }
            }
        }
        return mInfoManager;
    }

    private boolean hasPermission(Context context) {
        return SensitiveApiGuard.checkPermission(context, GET_INSTALLED_APPS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reached through PermissionResultCallback. The increment comes first so the pending fallback
     * sees a changed id and does not request user data a second time; the request then goes ahead
     * whether or not the permission was granted, only the log differs.
     */
    void onPermissionResult(Context context, int scene, String[] permissions, int[] grantResults) {
        permissionRequestId.incrementAndGet();
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "requestPermission, PERMISSION_GRANTED:%s", true);
            requestUserData(context, scene);
        } else {
            Log.i(TAG, "requestPermission, PERMISSION_GRANTED:%s", false);
            requestUserData(context, scene);
        }
    }

    /**
     * An empty token, as produced when the context is null or the secure library is not loaded,
     * ends here without a network call. The request runs on the io scheduler and the result is
     * handled on the main thread.
     */
    private void requestPddId(String encryptInfo) {
        if (TextUtils.isEmpty(encryptInfo)) {
            Log.e(TAG, "encrypted data is empty");
            return;
        }
        Log.i(TAG, "requestPddId, data:%s", encryptInfo);
        PddIdReq req = new PddIdReq();
        req.encryptInfo = encryptInfo;
        RetrofitManager.getInstance().createService(PddIdService.class).getPddId(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(resp -> {
                    String newId = resp.id();
                    // Server time is recorded before the id check, so it is kept even when the id
                    // comes back empty; the empty id then becomes an error and takes the retry
                    // path.
                    ServerTimeUtils.setServerTime(resp.serverTime);
                    if (!TextUtils.isEmpty(newId)) {
                        return newId;
                    }
                    throw new RuntimeException("newId null");
                }).subscribe(newId -> {
                    Log.i(TAG, "new pddId got: " + newId);
                    // Held before the listener is called, so a listener set later through
                    // setListener still hears about this id.
                    pddId = newId;
                    KttAppInfo.setPddId(newId);
                    Log.i(TAG, "pddid saved: " + KttAppInfo.getPddId());
                    NetworkConfigHelper.notifyAppInfoChangedForKey(newId);
                    if (this.listener != null) {
                        this.listener.onPddIdGot();
                    }
                }, throwable -> {
                    // getAndIncrement returns the count before this failure: 0 retries at once, 1
                    // after 10 s, 2 after 20 s, each with the same token. The fourth failure reads
                    // 3, schedules nothing and pins the count at maxRetryCnt.
                    int retryCount = retryCnt.getAndIncrement();
                    switch (retryCount) {
                        case 0:
                            Log.e(TAG, "retry once");
                            requestPddId(encryptInfo);
                            break;
                        case 1:
                            HandlerManager.getDispatcherHandler().postDelayed(() -> requestPddId(encryptInfo), 10 * 1000);
                            break;
                        case 2:
                            HandlerManager.getDispatcherHandler().postDelayed(() -> requestPddId(encryptInfo), 20 * 1000);
                            break;
                        default:
                            retryCnt.set(maxRetryCnt);
                            break;
                    }
                    Log.e(TAG, "PddId error: " + throwable.getMessage());

                });
    }

    /**
     * With the permission missing, the permission dialog and a MAX_DELAY fallback both start. A
     * result before the fallback cancels it; if the fallback fires first, a later result still
     * calls requestUserData a second time.
     */
    private void requestPermission(final Context context, final int scene) {
        boolean hasPermission = hasPermission(context);
        Log.i(TAG, "requestPermission, hasPermission:%s", hasPermission);
        if (hasPermission) {
            requestUserData(context, scene);
        } else {
            //超过6秒还没有获取权限，继续执行获取
            final int requestId = permissionRequestId.incrementAndGet();
            UiHandler.runDelayed(() -> {
                if (permissionRequestId.get() == requestId) {
                    requestUserData(context, scene);
                }
            }, MAX_DELAY);
            ActivityResultHelper.getInstance(context).requestPermissions(new String[]{GET_INSTALLED_APPS}, new PermissionResultCallback(this, context, scene));
        }
    }

    /**
     * Builds the token off the main thread. A null context or an unloaded secure library yields an
     * empty string instead of an error, and requestPddId then drops it.
     */
    private void requestUserData(final Context context, final int scene) {
        Observable.fromCallable(() -> {
            String secureData = "";
            if (context == null) {
                Log.e(TAG, "context is null");
                return secureData;
            }

            if (!SecureUtils.isLibraryLoaded()) {
                Log.e(TAG, "secure library load fail");
                return secureData;
            }

            HashMap<String, String> requestData = new HashMap<>(8);
            requestData.put("uid", LoginSession.getUserId());
            requestData.put("cookie", "");
            requestData.put("pddid", KttAppInfo.getPddId());
            requestData.put("scene", scene + "");
            requestData.put("app_version", AppBuildInfo2.buildNumber);
            // The OAID is read from and cached in WifiInfoHolder through getSsid and setSsid; only
            // when it is empty is the synchronous OaidProvider lookup done, and its result is kept
            // for later calls.
            String oaid = WifiInfoHolder.getInstance().getSsid();
            if (TextUtils.isEmpty(oaid)) {
                oaid = IdUtils.getOAIDSync(context);
                WifiInfoHolder.getInstance().setSsid(oaid);
            }
            requestData.put("oaid", oaid);
            secureData = SecureUtils.generateSecureToken(context, requestData);
            Log.d(TAG, "generate secure " + secureData);
            return secureData;
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable tr) {
                        Log.e(TAG, "generate secure token error: " + tr.getMessage());
                    }

                    @Override
                    public void onNext(String secureToken) {
                        // Each fresh token starts with a zero failure count, so it gets the full
                        // set of three retries.
                        retryCnt.set(0);
                        requestPddId(secureToken);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * 应用什么时候获取用户信息
     * 1: 首次应用初始化
     * 2：获取到权限之后再次获取
     * 3：网络变化
     * 4：登录变化
     */
    public void requestMetaInfo(Context context, int scene) {
        // Clearing pddId first keeps setListener from reporting the old id while the new request
        // runs. The permission path needs both EMUI and the AB flag, which defaults to off.
        boolean isEmui = RomOsUtil.isEmui();
        pddId = null;
        boolean abVal = AbTest.instance().isFlowControl(AB_KEY, false);
        Log.i(TAG, "requestMetaInfo, scene:%s, isEmui:%s, abVal:%s", scene, isEmui, abVal);
        if (isEmui && abVal) {
            requestPermission(context, scene);
        } else {
            requestUserData(context, scene);
        }
    }

    /**
     * Replaces any previous listener; if an id is already held, the new one is called at once on
     * the calling thread.
     */
    public void setListener(PddIdListener listener) {
        this.listener = listener;
        if (listener != null && !TextUtils.isEmpty(pddId)) {
            listener.onPddIdGot();
        }
    }

}
