/*
 * Supplies the Vita framework with the pieces it needs from the host app. It provides the
 * application and debug flag, app info, remote config and key-value storage. It also sets hosts,
 * request headers, server environment and start time. Most methods forward to app-wide singletons
 * or static fields. The app-info provider is made once per instance, whereas the config center and
 * each storage wrapper are created fresh on every call.
 */
package app.vita;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.AppInfoUtils;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.arch.vita.IConfigCenter;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.VitaProvider;
import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;

import java.util.HashMap;
import java.util.Map;

public class VitaProviderImpl extends VitaProvider {
    /**
     * Made once, so every provideAppInfoProvider call returns this same object.
     */
    public final vitainfo.AppInfoProvider appInfoProvider = new AppInfoProvider();

    @NonNull
    @Override
    public Application getApplication() {
        return AppContextHolder.getApplication();
    }

    @Override
    public boolean isDebug() {
        return AppBuildInfo2.debugEnabled;
    }

    @Override
    public void onVitaLaunch(@NonNull VitaManager vm) {

    }

    @NonNull
    @Override
    public vitainfo.AppInfoProvider provideAppInfoProvider() {
        return appInfoProvider;
    }

    @Nullable
    @Override
    public IConfigCenter provideConfigCenter() {
        // Returns a new stateless adapter each time; every adapter reads the same RemoteConfig
        // singleton.
        return new ConfigCenterImpl();
    }

    @NonNull
    @Override
    public IVitaMMKV provideMmkv(@NonNull String mmapId, boolean supportMultiProcess, @Nullable String cryptKey) {
        // Logs only whether an encryption key was given, not the key itself.
        PLog.i("Ktt.VitaInitManager", "mmapId : " + mmapId +
                " supportMultiProcess : " + supportMultiProcess + " cryptKey set : " + (cryptKey != null));
        // The id is prefixed to keep Vita stores apart from the app's others, e.g. mmapId "abc"
        // opens "Vita-abc"; supportMultiProcess and cryptKey do not reach MMKV.withId.
        MMKV mmkv = MMKV.withId("Vita-" + mmapId);
        return new MmkvStorage(mmkv);
    }

    @NonNull
    @Override
    public String providerHost() {
        return super.providerHost();
    }

    @NonNull
    @Override
    public String provideV3ComponentDownloadHost() {
        return HttpConfig.getHost();
    }

    @Override
    public Map<String, String> assembleRequestHeader() {
        // A new map is built for each request, so the access token reflects the current login
        // session at that moment.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("Connection", "Keep-Alive");
        headers.put("Referer", "Android");
        headers.put("ETag", KttAppInfo.getPddId());
        headers.put("AccessToken", LoginSession.getAccessToken());
        PLog.i("Ktt.VitaInitManager", "initVita : assembleRequestHeader");
        return headers;
    }

    @NonNull
    @Override
    public VitaClient.Env vitaClientEnv() {
        // A test-server build selects ONLINE_TEST, and every other build selects ONLINE_PROD.
        return KttAppInfo.isTestServer() ? VitaClient.Env.ONLINE_TEST : VitaClient.Env.ONLINE_PROD;
    }

    @Override
    public long appStartTime() {
        return AppInfoUtils.startUpTimestampA;
    }
}
