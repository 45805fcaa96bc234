/*
 * Declares the effect service contract. Callers can start and stop the service, query device level
 * and feature authorisation, load tab lists with or without caching, and download effect resources
 * by id or by VideoEffectData. Downloads report through listeners that can be removed one at a
 * time or all together. Results come back either as return values or through callbacks.
 */
package com.valdanor.pinduoduo.effectservice.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectResponseResult;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectTabResult;
import com.valdanor.pinduoduo.effectservice.interfaces.EffectServiceHttpCallBack;
import com.valdanor.pinduoduo.effectservice.interfaces.IHitResult;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectDownloadListener;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;

public interface IEffectService {
    void initService();
    int requestChangeFaceAuth();
    int requestChangeFaceAbAuth();

    /**
     * EffectServiceImpl answers this by calling getDeviceLevel(10000), not by using a separate
     * code path.
     */
    int getDeviceLevel();

    int getDeviceLevel(long limitLevel);

    /**
     * Synchronous lookup that may block and can end with InterruptedException. fetchDeviceLevel is
     * the callback form for the same brand and model inputs.
     */
    int getDeviceLevelSync(@NonNull final String brandName, @NonNull final String deviceModel) throws InterruptedException;

    /**
     * The result arrives through callback, which may be null.
     */
    void fetchDeviceLevel(@NonNull final String brandName, @NonNull final String deviceModel, @Nullable IHitResult callback);

    void loadBeautyResourceByBizType(int bizType, int type);

    void checkIn240MakupWhiteList(int biz, @NonNull IHitResult result);

    /**
     * The plain and Cached variants take the same type, catalogId and timeout. The longer forms
     * add refresh, season, tighten and cacheValidTime, and each comes in one shape with and one
     * without cacheValidTime.
     */
    void loadTabIdList(int type, int catalogId, long timeout, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack);
    void loadTabIdListCached(int type, int catalogId, long timeout, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack);
    void loadTabIdListCached(int type, int catalogId, long timeout, long cacheValidTime, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack);
    void loadTabIdList(int type, int catalogId, long timeout, boolean refresh, @Nullable String season, @Nullable String tighten, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack);
    void loadTabIdList(int type, int catalogId, long timeout, boolean refresh, @Nullable String season, @Nullable String tighten, long cacheValidTime, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack);
    void loadTabIdListCached(int type, int catalogId, long timeout, @Nullable String season, @Nullable String tighten, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack);
    void loadTabIdListCached(int type, int catalogId, long timeout,  @Nullable String season, @Nullable String tighten, long cacheValidTime, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack);


    /**
     * Results arrive as VideoEffectResponseResult through the HTTP callback rather than as a
     * return value.
     */
    void fetchEffectFilterUrl(long resourceId, long filterExtra, int scene, EffectServiceHttpCallBack<VideoEffectResponseResult> callback);
    void loadEffectFilterById(long effectId, long filterExtra, int scene, OnEffectServiceDownloadListener downloadListener);

    void loadEffectsList(long bizId, int page, int pageSize, int client, EffectServiceHttpCallBack<VideoEffectResponseResult> callback);

    void stopService();
    /**
     * Returns null when no path can be given, so callers must check.
     */
    @Nullable
    String getEffectLocalPath(String resourceId);
    String getWhiteResourceLocalPath(int scene);


    /**
     * String-id download with a listener. loadResourceAync below has the same parameters.
     */
    void loadResource(String resourceId, long filterExtra, int scene, OnEffectServiceDownloadListener downloadListener);

    void loadResourceAync(String resourceId, long filterExtra, int scene, OnEffectServiceDownloadListener downloadListener);

    /**
     * The listener type here is the same one taken by the String-id load methods.
     */
    void removeListener(OnEffectServiceDownloadListener serviceDownloadListener);

    void removeAllListener();


    /**
     * The overloads from here on take a VideoEffectData and report through
     * OnEffectDownloadListener, not OnEffectServiceDownloadListener.
     */
    void loadResource(@NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener);

    void loadResource(int scene, @NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener);

    void loadResourceAsync(int scene, @NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener);

    /**
     * Nullable, so a missing local file shows up as null, not as an exception.
     */
    @Nullable
    String queryLocalResPathWithData(@NonNull VideoEffectData videoEffectData);

}
