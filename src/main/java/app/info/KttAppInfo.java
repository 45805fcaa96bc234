/*
 * Serves app-wide settings from three sources: string and boolean entries in the global MMKV
 * store, read with an empty or false default; flags and values from HtjBridge; and fixed
 * constants. Some lookups chain. getProxyNo falls back to the main proxy number. setProxyNo clears
 * the main number on empty input and copies a mapped sub-account uin into SubAccountStore.
 * getAndroidId queries the system only once privacy consent is stored and the app is in the
 * foreground.
 */
package app.info;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.app.AppLifecycleManager;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.data.bean.OwnerAccountItemInfo;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.bridge.HtjBridge;

import apm.file.SensitiveApiGuard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * App-wide settings and environment information.
 */
public class KttAppInfo {

    /**
     * Maps a key to a sub-account uin. putSubAccountUin fills it, and setProxyNo reads it using
     * the proxy number as the key. The synchronized wrapper locks the map for each single get and
     * put.
     */
    public static final Map<String, String> subAccountUinMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Owner account info keyed by pddId, written and read only through putOwnerAccount and
     * getOwnerAccount.
     */
    public static final Map<String, OwnerAccountItemInfo> ownerAccountMap = Collections.synchronizedMap(new HashMap<>());

    public static void setPddId(String pddId) {
        PLog.i("KttAppInfo", "on pddid set " + pddId);
        store.encodeString("pdd_id", pddId);
    }

    public static String getPddId() {
        return store.readString("pdd_id", "");
    }

    /**
     * Backs every persisted getter and setter in this class. It is initialized with the class,
     * before any static method can read from it.
     */
    public static final MMKV store = MMKV.getGlobalConfig();

    public static Boolean cachedForceHttp = null;

    /**
     * Get android id. Returns the cached value; if none is cached, privacy is authorized and
     * the app is in the foreground, reads it from the system (retrying once) and caches it.
     *
     * @param context application context.
     * @return the android id, or an empty string if it is not available.
     */
    public static String getAndroidId(Context context) {
        String key = "android_id";
        // An empty stored value means the id has not been cached yet. Only then is the system
        // queried, and only with consent stored and the app in the foreground; otherwise the empty
        // value is returned and nothing is written.
        String androidId = store.readString(key, "");
        if (TextUtils.isEmpty(androidId) && KttAppInfo.isPrivacyAuthorized() && AppLifecycleManager.get().isAppForeground()) {
            try {
                androidId = SensitiveApiGuard.getAndroidIdGuarded(context.getContentResolver(), "android_id");
            } catch (Exception e) {
                PLog.i("KttAppInfo", e);
            }
            // A second identical attempt covers an empty or failed first read. Exceptions are only
            // logged and leave androidId as it was.
            if (TextUtils.isEmpty(androidId)) {
                try {
                    androidId = SensitiveApiGuard.getAndroidIdGuarded(context.getContentResolver(), "android_id");
                } catch (Exception e) {
                    PLog.i("KttAppInfo", e);
                }
            }
            // Turns null into "" before storing. Because an empty result is stored as "", the next
            // call sees an empty value and tries the system again.
            if (androidId == null) {
                androidId = "";
            }
            setAndroidId(androidId);
        }
        return androidId;
    }

    /**
     * UUID generated on the first call and stored locally; later calls return the stored one.
     * @return global UUID
     */
    public static String getInstallToken() {
        // The first call with nothing stored generates a random UUID, persists it and returns it.
        // Later calls return the stored string, so the token stays fixed until the store entry is
        // cleared.
        String installToken = store.readString("ktt_install_token", "");
        if (TextUtils.isEmpty(installToken)) {
            UUID installTokenUUID = UUID.randomUUID();
            store.encodeString("ktt_install_token", installTokenUUID.toString());
            return installTokenUUID.toString();
        }
        return store.readString("ktt_install_token");
    }

    public static void setAndroidId(String androidId) {
        store.encodeString("android_id", androidId);
    }

    public static String getUserAgentString() {
        return store.readString("userAgentString", "");
    }

    public static void setUserAgentString(String userAgentString) {
        store.encodeString("userAgentString", userAgentString);
    }

    public static String getAndroidChannel() {
        return store.readString("ktt_android_channel", "");
    }

    public static void setAndroidChannel(String channel) {
        store.encodeString("ktt_android_channel", channel);
    }

    public static String getChannelName() {
        return store.readString("ktt_channel_name", "");
    }

    public static void setChannelName(String channelName) {
        store.encodeString("ktt_channel_name", channelName);
    }

    public static String getDeviceToken() {
        return store.readString("ktt_device_token", "");
    }

    public static void setDeviceToken(String deviceToken) {
        store.encodeString("ktt_device_token", deviceToken);
    }

    /**
     * Get FileProvider authority.
     */
    public static String getFileProviderAuthority() {
        return "com.valdanor.kuaituantuan.FileProvider";
    }

    /**
     * Get the activity image directory name.
     */
    public static String getActivityImagePath() {
        return "activity-image";
    }

    /**
     * Get the video cache directory name.
     */
    public static String getVideoCachePath() {
        return "activity-video";
    }

    /**
     * Get main mini program id.
     */
    public static String getMainMiniProgramId() {
        // The HtjBridge environment check chooses between two sets of ids;
        // getSecondaryMiniProgramId and getWechatAppId make the same choice.
        return HtjBridge.isHtjEnv() ? "YOUR_MAIN_MINI_PROGRAM_ID_HTJ" : "YOUR_MAIN_MINI_PROGRAM_ID";
    }

    /**
     * Get secondary mini program id.
     */
    public static String getSecondaryMiniProgramId() {
        return HtjBridge.isHtjEnv() ? "YOUR_SECONDARY_MINI_PROGRAM_ID_HTJ" : "YOUR_SECONDARY_MINI_PROGRAM_ID";
    }

    public static String getMainProxyNo() {
        return store.readString("key_main_proxy_no", "");
    }

    public static void setMainProxyNo(String proxyNo) {
        Log.i("KttAppInfo", "setMainProxyNo, proxyNo:%s", proxyNo);
        store.encodeString("key_main_proxy_no", proxyNo);
    }

    public static String getProxyNo() {
        // An empty stored proxy number falls back to the main proxy number. For example,
        // key_proxy_no "" and key_main_proxy_no "A1" gives "A1".
        String proxyNo = store.readString("key_proxy_no", "");
        if (TextUtils.isEmpty(proxyNo)) {
            return getMainProxyNo();
        }
        return proxyNo;
    }

    public static void setProxyNo(String proxyNo) {
        // Stores the new value first. An empty value also clears the main proxy number, so
        // getProxyNo then returns "".
        store.encodeString("key_proxy_no", proxyNo);
        if (TextUtils.isEmpty(proxyNo)) {
            setMainProxyNo("");
        }
        // If the proxy number maps to a non-empty uin, that uin becomes the stored sub-account
        // uin, which LoginSession.getUin prefers. Without a mapping, the previously stored
        // sub-account uin is left unchanged.
        String account = subAccountUinMap.get(proxyNo);
        if (!TextUtils.isEmpty(account)) {
            SubAccountStore.setSubAccountUin(account);
        }
    }

    public static String getAppName() {
        return "MaiMai";
    }

    public static String getWechatAppId() {
        return HtjBridge.isHtjEnv() ? "YOUR_WECHAT_APP_ID_HTJ" : "YOUR_WECHAT_APP_ID";
    }

    public static boolean isDebugBuild() {
        return AppBuildInfo2.debugEnabled;
    }

    public static boolean isTestServer() {
        // When the bridge holds no server type, the default is 1 in debug builds and 0 otherwise.
        // So, unless the bridge says otherwise, only a debug build reports the test server.
        int serverType = HtjBridge.getIntOrDefault("cur_env.server_type", AppBuildInfo2.debugEnabled ? 1 : 0);
        return serverType == 1;
    }

    public static boolean isForceHttp() {
        boolean forceHttp = HtjBridge.getBoolean("network_test.force_all_http", false);
        PLog.i("KttAppInfo", "isForceHttp:" + forceHttp);
        return forceHttp;
    }

    public static boolean isLog2Logcat() {
        return HtjBridge.getBoolean("log.log_2_logcat", false);
    }

    public static boolean isApiMockEnabled() {
        return HtjBridge.getBoolean("api_mock.api_mock_enabled", false);
    }

    public static int getLogLevel() {
        // The level 2 default applies when the bridge has no value for this key.
        return HtjBridge.getIntOrDefault("log.log_level", 2);
    }

    public static boolean isBridgeReady() {
        return HtjBridge.isStageEnv();
    }

    public static boolean isPrivacyAuthorized() {
        // Gates the system read in getAndroidId. It stays false until something stores true under
        // this key.
        return store.readBoolean("privacy_has_authorized", false);
    }

    public static void setLongLinkLocalPort(String localPort) {
        store.encodeString("long_link_local_port", localPort);
    }

    public static void setLongLinkLocalIp(String localIp) {
        store.encodeString("long_link_local_ip", localIp);
    }

    public static String getApiMockUser() {
        return HtjBridge.getString("api_mock.api_mock_user");
    }

    public static void putOwnerAccount(String pddId, OwnerAccountItemInfo info) {
        ownerAccountMap.put(pddId, info);
    }

    public static void putSubAccountUin(String pddId, String account) {
        subAccountUinMap.put(pddId, account);
    }

    public static OwnerAccountItemInfo getOwnerAccount(String pddId) {
        return ownerAccountMap.get(pddId);
    }
}
