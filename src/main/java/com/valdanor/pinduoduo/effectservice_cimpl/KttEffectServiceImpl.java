/*
 * Provides the effect service with its platform settings and I/O for this app. ID getters read a
 * remote configuration key and fall back to fixed numbers that differ between the test server and
 * the online server. API URLs are built on the app's base host. HTTP calls go through QuickCall
 * with headers from buildHeaders, and QuickCall's callbacks are translated into the effect-service
 * callback's success or error calls. Each cache setter has a getter that reads back through the
 * matching EffectServiceMmkvStore accessor.
 */
package com.valdanor.pinduoduo.effectservice_cimpl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.basekit.util.StringUtil;
import com.valdanor.pinduoduo.effectservice.interfaces.EffectServiceHttpCallBack;
import com.valdanor.pinduoduo.effectservice.interfaces.IBasePlatformEffectService;

import java.io.IOException;
import java.util.HashMap;

import app.api.ApiHost;
import app.info.KttAppInfo;
import app.info.LoginSession;
import effectservice.cache.EffectServiceMmkvStore;

public class KttEffectServiceImpl implements IBasePlatformEffectService {

    /**
     * A new map is built on every call, so the PDD id and the access token are read at request
     * time; a token that changes after login is used from the next request on.
     */
    public final HashMap<String, String> buildHeaders() {
        HashMap<String, String> header = new HashMap<>();
        header.put("p-appname", "mmxc");
        header.put("Referer", "Android");
        header.put("ETag", KttAppInfo.getPddId());
        header.put("AccessToken", LoginSession.getAccessToken());
        return header;
    }

    @Override
    public long get240WhiteListBizId() {
        // Passing null as the default lets a null result mean "no usable value", which leaves the
        // fallback below in place.
        String value = Configuration.getInstance().getConfiguration("effect_service.240_dense_model_live_bizid", null);
        // The fallback depends on the server. On the test server, a value of "42" gives 42, while
        // "abc" or no value gives 30. Online, no value gives 5.
        if (KttAppInfo.isTestServer()) {
            long res = 30;
            if (value != null) {
                try {
                    res = Long.parseLong(value);
                } catch (Throwable ignore) {
                    return 30;
                }
            }

            Logger.d("effect.service_cimpl.EffectServiceCImpl", "get240WhiteListBizId() htj called " + res);
            return res;
        } else {
            long res = 5;
            if (value != null) {
                try {
                    res = Long.parseLong(value);
                } catch (Throwable ignore) {
                    return 5;
                }
            }
            Logger.d("effect.service_cimpl.EffectServiceCImpl", "get240WhiteListBizId() online called " + res);
            return res;
        }
    }

    @Override
    public long get240WhiteListTestId() {
        // This follows the same scheme as get240WhiteListBizId, with its own config key. The
        // fallback is 48 on the test server and 11 online, and an unparsable value returns the
        // fallback without logging.
        String configValue = Configuration.getInstance().getConfiguration("effect_service.240_dense_model_live_test_id", null);
        if (KttAppInfo.isTestServer()) {
            long res = 48;
            if (configValue != null) {
                try {
                    res = Long.parseLong(configValue);
                } catch (Throwable ignore) {
                    return 48;
                }
            }
            Logger.d("effect.service_cimpl.EffectServiceCImpl", "get240WhiteListTestId() htj called " + res);
            return res;
        } else {
            long res = 11;
            if (configValue != null) {
                try {
                    res = Long.parseLong(configValue);
                } catch (Throwable ignore) {
                    return 11;
                }
            }
            Logger.d("effect.service_cimpl.EffectServiceCImpl", "get240WhiteListTestId() online called " + res);
            return res;
        }
    }

    @Override
    public long getChangeFaceAuthBizId() {
        Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthBizId() called");
        // This follows the same scheme with the change-face key. On a parse failure it still logs,
        // under the "result" wording. It returns res, which still holds the fallback (31 on test,
        // 13 online), because parseLong threw before the assignment.
        String configValue = Configuration.getInstance().getConfiguration("effect_service.change_face_bizid", null);
        if (KttAppInfo.isTestServer()) {
            long res = 31;
            if (configValue != null) {
                try {
                    res = Long.parseLong(configValue);
                } catch (Throwable ignore) {
                    Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthBizId() htj result " + res);
                    return res;
                }
            }
            Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthBizId() htj called " + res);
            return res;
        } else {
            long res = 13;
            if (configValue != null) {
                try {
                    res = Long.parseLong(configValue);
                } catch (Throwable ignore) {
                    Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthBizId() online result " + res);
                    return res;
                }
            }
            Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthBizId() online called " + res);
            return res;
        }
    }

    @Override
    public long getChangeFaceAuthTestId() {
        Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthTestId() called");
        // This is the same pattern as getChangeFaceAuthBizId. The fallback is 49 on the test
        // server and 23 online, and it is returned and logged when the config value is absent or
        // not a number.
        String configValue = Configuration.getInstance().getConfiguration("effect_service.change_face_test_id", null);
        if (KttAppInfo.isTestServer()) {
            long res = 49;
            if (configValue != null) {
                try {
                    res = Long.parseLong(configValue);
                } catch (Throwable ignore) {
                    Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthTestId() htj result " + res);
                    return res;
                }
            }
            Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthTestId() htj called " + res);
            return res;
        } else {
            long res = 23;
            if (configValue != null) {
                try {
                    res = Long.parseLong(configValue);
                } catch (Throwable ignore) {
                    Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthTestId() online result " + res);
                    return res;
                }
            }
            Logger.d("effect.service_cimpl.EffectServiceCImpl", "getChangeFaceAuthTestId() online called " + res);
            return res;
        }
    }

    @Override
    public void requestServerData(@NonNull String path, String apiUrl, boolean needAuth, long timeoutMs, EffectServiceHttpCallBack<String> callback) {
        // Only path, apiUrl and callback are forwarded, to the three-argument String overload.
        requestServerData(path, apiUrl, callback);
    }

    public void requestServerData(@NonNull String path, String apiUrl, EffectServiceHttpCallBack<String> callback) {
        // The path string becomes the JSON request body, and apiUrl is the target URL. enqueue
        // makes the call asynchronous, so this method returns at once and the callback runs later
        // from QuickCall.
        QuickCall.newWebBuilder(apiUrl).headers(buildHeaders()).jsonBody(path).build().enqueue(
                new QuickCall.Callback2<String>() {
                    @Override
                    public void onFailure(@Nullable IOException ex) {
                        PLog.i("ktt.effect.service_impl", "loadEffectTabList onFailure", ex);
                        // A null callback is allowed. IO failures are reported as code -1 with an
                        // empty message, and no exception reaches the caller.
                        if (callback != null)
                            callback.onResponseError(-1, "");
                    }

                    @Override
                    public void onResponse(@Nullable HttpResponse<String> response) {
                        PLog.i("ktt.effect.service_impl", "requestServerData response " + response);
                        if (callback == null) {
                            return;
                        }
                        // Any non-null response goes to onResponseSuccess with whatever status
                        // code it carries, so non-2xx codes also arrive as "success". Only a null
                        // response maps to the -1 error.
                        if (response != null)
                            callback.onResponseSuccess(response.getCode(), response.getBody());
                        else
                            callback.onResponseError(-1, "");
                    }
                }
        );
    }

    /**
     * Here the map is sent as a JSON body instead of the string body. Otherwise this matches the String
     * overload.
     */
    public void requestServerData(@NonNull HashMap<String, String> path, String apiUrl, EffectServiceHttpCallBack<String> callback) {
        QuickCall.newWebBuilder(apiUrl).headers(buildHeaders()).jsonBody(path).build().enqueue(
                new QuickCall.Callback2<String>() {
                    @Override
                    public void onFailure(@Nullable IOException ex) {
                        // Failure and response handling are the same as in the String overload: -1
                        // with an empty message on IO failure or a null response.
                        PLog.i("ktt.effect.service_impl", "loadEffectTabList onFailure", ex);
                        if (callback != null)
                            callback.onResponseError(-1, "");
                    }

                    @Override
                    public void onResponse(@Nullable HttpResponse<String> response) {
                        PLog.i("ktt.effect.service_impl", "requestServerData response " + response);
                        if (callback == null) {
                            return;
                        }
                        if (response != null)
                            callback.onResponseSuccess(response.getCode(), response.getBody());
                        else
                            callback.onResponseError(-1, "");
                    }
                }
        );
    }

    @Override
    public void requestServerData(@NonNull HashMap<String, String> path, String apiUrl, boolean needAuth, EffectServiceHttpCallBack<String> callback) {
        // Forwards to the three-argument map overload with path, apiUrl and callback.
        requestServerData(path, apiUrl, callback);
    }

    @Override
    public void cacheBizTypeEffectList(int bizType, String list) {
        // Entries are stored per bizType, so each bizType keeps its own effect list string.
        EffectServiceMmkvStore.setBizTypeCachedEffectList(bizType, list);
    }

    @Override
    public void cacheBizTypeResourceMap(int bizType, String string) {
        // Stored per bizType, and read back by getCacheBizTypeResourceMap.
        EffectServiceMmkvStore.setBizTypeResourceLocalPath(bizType, string);
    }

    @Override
    public void cacheChangeFaceAbResult(int res) {
        // Read back by getCacheChangeFaceAbResult.
        EffectServiceMmkvStore.setChangeFaceAuthAbCacheResult(res);
    }

    @Override
    public void cacheChangeFaceResult(int res) {
        // Read back by getCacheChangeFaceResult.
        EffectServiceMmkvStore.setChangeFaceAuthCacheResult(res);
    }

    @Override
    public void cacheResourceMap(String path) {
        // A single value that is not split by bizType, read back by getResourceMap.
        EffectServiceMmkvStore.setLocalResourcePath(path);
    }

    @Override
    public boolean clearCacheForOnce() {
        // Always reports false.
        return false;
    }

    @Override
    public String getApi240WhiteListUrl() {
        // Each endpoint URL is built from getApiDomain on every call, so a change of base host
        // applies without caching.
        return getApiDomain() + "/api/surfer/device/gray";
    }

    @Override
    public String getApiDomain() {
        // The host comes from ApiHost using the application context held in AppContextHolder.
        return ApiHost.getBaseUrl(AppContextHolder.getContext());
    }

    @Override
    public String getApiEffectResourceUrl() {
        return getApiDomain() + "/api/dipper/material/materials";
    }

    @Override
    public String getApiEffectResourceUrlWithoutAuth() {
        return getApiDomain() + "/api/dipper/material/query";
    }

    @Override
    public String getApiEffectTabListUrl() {
        return getApiDomain() + "/api/dipper/material/tabs";
    }

    @Override
    public String getApplicationId() {
        // Returns the package name of the held application context.
        return AppContextHolder.getContext().getPackageName();
    }

    @Override
    public String getBizTypeCachedEffectList(int bizType) {
        return EffectServiceMmkvStore.getBizTypeCachedEffectList(bizType);
    }

    @Override
    public String getCacheBizTypeResourceMap(int bizType) {
        return EffectServiceMmkvStore.getBizTypeResourceLocalPath(bizType);
    }

    @Override
    public int getCacheChangeFaceAbResult() {
        return EffectServiceMmkvStore.getChangeFaceAuthAbCacheResult();
    }

    @Override
    public int getCacheChangeFaceResult() {
        return EffectServiceMmkvStore.getChangeFaceAuthCacheResult();
    }

    @Override
    public String getCacheDir() {
        // Returns the absolute path of the app-private files directory of the held context.
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath();
    }

    @Override
    public long getChangeFaceAuthAbBizId() {
        // Unlike the other ID getters, this one has no configuration lookup: 22 on the test
        // server, 5 online.
        return KttAppInfo.isTestServer() ? 22 : 5;
    }

    @Override
    public long getChangeFaceAuthAbTestId() {
        // A fixed value by server as well: 31 on the test server, 13 online.
        return KttAppInfo.isTestServer() ? 31 : 13;
    }

    @Override
    public String getResourceMap() {
        return EffectServiceMmkvStore.getLocalResourcePath();
    }
}
