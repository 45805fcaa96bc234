/*
 * Two delegate lookups back this adapter: each instance takes one from
 * EffectServiceUtils.getEffectService() when it is built, and a static one is taken once when the
 * class loads. Every instance method goes to the per-instance delegate, while the static
 * loadBeautyResource goes to the static one. The only added logic is that the no-argument
 * getDeviceLevel supplies a fixed limit of 10000.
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

import com.valdanor.pinduoduo.effectserivce_plugin.legacy.EffectServiceUtils;

/**
 * Thin adapter that forwards every IEffectService call unchanged to a service from
 * EffectServiceUtils. It keeps no state of its own, so behavior changes belong in that service,
 * not here.
 */
@Deprecated
public class EffectServiceImpl implements IEffectService {

    /**
     * Each instance fetches its own delegate at construction. Whether it is the same object as
     * globalService depends on EffectServiceUtils.getEffectService().
     */
    public final IEffectService delegate = EffectServiceUtils.getEffectService();

    /**
     * Initialised once at class load and read only by the static loadBeautyResource, so that call
     * needs no instance.
     */
    public static final IEffectService globalService = EffectServiceUtils.getEffectService();

    @Override
    public void initService() {
        delegate.initService();
    }

    @Override
    public int requestChangeFaceAuth() {
        return delegate.requestChangeFaceAuth();
    }

    @Override
    public int requestChangeFaceAbAuth() {
        return delegate.requestChangeFaceAbAuth();
    }

    /**
     * Routes through globalService, not an instance delegate. Calling it before any
     * EffectServiceImpl exists still works because class loading sets the field.
     */
    public static void loadBeautyResource(int biz, int sceneType) {
        globalService.loadBeautyResourceByBizType(biz, sceneType);
    }

    @Override
    public int getDeviceLevel() {
        // Does not forward to the delegate's own no-argument getDeviceLevel. It fixes the limit
        // here instead, e.g. getDeviceLevel() runs getDeviceLevel(10000), which runs
        // delegate.getDeviceLevel(10000).
        return getDeviceLevel(10000);
    }

    @Override
    public int getDeviceLevel(long limitLevel) {
        return delegate.getDeviceLevel(limitLevel);
    }

    @Override
    public int getDeviceLevelSync(@NonNull String brandName, @NonNull String deviceModel) throws InterruptedException {
        // Blocks on the delegate, and an InterruptedException from it reaches the caller
        // unchanged.
        return delegate.getDeviceLevelSync(brandName, deviceModel);
    }

    @Override
    public void fetchDeviceLevel(@NonNull String brandName, @NonNull String deviceModel, @Nullable IHitResult callback) {
        // A null callback is passed through as is, so its handling is up to the delegate.
        delegate.fetchDeviceLevel(brandName, deviceModel, callback);
    }

    @Override
    public void loadBeautyResourceByBizType(int bizType, int type) {
        delegate.loadBeautyResourceByBizType(bizType, type);
    }

    @Override
    public void checkIn240MakupWhiteList(int biz, @NonNull IHitResult result) {
        delegate.checkIn240MakupWhiteList(biz, result);
    }

    @Override
    public void loadTabIdList(int type, int catalogId, long timeout, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        delegate.loadTabIdList(type, catalogId, timeout, callBack);
    }

    @Override
    public void loadTabIdListCached(int type, int catalogId, long timeout, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        // Each loadTabIdList and loadTabIdListCached overload maps to the same overload on the
        // delegate, so any defaults for missing arguments are chosen there.
        delegate.loadTabIdListCached(type, catalogId, timeout, callBack);
    }

    @Override
    public void loadTabIdListCached(int type, int catalogId, long timeout, long cacheValidTime, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        delegate.loadTabIdListCached(type, catalogId, timeout, cacheValidTime, callBack);
    }

    @Override
    public void loadTabIdList(int type, int catalogId, long timeout, boolean refresh, @Nullable String season, @Nullable String tighten, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        delegate.loadTabIdList(type, catalogId, timeout, refresh, season, tighten, callBack);
    }

    @Override
    public void loadTabIdList(int type, int catalogId, long timeout, boolean refresh, @Nullable String season, @Nullable String tighten, long cacheValidTime, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        delegate.loadTabIdList(type, catalogId, timeout, refresh, season, tighten, cacheValidTime, callBack);
    }

    @Override
    public void loadTabIdListCached(int type, int catalogId, long timeout, @Nullable String season, @Nullable String tighten, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        delegate.loadTabIdListCached(type, catalogId, timeout, season, tighten, callBack);
    }

    @Override
    public void loadTabIdListCached(int type, int catalogId, long timeout, @Nullable String season, @Nullable String tighten, long cacheValidTime, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        delegate.loadTabIdListCached(type, catalogId, timeout, season, tighten, cacheValidTime, callBack);
    }

    @Override
    public void fetchEffectFilterUrl(long effectID, long groupID, int timeout, EffectServiceHttpCallBack<VideoEffectResponseResult> callback) {
        // The three leading arguments are forwarded in the same order, so the meaning by position
        // follows the interface declaration.
        delegate.fetchEffectFilterUrl(effectID, groupID, timeout, callback);
    }


    @Override
    public void loadEffectFilterById(long effectID, long groupID, int scene, OnEffectServiceDownloadListener downloadListener) {
        delegate.loadEffectFilterById(effectID, groupID, scene, downloadListener);
    }

    @Override
    public void loadEffectsList(long bizId, int page, int pageSize, int client, EffectServiceHttpCallBack<VideoEffectResponseResult> callback) {
        delegate.loadEffectsList(bizId, page, pageSize, client, callback);
    }

    @Override
    public void stopService() {
        delegate.stopService();
    }

    @Override
    @Nullable
    public String getEffectLocalPath(String resourceId) {
        // May return null, as the annotation on both this method and the interface allows.
        return delegate.getEffectLocalPath(resourceId);
    }

    @Override
    public String getWhiteResourceLocalPath(int scene) {
        return delegate.getWhiteResourceLocalPath(scene);
    }

    @Override
    public void loadResource(String resourceId, long filterExtra, int scene, OnEffectServiceDownloadListener downloadListener) {
        delegate.loadResource(resourceId, filterExtra, scene, downloadListener);
    }


    @Override
    public void loadResourceAync(String resourceId, long filterExtra, int scene, OnEffectServiceDownloadListener downloadListener) {
        // Forwards to the same-named delegate method, separate from the loadResource overload
        // above.
        delegate.loadResourceAync(resourceId, filterExtra, scene, downloadListener);
    }

    @Override
    public void removeListener(OnEffectServiceDownloadListener serviceDownloadListener){
        // Removal reaches only this instance's delegate. A listener registered through
        // globalService or another instance is removed only when getEffectService() returned the
        // same object to both.
        delegate.removeListener(serviceDownloadListener);
    }

    @Override
    public void removeAllListener(){
        // Clears listeners only on this instance's delegate, not on globalService unless they are
        // the same object.
        delegate.removeAllListener();
    }

    @Override
    public void loadResource(@NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener) {
        delegate.loadResource(effectData, downloadListener);
    }

    @Override
    public void loadResource(int scene, @NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener) {
        delegate.loadResource(scene, effectData, downloadListener);
    }

    @Override
    public void loadResourceAsync(int scene, @NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener) {
        delegate.loadResourceAsync(scene, effectData, downloadListener);
    }

    @Nullable
    @Override
    public String queryLocalResPathWithData(@NonNull VideoEffectData videoEffectData) {
        // Null is a valid result and is returned unchanged to the caller.
        return delegate.queryLocalResPathWithData(videoEffectData);
    }
}
