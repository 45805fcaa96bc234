package com.valdanor.pinduoduo.effectservice.interfaces;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * What the effect service needs from the host app: server addresses and requests, the white-list
 * and experiment ids, and a small key-value cache.
 */
public interface IBasePlatformEffectService {
    long get240WhiteListBizId();

    long get240WhiteListTestId();

    long getChangeFaceAuthBizId();

    long getChangeFaceAuthTestId();

    long getChangeFaceAuthAbBizId();

    long getChangeFaceAuthAbTestId();

    void requestServerData(@NonNull String url, String postContext, boolean isPost, long timeoutInMs,
                           EffectServiceHttpCallBack<String> callBack);

    void requestServerData(@NonNull HashMap<String, String> params, String url, boolean flag,
                           EffectServiceHttpCallBack<String> callBack);

    String getApiDomain();

    String getApiEffectTabListUrl();

    String getApiEffectResourceUrl();

    String getApiEffectResourceUrlWithoutAuth();

    String getApi240WhiteListUrl();

    String getApplicationId();

    String getCacheDir();

    String getResourceMap();

    void cacheResourceMap(String map);

    String getBizTypeCachedEffectList(int bizType);

    void cacheBizTypeEffectList(int bizType, String cacheValue);

    String getCacheBizTypeResourceMap(int bizType);

    void cacheBizTypeResourceMap(int bizType, String mapValue);

    int getCacheChangeFaceResult();

    void cacheChangeFaceResult(int changeFace);

    int getCacheChangeFaceAbResult();

    void cacheChangeFaceAbResult(int changeFaceAb);

    boolean clearCacheForOnce();
}
