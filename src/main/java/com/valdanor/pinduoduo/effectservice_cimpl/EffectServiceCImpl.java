/*
 * Platform hooks for the effect service. Biz and test ids are read from configuration keys, with a
 * hard-coded fallback that depends on isHtj(). Server requests are bridged from EHttpCall
 * callbacks to EffectServiceHttpCallBack. Endpoint URLs are built by appending fixed paths to the
 * API domain. Resource maps, cached lists and change-face results are persisted through
 * EffectServiceMmkvCompat, and header-based requests go to a CachedEffectModelService that each
 * instance creates.
 */
package com.valdanor.pinduoduo.effectservice_cimpl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.interfaces.EffectServiceHttpCallBack;
import com.valdanor.pinduoduo.effectservice.interfaces.IBasePlatformEffectService;
import com.valdanor.pinduoduo.effectservice.interfaces.IEffectModelService;
import com.valdanor.pinduoduo.effectservice.plgx.EHttpCall;
import com.valdanor.pinduoduo.effectservice.plgx.External;

import java.util.HashMap;

import effectservice.cache.CachedEffectModelService;
import effectservice.cache.EffectServiceMmkvCompat;

public class EffectServiceCImpl implements IBasePlatformEffectService {

    /**
     * Created once per instance and used only by the header-based requestServerData overload.
     */
    public final IEffectModelService modelService = new CachedEffectModelService();

    private static final String TAG = "effect.service_cimpl.EffectServiceCImpl";

    @Override
    public long get240WhiteListBizId() {
        // Read the config value, pick a default by isHtj(), and return the parsed config value if
        // it parses. A null config gives 30 on htj or 5 otherwise. "42" gives 42. A value that
        // fails to parse returns the default at once and skips the log line.
        External external = External.instance;
        String configValue = external
                .configuration()
                .getConfiguration("effect_service.240_dense_model_live_bizid", null);
        if (external.appTool().isHtj()) {
            long bizId = 30L;
            if (configValue != null) {
                try {
                    bizId = Long.parseLong(configValue);
                } catch (Throwable e) {
                    return 30L;
                }
            }
            external.logger().d(TAG, "get240WhiteListBizId() htj called " + bizId);
            return bizId;
        } else {
            long bizId = 5L;
            if (configValue != null) {
                try {
                    bizId = Long.parseLong(configValue);
                } catch (Throwable e) {
                    return 5L;
                }
            }

            external.logger().d(TAG, "get240WhiteListBizId() online called " + bizId);
            return bizId;
        }
    }

    @Override
    public long get240WhiteListTestId() {
        External external = External.instance;
        String configValue = external
                .configuration()
                .getConfiguration("effect_service.240_dense_model_live_test_id", null);
        // Same scheme as get240WhiteListBizId with defaults of 48 on htj and 11 otherwise. For
        // example, "7x" fails Long.parseLong, so the method returns 48 or 11 with no log.
        if (external.appTool().isHtj()) {
            long bizId = 48L;
            if (configValue != null) {
                try {
                    bizId = Long.parseLong(configValue);
                } catch (Throwable e) {
                    return 48L;
                }
            }

            external.logger().d(TAG, "get240WhiteListTestId() htj called " + bizId);
            return bizId;
        } else {

            long bizId = 11L;
            if (configValue != null) {
                try {
                    bizId = Long.parseLong(configValue);
                } catch (Throwable e) {
                    return 11L;
                }
            }
            external.logger().d(TAG, "get240WhiteListTestId() online called " + bizId);
            return bizId;
        }
    }

    @Override
    public long getChangeFaceAuthBizId() {
        External external = External.instance;
        // Unlike the 240 getters, this one logs on entry as well as on success.
        external.logger().d(TAG, "getChangeFaceAuthBizId() called");
        String configValue = external
                .configuration()
                .getConfiguration("effect_service.change_face_bizid", null);
        if (external.appTool().isHtj()) {
            long bizId = 31L;
            if (configValue != null) {
                try {
                    bizId = Long.parseLong(configValue);
                } catch (Throwable e) {
                    // Parsing failed before assigning, so the logged bizId is still the default
                    // 31, the same value that is returned.
                    External.instance.logger().d(TAG, "getChangeFaceAuthBizId() htj result " + bizId);
                    return 31L;
                }
            }

            external.logger().d(TAG, "getChangeFaceAuthBizId() htj called " + bizId);
            return bizId;
        } else {

            long bizId = 13L;
            if (configValue != null) {
                try {
                    bizId = Long.parseLong(configValue);
                } catch (Throwable e) {
                    // bizId still holds 13 here because the failed parse never assigned it.
                    External.instance.logger().d(TAG, "getChangeFaceAuthBizId() online result " + bizId);
                    return 13L;
                }
            }
            external.logger().d(TAG, "getChangeFaceAuthBizId() online called " + bizId);
            return bizId;
        }
    }

    @Override
    public long getChangeFaceAuthTestId() {
        External external = External.instance;
        external.logger().d(TAG, "getChangeFaceAuthTestId() called");
        String configValue = external
                .configuration()
                .getConfiguration("effect_service.change_face_test_id", null);
        if (external.appTool().isHtj()) {
            long bizId = 49L;
            if (configValue != null) {
                try {
                    bizId = Long.parseLong(configValue);
                } catch (Throwable e) {
                    // Logged at error level, unlike the debug logs of the other getters. The value
                    // shown is the default 49, since the parse never assigned it.
                    External.instance.logger().e(TAG, "getChangeFaceAuthTestId() htj result " + bizId);
                    return 49L;
                }
            }

            external.logger().d(TAG, "getChangeFaceAuthTestId() htj called " + bizId);
            return bizId;
        } else {

            long bizId = 23L;
            if (configValue != null) {
                try {
                    bizId = Long.parseLong(configValue);
                } catch (Throwable e) {
                    External.instance.logger().e(TAG, "getChangeFaceAuthTestId() online result " + bizId);
                    // Returns the online default 23 after logging it. A null config skips this and
                    // also returns 23.
                    return 23L;
                }
            }
            external.logger().d(TAG, "getChangeFaceAuthTestId() online called " + bizId);
            return bizId;
        }
    }

    @Override
    public void requestServerData(@NonNull String url,
                                  String postContext,
                                  boolean isPost,
                                  long timeoutInMs,
                                  EffectServiceHttpCallBack<String> callBack) {
        // Adapts the three EHttpCall outcomes onto callBack. Every branch checks callBack for
        // null, so a null callback makes this a request whose result is dropped.
        External.instance
                .httpCall()
                .requestServerData(url, postContext, isPost, timeoutInMs, new EHttpCall.HttpCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        External.instance
                                .logger()
                                .i(TAG, "loadEffectTabList onFailure");
                        if (callBack != null) {
                            // The exception is logged only by message tag and is not passed on.
                            // Callers see a fixed code of -1 and an empty message.
                            callBack.onResponseError(-1, "");
                        }
                    }

                    @Override
                    public void onResponseError(int code, @Nullable String err) {
                        External.instance
                                .logger()
                                .e(TAG, "loadEffectTabList onResponseError() called with: code = [" + code + "], err = [" + err + "]");
                        if (callBack != null) {
                            // Server code and message are passed through unchanged. err may be
                            // null.
                            callBack.onResponseError(code, err);
                        }
                    }

                    @Override
                    public void onResponseSuccess(int errCode, String errMsg) {
                        if (callBack != null) {
                            // Both values are passed on without inspection, so reading errCode and
                            // errMsg is left to the caller.
                            callBack.onResponseSuccess(errCode, errMsg);
                        }
                    }
                });
    }

    @Override
    public String getApiDomain() {
        return External.instance.networkParam().getApiDomain();
    }

    @Override
    public String getApiEffectTabListUrl() {
        // Plain concatenation, so a domain that ends in a slash gives a double slash before "api".
        // This applies to all four URL getters.
        return getApiDomain() + "/api/dipper/material/tabs";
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
    public String getApi240WhiteListUrl() {
        return getApiDomain() + "/api/surfer/device/gray";
    }

    @Override
    public String getCacheDir() {
        // Absolute path of the app's internal files directory as provided by External storage.
        return External.instance.storage().getFilesDir().getAbsolutePath();
    }

    @Override
    public String getResourceMap() {
        return EffectServiceMmkvCompat.getLocalResourcePath();
    }

    @Override
    public void cacheResourceMap(String map) {
        EffectServiceMmkvCompat.setLocalResourcePath(map);
    }

    @Override
    public String getBizTypeCachedEffectList(int bizType) {
        return EffectServiceMmkvCompat.getBizTypeCachedEffectList(bizType);
    }

    @Override
    public void cacheBizTypeEffectList(int bizType, String cacheValue) {
        EffectServiceMmkvCompat.setBizTypeCachedEffectList(bizType, cacheValue);
    }

    @Override
    public boolean clearCacheForOnce() {
        // The boolean comes straight from EffectServiceMmkvCompat.consumeClearLocalCacheFlag.
        return EffectServiceMmkvCompat.consumeClearLocalCacheFlag();
    }

    @Override
    public long getChangeFaceAuthAbTestId() {
        // Fixed values with no config lookup, unlike getChangeFaceAuthBizId. They match that
        // method's fallbacks of 31 and 13.
        if (External.instance.appTool().isHtj()) {
            return 31L;
        } else {
            return 13L;
        }
    }

    @Override
    public long getChangeFaceAuthAbBizId() {
        // Also fixed by isHtj() alone, 22 on htj and 5 otherwise, with no configuration override.
        if (External.instance.appTool().isHtj()) {
            return 22L;
        } else {
            return 5L;
        }
    }

    @Override
    public String getCacheBizTypeResourceMap(int bizType) {
        return EffectServiceMmkvCompat.getBizTypeResourceLocalPath(bizType);
    }

    @Override
    public void cacheBizTypeResourceMap(int bizType, String mapValue) {
        EffectServiceMmkvCompat.setBizTypeResourceLocalPath(bizType, mapValue);
    }

    @Override
    public int getCacheChangeFaceResult() {
        return EffectServiceMmkvCompat.getChangeFaceAuthCacheResult();
    }

    @Override
    public void cacheChangeFaceResult(int changeFace) {
        EffectServiceMmkvCompat.setChangeFaceAuthCacheResult(changeFace);
    }

    @Override
    public int getCacheChangeFaceAbResult() {
        return EffectServiceMmkvCompat.getChangeFaceAuthAbCacheResult();
    }

    @Override
    public void cacheChangeFaceAbResult(int changeFaceAb) {
        EffectServiceMmkvCompat.setChangeFaceAuthAbCacheResult(changeFaceAb);
    }

    @Override
    public void requestServerData(@NonNull HashMap<String, String> headers, String postContext, boolean updateAuth, EffectServiceHttpCallBack<String> back) {
        // Hands the header map, body, auth flag and callback to modelService unchanged. This
        // overload is the only user of that field.
        modelService.requestServerData(headers, postContext, updateAuth, back);
    }

    @Override
    public String getApplicationId() {
        // Package name of the Application object held by the app tool.
        return External.instance.appTool().application().getPackageName();
    }
}
