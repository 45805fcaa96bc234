/*
 * Defines the delegates that the Titan code asks the app for (app info, business hooks, logic
 * state, HTTP, native library loading and time-gap reporting) and a full fallback, PLACE_HOLDER,
 * whose getters each return one fixed default object. The defaults mostly return null, false,
 * empty or fixed values, drop reports, and fail HTTP calls at once. Only three do real work:
 * loading a library with System.loadLibrary, building a host map, and reading Wi-Fi details
 * through SensitiveApiGuard.
 */
package com.valdanor.basiccomponent.titan;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.comm.PlatformComm;
import com.valdanor.basiccomponent.titan.jni.DataStructure.LongLinkInfo;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StPreLinkShardInfoItem;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StShardInfo;
import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanAppInfo;
import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanPushBizInfo;
import com.valdanor.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import apm.file.SensitiveApiGuard;

public interface ITitanAppDelegate {
     String TAG = "ITitanAppDelegate";

    @NonNull
    IAppInfoProvider getAppInfoProvider();

    @NonNull
    IBizFuncDelegate getBizFuncDelegate();

    @NonNull
    INovaLogicDelegate getNovaLogicDelegate();

    @NonNull
    IHttpRequestDelegate getHttpRequestDelegate();

    @NonNull
    INativeSoLoader getSoLoader();

    @NonNull
    INTPServiceDelegate getNTPServiceDelegate();

    /**
     * Checked exception that the placeholder HTTP delegate passes to onFailure, marking the call
     * as having no implementation.
     */
    class NoImplException extends Exception {
        public NoImplException(String message) {
            super(message);
        }
    }

    /**
     * Each getter reads its constant when called, not when PLACE_HOLDER is built, so the constants
     * being declared further down the interface does not make these getters return null.
     */
    ITitanAppDelegate PLACE_HOLDER = new ITitanAppDelegate() {
        @NonNull
        @Override
        public IAppInfoProvider getAppInfoProvider() {
            return APP_INFO_PROVIDER_PLACEHOLDER;
        }

        @NonNull
        @Override
        public IBizFuncDelegate getBizFuncDelegate() {
            return BIZ_FUNC_DELEGATE_PLACE_HOLDER;
        }

        @NonNull
        @Override
        public IHttpRequestDelegate getHttpRequestDelegate() {
            return HTTP_REQUEST_DELEGATE_PLACE_HOLDER;
        }

        @NonNull
        @Override
        public INativeSoLoader getSoLoader() {
            return SO_LOADER_PLACEHOLDER;
        }

        @NonNull
        @Override
        public INTPServiceDelegate getNTPServiceDelegate() {
            return NTP_SERVICE_DELEGATE;
        }

        @NonNull
        @Override
        public INovaLogicDelegate getNovaLogicDelegate() {
            return NOVA_LOGIC_DELEGATE;
        }
    };

    /**
     * Returns null, so callers get no current default shard info from the fallback.
     */
    INovaLogicDelegate NOVA_LOGIC_DELEGATE = new INovaLogicDelegate() {

        @Override
        @Nullable
        public StShardInfo getCurrentDefaultShardInfo() {
            return null;
        }
    };

    /**
     * Discards every reported timestamp gap.
     */
    INTPServiceDelegate NTP_SERVICE_DELEGATE = new INTPServiceDelegate() {

        @Override
        public void reportNativeTimestampGap(long nativeTimestamp, long gap) {
        }
    };

    /**
     * Never sends anything. A non-null callback gets onFailure with NoImplException on the calling
     * thread before sendHttpRequest returns, and onResponse is never called. With a null callback
     * the request is dropped without any signal.
     */
    IHttpRequestDelegate HTTP_REQUEST_DELEGATE_PLACE_HOLDER = new IHttpRequestDelegate() {
        @Override
        public void sendHttpRequest(String url, String requestMethod, Map<String, String> requestProperties, byte[] postData, JSONObject extra, IHttpRequestCallback callback) {
            if (callback != null) {
                callback.onFailure(new NoImplException("no impl sendHttpRequest!"));
            }
        }
    };

    /**
     * Ignores the Context and loads the named library with System.loadLibrary, logging a warning
     * on every call so use of this fallback shows in logs. Any Throwable, such as
     * UnsatisfiedLinkError, is logged with its stack trace and turned into false instead of
     * propagating.
     */
    INativeSoLoader SO_LOADER_PLACEHOLDER = new INativeSoLoader() {

        @Override
        public boolean load(@NonNull Context xContext, @NonNull String soName) {
            boolean ret = true;
            Logger.w(TAG, "WARNING:load %s use default titan loader!", soName);
            try {
                System.loadLibrary(soName);
            } catch (Throwable throwable) {
                Logger.e(TAG, "load e:%s", Log.getStackTraceString(throwable));
                ret = false;
            }

            return ret;
        }
    };

    /**
     * Provides no app info (null) and returns an empty string rather than null for getPddId.
     */
    IAppInfoProvider APP_INFO_PROVIDER_PLACEHOLDER = new IAppInfoProvider() {
        @Nullable
        @Override
        public TitanAppInfo getAppInfo() {
            return null;
        }

        @Override
        public String getPddId() {
            return "";
        }
    };

    /**
     * Fallback business hooks: fixed config key names, network type 0, no pre-link shard info, and
     * no-op report and event methods. Of the boolean switches only needSkipWakeLock returns true;
     * svrClosePing, isDebugMode and the telephony and alarm switches all return false.
     */
    IBizFuncDelegate BIZ_FUNC_DELEGATE_PLACE_HOLDER = new IBizFuncDelegate() {
        @NonNull
        @Override
        public String getLongLinkEnableHostsConfigKey() {
            return "titan.longlink_enable_hosts";
        }

        @NonNull
        @Override
        public String getApiUseLonglinkBlackListConfigKey() {
            return "titan.api_use_longlink_blacklist";
        }

        @Override
        public int getNetworkType(@Nullable Context context) {
            return 0;
        }

        // Maps each non-empty host to an empty string and skips null and empty entries; duplicates
        // collapse to one key. For example ["a", "", null, "a"] gives {a=""}, and a null array
        // gives an empty map, which keeps the @NonNull promise.
        @NonNull
        @Override
        public HashMap<String, String> getPreLinkShardKeyInfo(@Nullable String[] hostList) {
            HashMap<String, String> res = new HashMap<>();
            if (hostList != null) {
                for (String host : hostList) {
                    if (!TextUtils.isEmpty(host)) {
                        res.put(host, "");
                    }
                }
            }

            return res;
        }

        @Override
        public void bizReportFromTitan(int type, @Nullable Map<String, String> strEntries, @Nullable Map<String, String> bizStrEntries, @Nullable Map<String, Long> entries) {

        }

        @Override
        public void onServiceConnected() {

        }

        @Override
        public void onRelateService(long serviceId) {

        }

        @Override
        public void onConnectDetailReport(@NonNull ConnectDetailModel connectDetailModel) {

        }

        @Override
        public boolean svrClosePing() {
            return false;
        }

        @Override
        public boolean isDebugMode() {
            return false;
        }

        @Override
        public boolean abUseTelephonyManagerForNetworkType() {
            return false;
        }

        @Override
        public boolean needUseSysAlarm() {
            return false;
        }

        @Override
        public boolean heartBeatNeedUseSysAlarm() {
            return false;
        }

        @Override
        public boolean needSkipWakeLock() {
            return true;
        }

        @Override
        @Nullable
        public StPreLinkShardInfoItem[] getPreLinkShardInfo() {
            return null;
        }

        @Override
        public void ReportNovaProfile(int resultCodeType, Map<String, String> stringMap, Map<String, String> longStringMap, Map<String, Long> longMap) { }

        @Override
        public void backupPushMessageDeliver(int channelType, @Nullable TitanPushBizInfo bizInfo) { }

        @Override
        public void ReportChannelState(long tid, @Nullable String tag, int channelStatus, @Nullable LongLinkInfo longLinkInfo) {
        }

        // Returns null as soon as any step is missing: no context, no application context, no
        // Wi-Fi service or no connection info. The service lookup and every field read go through
        // SensitiveApiGuard, not the platform API directly.
        @Override
        @Nullable
        public PlatformComm.WifiInfo getWifiInfo(@Nullable final Context context) {
            if (context == null) {
                return null;
            }
            final Context appContext = context.getApplicationContext();
            if (appContext == null) {
                return null;
            }
            final WifiManager wifiManager = (WifiManager) SensitiveApiGuard.getSystemServiceByName(appContext, Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }

            final WifiInfo wifiInfo = SensitiveApiGuard.getConnectionInfo(wifiManager);
            if (wifiInfo == null) {
                return null;
            }

            PlatformComm.WifiInfo info = new PlatformComm.WifiInfo();
            info.ssid = SensitiveApiGuard.getSsid(wifiInfo);
            info.bssid = SensitiveApiGuard.getBssid(wifiInfo);
            info.rssi = SensitiveApiGuard.getRssi(wifiInfo);
            info.networkId = SensitiveApiGuard.getNetworkId(wifiInfo);
            return info;
        }
    };

    interface IAppInfoProvider {
        @Nullable
        TitanAppInfo getAppInfo();

        @Nullable
        String getPddId();
    }

    /**
     * Result callback for IHttpRequestDelegate: onResponse carries the status code with optional
     * headers and body, and onFailure carries the error.
     */
    interface IHttpRequestCallback {
        void onResponse(final int statusCode, @Nullable final Map<String, String> responseHeaders, @Nullable final byte[] responseBody);

        void onFailure(@NonNull Exception e);
    }

    /**
     * Every parameter is nullable, so implementations must cope with a missing URL, method,
     * headers, body, extra data or callback.
     */
    interface IHttpRequestDelegate {
        void sendHttpRequest(@Nullable final String url, @Nullable final String requestMethod, @Nullable final Map<String, String> requestProperties, @Nullable final byte[] postData, @Nullable JSONObject extra, @Nullable final IHttpRequestCallback callback);
    }

    /**
     * Returns whether the named native library loaded; the fallback passes soName straight to
     * System.loadLibrary, so there it is a bare library name.
     */
    interface INativeSoLoader {
        boolean load(@NonNull final Context xContext, @NonNull final String soName);
    }

    interface INovaLogicDelegate {
        @Nullable
        StShardInfo getCurrentDefaultShardInfo();
    }

    /**
     * Business-side hooks: config key names, network type, pre-link shard data, reporting sinks,
     * behaviour switches and Wi-Fi details. getPreLinkShardKeyInfo must return a map even for null
     * input.
     */
    interface IBizFuncDelegate {
        @NonNull
        String getLongLinkEnableHostsConfigKey();

        @NonNull
        String getApiUseLonglinkBlackListConfigKey();

        int getNetworkType(@Nullable final Context context);

        @NonNull
        HashMap<String, String> getPreLinkShardKeyInfo(@Nullable String[] hostList);

        void bizReportFromTitan(int reportType, @Nullable final Map<String, String> strEntries, @Nullable final Map<String, String> bizStrEntries, @Nullable final Map<String, Long> entries);

        void onServiceConnected();

        void onRelateService(long serviceHashCode);

        void onConnectDetailReport(@NonNull ConnectDetailModel dbModel);

        boolean svrClosePing();

        boolean isDebugMode();

        boolean abUseTelephonyManagerForNetworkType();

        boolean needUseSysAlarm();

        boolean heartBeatNeedUseSysAlarm();

        boolean needSkipWakeLock();

        @Nullable
        StPreLinkShardInfoItem[] getPreLinkShardInfo();

        void ReportNovaProfile(final int resultCodeType, @Nullable final Map<String, String> stringMap, @Nullable final Map<String, String> longStringMap,
                               @Nullable final Map<String, Long> longMap);

        /**
         * 备份投递push消息
         */
        void backupPushMessageDeliver(int cmd, @Nullable TitanPushBizInfo info);

        void ReportChannelState(long tid, @Nullable String tag, int channelStatus, @Nullable LongLinkInfo longLinkInfo);

        @Nullable
        PlatformComm.WifiInfo getWifiInfo(@Nullable final Context context);
    }

    interface INTPServiceDelegate {

        /**
         * report native to java timestamp gap
         */
        void reportNativeTimestampGap(long gapTime, long localTime);
    }
}
