/*
 * Default IEffectService that delegates downloads to the shared EffectDownloadService.DEFAULT and
 * requests to the shared DefaultEffectServiceModelService. Every tab-list overload funnels into
 * the eight-argument loadTabIdList; when the material-filter flag is on, that method and
 * loadEffectsList drop config-listed resources through goku().call before answering the caller.
 * Filter loading keys a ChangePriceItem by "tabId_materialId", asks for material detail only when
 * isCached() is false, then downloads the picked material, stamping and reporting an
 * EffectFilterLoadStage along the way. Download listeners are collected in a CopyOnWriteArrayList
 * so that removeAllListener and stopService can detach them from the download service.
 */
package com.valdanor.pinduoduo.effectservice_cimpl.service;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectResponseResult;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectTabData;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectTabResult;
import com.valdanor.pinduoduo.effectservice.interfaces.EffectServiceHttpCallBack;
import com.valdanor.pinduoduo.effectservice.interfaces.IHitResult;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectDownloadListener;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;
import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice.service.IEffectService;
import com.valdanor.pinduoduo.effectservice_cimpl.reporter.EffectFilterLoadStage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import request.ChangePriceItem;
import request.OnEffectServiceDownloadListenerWrapper;

import effect.service.DeviceLevelUtil;
import effect.service.EffectDownloadService;
import effect.service.EffectServiceManager;

import effectservice.model.DefaultEffectServiceModelService;
import effectservice.model.ResourceFilterConfig;

import app.effectservice.EffectFlowControl;
import app.effectservice.ResourceFilterConfigSupplier;
import app.effectservice.EffectTagUtils;

/**
 * 特效服务的默认实现
 */
@Keep
public class DefaultEffectService implements IEffectService {

    /**
     * 日志前缀
     */
    private final String TAG = EffectTagUtils.withEffectPrefix("DefaultEffectService_" + hashCode());
    /**
     * 默认任务服务
     */
    private final EffectDownloadService effectDownloadTaskService;

    /**
     * Supplies the config of resources to filter out.
     */
    private static final ResourceFilterConfigSupplier RESOURCE_FILTER_CONFIG = new ResourceFilterConfigSupplier();

    /**
     * 默认模型服务
     */
    private final DefaultEffectServiceModelService effectServiceModelService;

    public static final int DEFAULT_CODE = 0;

    /**
     * 下载监听器
     */
    private final List<OnEffectServiceDownloadListener> downloadListenerList;

    /**
     * Fields are assigned before initService, because it calls loadCache on the download service
     * that was just assigned.
     */
    public DefaultEffectService() {
        effectDownloadTaskService = EffectDownloadService.DEFAULT;
        effectServiceModelService = DefaultEffectServiceModelService.getSharedInstance();
        downloadListenerList = new CopyOnWriteArrayList<>();
        initService();
    }

    @Override
    public int getDeviceLevel() {
        // Passes 10000 as the wait time to the overload that queries DeviceLevelUtil.
        return getDeviceLevel(10000L);
    }

    @Override
    public void loadTabIdList(int bizType, int source, long tabId, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        // No caching, no cache key or id; the chain ends in the eight-argument loadTabIdList with
        // parentId 0.
        loadTabIdList(bizType, source, tabId, false, null, null, callBack);
    }

    @Override
    public void loadTabIdListCached(int bizType, int source, long tabId, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        // Goes through the cached overload, which sets needCache to true, and ends at parentId 0.
        loadTabIdListCached(bizType, source, tabId, null, null, callBack);
    }

    @Override
    public void removeAllListener() {
        // Returning early skips a removeListeners call with nothing in it.
        if (downloadListenerList.isEmpty()) {
            return;
        }
        effectDownloadTaskService.removeListeners(downloadListenerList);
        downloadListenerList.clear();
    }

    @Override
    public void removeListener(OnEffectServiceDownloadListener listener) {
        if (listener == null || downloadListenerList.isEmpty()) {
            return;
        }
        // removeListeners takes a list, so the one listener is wrapped. A listener that was
        // registered only inside a wrapper, as in the filter and VideoEffectData paths, is not in
        // downloadListenerList and is not matched here.
        List<OnEffectServiceDownloadListener> single = new ArrayList<>();
        single.add(listener);
        effectDownloadTaskService.removeListeners(single);
        downloadListenerList.remove(listener);
    }

    @Override
    public void stopService() {
        // Listeners are detached and the list is cleared before shutDown, leaving no tracked
        // listener on a stopped service.
        effectDownloadTaskService.removeListeners(downloadListenerList);
        downloadListenerList.clear();
        effectDownloadTaskService.shutDown();
    }

    @Override
    public int getDeviceLevel(long waitTime) {
        return DeviceLevelUtil.getInstance().getDeviceLevel(waitTime);
    }

    @Override
    public void loadTabIdList(int bizType, int source, long tabId, boolean needCache, @Nullable String configCacheKey, @Nullable String configCacheId, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        // Fills in parentId as 0L.
        loadTabIdList(bizType, source, tabId, needCache, configCacheKey, configCacheId, 0L, callBack);
    }

    @Override
    public void loadTabIdListCached(int bizType, int source, long tabId, long parentId, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        loadTabIdListCached(bizType, source, tabId, null, null, parentId, callBack);
    }

    @Override
    public void loadTabIdList(int bizType, int source, long tabId, boolean needCache, @Nullable String configCacheKey, @Nullable String configCacheId, long parentId, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        // Wraps the caller's callback so that filtering and logging run before the caller sees the
        // result; errors pass straight through.
        effectServiceModelService.loadEffectTabList(bizType, source, tabId, needCache, configCacheKey, configCacheId, parentId, new EffectServiceHttpCallBack<VideoEffectTabResult>() {
            @Override
            public void onResponseSuccess(int code, VideoEffectTabResult effectTabResult) {
                // When the flag is on, the filter removes entries from the list returned by
                // getResult() of the same object that is then handed to the caller.
                if (EffectFlowControl.isUseMaterialFilter()) {
                    External.instance.goku().call(() -> filterTabResult(effectTabResult), TAG);
                }

                External.instance.logger().i(TAG, "onResponseSuccess() called with: bizType = [" + bizType + "], videoEffectTabResult = [" + effectTabResult + "]");
                callBack.onResponseSuccess(code, effectTabResult);
            }

            private void filterTabResult(VideoEffectTabResult effectTabResult) {
                // The filter takes this list as @NonNull and removes tabs from it with removeAll.
                DefaultEffectService.this.filterResourceListWithTabListByConfig(effectTabResult.getResult());
            }

            @Override
            public void onResponseError(int code, String msg) {
                callBack.onResponseError(code, msg);
            }
        });
    }

    @Override
    public void loadTabIdListCached(int bizType, int source, long tabId, @Nullable String configCacheKey, @Nullable String configCacheId, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        // Forces needCache to true; otherwise identical to the non-cached form.
        loadTabIdList(bizType, source, tabId, true, configCacheKey, configCacheId, callBack);
    }

    @Override
    public void loadTabIdListCached(int bizType, int source, long tabId, @Nullable String configCacheKey, @Nullable String configCacheId, long parentId, @NonNull EffectServiceHttpCallBack<VideoEffectTabResult> callBack) {
        loadTabIdList(bizType, source, tabId, true, configCacheKey, configCacheId, parentId, callBack);
    }


    @Override
    public void loadBeautyResourceByBizType(int bizType, int source) {
        External.instance.logger().i(TAG, "loadBeauty bizType: " + bizType);
        // Requests tab 0 with no cache, then downloads every material that has a resource URL
        // across all returned tabs.
        loadTabIdList(bizType, source, 0, new EffectServiceHttpCallBack<VideoEffectTabResult>() {
            @Override
            public void onResponseSuccess(int code, VideoEffectTabResult videoEffectTabResult) {
                if (videoEffectTabResult == null) {
                    return;
                }
                List<VideoEffectTabData> datas = videoEffectTabResult.getResult();
                if (datas == null || datas.size() <= 0) {
                    return;
                }
                for (VideoEffectTabData videoEffectTabData : datas) {
                    List<VideoEffectData> result;
                    // Null tabs and tabs with no materials are logged and skipped; the other tabs
                    // still go ahead.
                    if (videoEffectTabData == null || (result = videoEffectTabData.materials) == null || result.size() <= 0) {
                        External.instance.logger().w(TAG, "loadBeauty is invalid");
                        continue;
                    }
                    External.instance.logger().i(TAG, "loadBeauty title: " + videoEffectTabData.title + " ,materials size:" + videoEffectTabData.materials.size());
                    for (VideoEffectData data : videoEffectTabData.materials) {
                        if (data == null) {
                            continue;
                        }
                        String resourceUrl = data.getResourceUrl();
                        if (TextUtils.isEmpty(resourceUrl)) {
                            continue;
                        }
                        // These listeners are not added to downloadListenerList, so
                        // removeAllListener and stopService do not detach them.
                        effectDownloadTaskService.fetchRemoteResource2(resourceUrl, new OnEffectServiceDownloadListener() {
                            @Override
                            public void onDownLoadSucc(String resourceUrl, String localPath) {
                                // The folder is appended with plain concatenation: localPath
                                // "/a/b/" and folder "beauty" give "/a/b/beauty". The result is
                                // stored against bizType through the service that
                                // EffectServiceManager returns.
                                String finalLocalPath = localPath + data.getFileFolder();
                                EffectServiceManager.getInstance().getService().cacheBizTypeResourceMap(bizType, finalLocalPath);
                            }

                            @Override
                            public void onDownLoadFailed(String resourceUrl, int errorCode) {
                                External.instance.logger().i(TAG, "loadBeauty onDownLoadFailed resourceUrl: " + resourceUrl + " errorCode:" + errorCode);
                            }

                            @Override
                            public void onHitCache() {

                            }

                            @Override
                            public void onProgress(String resourceUrl, int progress) {
                                External.instance.logger().i(TAG, "loadBeauty onProgress resourceUrl: " + resourceUrl + " progress:" + progress);
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                External.instance.logger().e(TAG, "loadBeauty errorCode: " + code + " errorMsg: " + msg);
            }
        });
    }

    @Override
    public void loadEffectFilterById(final long tabId, final long materialId, final int source, final OnEffectServiceDownloadListener listener) {
        // The stage has no owner and starts as event "effect_filter_fetch" with status "INIT";
        // fetchOnly keeps its default false.
        EffectFilterLoadStage stage = new EffectFilterLoadStage(null);
        stage.event_id = "effect_filter_fetch";
        stage.status = "INIT";
        loadEffectFilterByIdWithStage(tabId, materialId, source, listener, stage);
    }

    /**
     * Load effect filter with report stage.
     */
    private void loadEffectFilterByIdWithStage(final long tabId, final long materialId, final int source, final OnEffectServiceDownloadListener listener, final EffectFilterLoadStage stage) {
        External.instance.logger().i(TAG, "loadEffectFilterByIdWithStage tabId=%s, materialId=%s", tabId, materialId);
        stage.tab_id = tabId;
        stage.material_id = materialId;
        // Starts the lookup window read by getDurationFetch and getDuration.
        stage.fetchStartTime = System.currentTimeMillis();
        // For example, tabId 12 and materialId 345 give "12_345", the same key format that
        // fetchEffectFilterUrl uses.
        String key = tabId + "_" + materialId;
        ChangePriceItem<VideoEffectResponseResult> cacheNewItem = new ChangePriceItem<>(key, new EffectServiceHttpCallBack<VideoEffectResponseResult>() {
            @Override
            public void onResponseSuccess(int code, VideoEffectResponseResult effectResponseResult) {
                // A null response or result, a null list, or a list that is empty after null
                // removal all go to onResponseError, which reports FETCH_FAILED and calls
                // listener.onDownLoadFailed with an empty URL.
                if (effectResponseResult == null || effectResponseResult.getResult() == null) {
                    onResponseError(code, "data is empty");
                    return;
                }
                List<VideoEffectData> resultList = effectResponseResult.getResult().getDatas();
                if (resultList == null) {
                    onResponseError(code, "data is empty");
                    return;
                }
                // Nulls are stripped before the size check, so a list holding only nulls counts as
                // empty, and the id loop below never meets a null entry.
                External.instance.collectionUtil().removeNull(resultList);
                if (resultList.size() == 0) {
                    onResponseError(code, "data is empty");
                    return;
                }
                String resourceUrl = null;
                String fileFolder = null;
                // A materialId of -1 takes the first entry. Any other id must match an entry's
                // getId(); if none matches, resourceUrl stays null and the empty-URL check below
                // reports a failure.
                if (materialId != -1) {
                    for (VideoEffectData data : resultList) {
                        if (data.getId() == materialId) {
                            resourceUrl = data.getResourceUrl();
                            fileFolder = data.getFileFolder();
                            break;
                        }
                    }
                } else {
                    resourceUrl = resultList.get(0).getResourceUrl();
                    fileFolder = resultList.get(0).getFileFolder();
                }
                if (TextUtils.isEmpty(resourceUrl)) {
                    onResponseError(code, "response material url is null");
                    return;
                }
                External.instance.logger().i(TAG, "loadEffectFilterByIdWithStage s tabId=%s, materialId=%s, url=%s", tabId, materialId, resourceUrl);
                // The end of the lookup and the start of the download are stamped together, so the
                // two windows meet at one point.
                stage.fetchResultTime = System.currentTimeMillis();
                stage.downloadStartTime = System.currentTimeMillis();
                final String folderSuffix = fileFolder;
                if (!TextUtils.isEmpty(resourceUrl)) {
                    // Adapts the caller's listener: success appends the folder suffix to the path,
                    // and success and failure finish and report the stage before forwarding.
                    // onHitCache and onProgress only forward.
                    OnEffectServiceDownloadListener listener1 = new OnEffectServiceDownloadListener() {
                        @Override
                        public void onDownLoadSucc(String resourceUrl, String localPath) {
                            String finalLocalPath = localPath + folderSuffix;
                            External.instance.logger().i(TAG, "loadEffectFilterById loadS : " + resourceUrl + " ,localPath:" + localPath + " ,finalLocalPath:" + finalLocalPath);
                            stage.downloadResultTime = System.currentTimeMillis();
                            stage.status = "SUCCESS";
                            // Status, timestamp and report come before the caller is told, so the
                            // stage is complete before the caller's listener runs.
                            stage.reportStage();
                            listener.onDownLoadSucc(resourceUrl, finalLocalPath);
                        }

                        @Override
                        public void onDownLoadFailed(String resourceUrl, int errorCode) {
                            External.instance.logger().i(TAG, "loadEffectFilterById loadF : " + resourceUrl + " errorCode:" + errorCode);
                            stage.downloadResultTime = System.currentTimeMillis();
                            stage.status = "FAIL";
                            // net_error_code keeps the download service's code, while error_code
                            // holds the fixed DOWNLOAD_FAILED value.
                            stage.net_error_code = errorCode;
                            stage.error_code = EffectFilterLoadStage.ERROR.DOWNLOAD_FAILED.errorCode;
                            stage.error_message = EffectFilterLoadStage.ERROR.DOWNLOAD_FAILED.errorMsg;
                            stage.reportStage();
                            listener.onDownLoadFailed(resourceUrl, errorCode);
                        }

                        @Override
                        public void onHitCache() {
                            listener.onHitCache();
                        }

                        @Override
                        public void onProgress(String resourceUrl, int progress) {
                            listener.onProgress(resourceUrl, progress);
                        }
                    };
                    // The wrapper, not the caller's listener, is registered, so it is detached
                    // through removeAllListener or stopService.
                    downloadListenerList.add(listener1);
                    effectDownloadTaskService.download(resourceUrl, tabId, source, listener1);
                }
            }

            @Override
            public void onResponseError(int code, String errorMsg) {
                External.instance.logger().e(TAG, "loadEffectFilterById Error, errorCode=%s, errorMsg=%s", code, errorMsg);
                // Also reached from the empty-data checks above, which pass the success code. In
                // that case net_error_code holds that code, not a network error.
                stage.fetchResultTime = System.currentTimeMillis();
                stage.status = "FAIL";
                stage.net_error_code = code;
                stage.error_code = EffectFilterLoadStage.ERROR.FETCH_FAILED.errorCode;
                stage.error_message = EffectFilterLoadStage.ERROR.FETCH_FAILED.errorMsg;
                stage.reportStage();
                // There is no URL on the lookup failure path, so the caller receives an empty
                // string.
                listener.onDownLoadFailed("", code);
            }
        });
        // A request goes out only when isCached() is false; otherwise this method writes only the
        // log line.
        if (!cacheNewItem.isCached()) {
            effectServiceModelService.loadMaterialDetail(tabId, materialId, source, cacheNewItem, stage);
        } else {
            External.instance.logger().i(TAG, "loadEffectFilterByIdWithStage hit cache tabId=%s, materialId=%s", tabId, materialId);
        }
    }

    @Override
    public void fetchEffectFilterUrl(long tabId, long materialId, int source, EffectServiceHttpCallBack<VideoEffectResponseResult> callBack) {
        External.instance.logger().i(TAG, "fetchEffectFilterUrl tabId=%s, materialId=%s", tabId, materialId);
        // Marked fetchOnly, with no download. The stage goes to loadMaterialDetail, and the
        // caller's callback is used directly, so this method itself never calls reportStage.
        EffectFilterLoadStage stage = new EffectFilterLoadStage(null);
        stage.tab_id = tabId;
        stage.material_id = materialId;
        stage.fetchOnly = true;
        stage.event_id = "effect_filter_fetch";
        stage.status = "INIT";
        stage.fetchStartTime = System.currentTimeMillis();
        String key = tabId + "_" + materialId;
        ChangePriceItem<VideoEffectResponseResult> cacheNewItem = new ChangePriceItem<>(key, callBack);
        if (!cacheNewItem.isCached()) {
            effectServiceModelService.loadMaterialDetail(tabId, materialId, source, cacheNewItem, stage);
        }
    }


    @Override
    public void loadResource(String url, long tabId, int source, OnEffectServiceDownloadListener downloadListener) {
        // A null listener is not tracked but is still passed to download.
        if (downloadListener != null) {
            downloadListenerList.add(downloadListener);
        }
        effectDownloadTaskService.download(url, tabId, source, downloadListener);
    }

    @Override
    public void loadResourceAync(String url, long tabId, int source, OnEffectServiceDownloadListener downloadListener) {
        if (downloadListener != null) {
            downloadListenerList.add(downloadListener);
        }
        effectDownloadTaskService.downloadInThread(url, tabId, source, true, downloadListener);

    }

    @Override
    public void loadResourceAsync(int bizType, @NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener) {
        // The wrapper adapts the OnEffectDownloadListener together with its effectData. Only the
        // wrapper is tracked, so removeListener with the caller's listener does not match it.
        OnEffectServiceDownloadListenerWrapper listenerWrapper = new OnEffectServiceDownloadListenerWrapper(effectData, downloadListener);
        downloadListenerList.add(listenerWrapper);
        effectDownloadTaskService.downloadBiz(bizType, true, effectData, listenerWrapper);
    }

    @Override
    public void loadResource(int bizType, @NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener) {
        OnEffectServiceDownloadListenerWrapper listenerWrapper = new OnEffectServiceDownloadListenerWrapper(effectData, downloadListener);
        downloadListenerList.add(listenerWrapper);
        effectDownloadTaskService.downloadEffect(bizType, effectData, listenerWrapper);
    }

    @Override
    public void loadResource(@NonNull VideoEffectData effectData, @NonNull OnEffectDownloadListener downloadListener) {
        OnEffectServiceDownloadListenerWrapper listenerWrapper = new OnEffectServiceDownloadListenerWrapper(effectData, downloadListener);
        downloadListenerList.add(listenerWrapper);
        effectDownloadTaskService.downloadVideoEffect(effectData, listenerWrapper);
    }

    @Override
    public void loadEffectsList(long source, int bizType, int offset, int limit, EffectServiceHttpCallBack<VideoEffectResponseResult> callBack) {
        effectServiceModelService.loadEffectsList2(source, bizType, offset, limit, new EffectServiceHttpCallBack<VideoEffectResponseResult>() {
            @Override
            public void onResponseSuccess(int code, VideoEffectResponseResult effectResponseResult) {

                // Filtering needs a non-null result and a non-null data list. The caller always
                // receives the same response object, filtered or not.
                if (EffectFlowControl.isUseMaterialFilter() && effectResponseResult.getResult() != null && effectResponseResult.getResult().getDatas() != null) {
                    External.instance.goku().call(() -> filterEffectResult(effectResponseResult), TAG);
                }
                callBack.onResponseSuccess(code, effectResponseResult);
            }

            private void filterEffectResult(VideoEffectResponseResult effectResponseResult) {
                DefaultEffectService.this.
                        filterResourceWithResultListByConfig(effectResponseResult.getResult().getDatas());
            }

            @Override
            public void onResponseError(int code, String msg) {
                callBack.onResponseError(code, msg);
            }
        });
    }

    /**
     * Filters each tab's materials, then drops tabs whose materials are null or end up empty. For
     * example, tabs A [x, y] and B [z], where z's folder is filtered, leave only A. Removal is
     * collected first and applied after the loop, so the list is not changed while it is being
     * iterated.
     */
    private void filterResourceListWithTabListByConfig(@NonNull final List<VideoEffectTabData> list) {
        List<VideoEffectTabData> removeList = new ArrayList<>();
        for (VideoEffectTabData tabData : list) {
            if (tabData.materials != null) {
                filterResourceWithResultListByConfig(tabData.materials);
            }
            if (tabData.materials == null || tabData.materials.isEmpty()) {
                removeList.add(tabData);
            }
        }
        list.removeAll(removeList);
    }

    /**
     * Removes resources whose folder is listed in the filter config and enabled by its AB switch.
     */
    private void filterResourceWithResultListByConfig(@NonNull final List<VideoEffectData> list) {
        // A config with a null or empty filter list leaves the input untouched.
        ResourceFilterConfig resourceFilterConfig = RESOURCE_FILTER_CONFIG.getConfig();
        if (resourceFilterConfig.filters == null || resourceFilterConfig.filters.isEmpty()) {
            return;
        }

        List<VideoEffectData> removeList = new ArrayList<>();
        for (VideoEffectData data : list) {
            String fileFolder = data.getFileFolder();

            // An item is removed only when its folder equals a filter's folder and the AB key
            // built from that folder is on, using true as the default; folder "sticker" gives key
            // "ab_effect_is_filter_resource_sticker". An item that matches several filters is
            // added more than once, which removeAll handles.
            for (ResourceFilterConfig.FilterItem filterItem : resourceFilterConfig.filters) {
                // Resource hit the config, filter it out.
                boolean isHitItem = TextUtils.equals(filterItem.fileFolder, fileFolder) && External.instance.ab().isFlowControlFromCache("ab_effect_is_filter_resource_" + fileFolder, true);
                if (isHitItem) {
                    removeList.add(data);
                }
            }
        }

        if (!removeList.isEmpty()) {
            list.removeAll(removeList);
        }
    }

    @Override
    public int getDeviceLevelSync(String bizType, String recommendLevel) throws InterruptedException {
        // Blocks in the model service and can throw InterruptedException, so callers on a waiting
        // thread must handle it.
        return effectServiceModelService.requestHitSync(bizType, recommendLevel);
    }

    @Override
    public void fetchDeviceLevel(String bizType, String recommendLevel, IHitResult hitResult) {
        effectServiceModelService.fetchDeviceLevelHit(bizType, recommendLevel, hitResult);
    }

    @Override
    @Nullable
    public String getEffectLocalPath(String resourceUrl) {
        return effectDownloadTaskService.getEffectLocalPath(resourceUrl);
    }

    @Override
    @Nullable
    public String queryLocalResPathWithData(@NonNull VideoEffectData effectData) {
        // Same lookup as getEffectLocalPath, keyed by the data's resource URL.
        return effectDownloadTaskService.getEffectLocalPath(effectData.getResourceUrl());
    }

    @Override
    public int requestChangeFaceAuth() {
        return effectServiceModelService.requestChangeFaceAuth();
    }

    @Override
    public int requestChangeFaceAbAuth() {
        return effectServiceModelService.requestChangeFaceAbAuth();
    }

    @Override
    public void initService() {
        // Also runs from the constructor, so the download cache is loaded once per new instance.
        effectDownloadTaskService.loadCache();
    }

    @Override
    public String getWhiteResourceLocalPath(int bizType) {
        // Reads from the model service's bizType map.
        return effectServiceModelService.getBizTypeResourceMap(bizType);
    }

    @Override
    public void checkIn240MakupWhiteList(int bizType, @NonNull IHitResult hitResult) {
        effectServiceModelService.request240WhiteListAuth(bizType, hitResult);
    }
}
