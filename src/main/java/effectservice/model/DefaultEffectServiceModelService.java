/*
 * Fetches video-effect tab lists and material details from the effect server and answers whitelist
 * ("hit") checks for feature gates. It uses the shared EffectServiceManager service both for the
 * HTTP calls and for caching results. Each request builds a parameter map or JSON body and hands
 * it to requestServerData with a ModelCallback. That callback parses the raw response string into
 * a typed object, can cache it per bizType and fall back to the cache, and then calls
 * handleSuccess or handleError. Material lists pass through prepareMaterials, which stamps tab id,
 * material type and local path on each item and drops items an enabled interceptor claims.
 * Whitelist checks go either through fetchDeviceLevelHit or a direct whitelist request, chosen by
 * deviceLevelEnabled, and all judge the response with checkWhiteList.
 */
package effectservice.model;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectResponse;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectResponseResult;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectResult;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectTabData;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectTabResult;
import com.valdanor.pinduoduo.effectservice.interfaces.EffectServiceHttpCallBack;
import com.valdanor.pinduoduo.effectservice.interfaces.IHitResult;
import com.valdanor.pinduoduo.effectservice.plgx.ECMTWrapper;
import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice_cimpl.entity.EffectServiceId;
import com.valdanor.pinduoduo.effectservice_cimpl.entity.WhiteListResponse;
import com.valdanor.pinduoduo.effectservice_cimpl.entity.WhiteListResponseResult;
import com.valdanor.pinduoduo.effectservice_cimpl.entity.WhiteListResult;
import com.valdanor.pinduoduo.effectservice_cimpl.reporter.EffectFilterLoadStage;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import effect.service.DeviceLevelUtil;
import effect.service.EffectDownloadService;
import effect.service.EffectServiceManager;
import effect.service.EffectServiceUrls;

import effect.interceptor.VideoEffectInterceptor;
import effect.interceptor.PreloadResourceInterceptor;
import effect.interceptor.RenderAbilityInterceptor;

import app.goku.ExceptionReporter;

import org.json.JSONException;
import org.json.JSONObject;

import report3.ReportBuilder;

import app.effectservice.EffectTagUtils;

public class DefaultEffectServiceModelService {

    public static final String TAG = EffectTagUtils.withEffectPrefix("DefaultEffectServiceModelService");


    /**
     * Interceptors that prepareMaterials runs over each material, in list order. A material is
     * removed as soon as one enabled interceptor returns true, and later interceptors are not
     * consulted for it.
     */
    public final List<VideoEffectInterceptor> filters;
    /**
     * Read once at construction from an AB flag that defaults to true. When set, loadEffectsList2
     * runs the whole tab response through addTabLocalResourcePaths before picking the requested
     * tab, so rejected materials are already gone from the list it returns.
     */
    public final boolean removeDataEnabled;

    public DefaultEffectServiceModelService() {
        removeDataEnabled = External.instance.ab()
                .isFlowControl("ab_open_remove_data_6370", true);

        // deviceLevelEnabled is assigned here although it is declared further down. Like
        // removeDataEnabled it is fixed for the instance's lifetime, so the shared instance keeps
        // whatever the flags said when it was created.
        deviceLevelEnabled = External.instance.ab().isFlowControl(
                "ab_effect_enable_device_level_65200", true);

        filters = new ArrayList<>();
        filters.add(new RenderAbilityInterceptor());
        filters.add(new PreloadResourceInterceptor());
    }

    /**
     * Returns the holder's instance, which is built the first time InstanceHolder is initialized;
     * both AB flags are read at that moment.
     */
    public static DefaultEffectServiceModelService getSharedInstance() {
        return DefaultEffectServiceModelService.InstanceHolder.getInstance();
    }

    /**
     * 查询Tab下列表数据
     *
     * @param tabId
     * @param offset
     * @param pageSize
     * @param effectServiceHttpCallBack
     */
    public void loadEffectsList2(final long tabId, final int sdkVersion, int offset, final int pageSize, final EffectServiceHttpCallBack<VideoEffectResponseResult> effectServiceHttpCallBack) {
        // Sends tab_id and filter_tab_id both set to tabId and biz_type -1, and builds the
        // callback with no bizType, so ModelCallback does no per-bizType caching or fallback.
        // offset and pageSize are passed through unchanged for paging.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_version", String.valueOf(sdkVersion));
        params.put("page_size", String.valueOf(pageSize));
        params.put("offset", String.valueOf(offset));
        params.put("tab_id", String.valueOf(tabId));
        params.put("biz_type", String.valueOf(-1));
        params.put("filter_tab_id", String.valueOf(tabId));

        // The report carries the request params plus the device level. It is sent once, either
        // with material_count on success or with error_code on failure.
        ReportBuilder reportBuilder = new ReportBuilder().putAllStrings(params).
                putString("level", String.valueOf(DeviceLevelUtil.getInstance().getDeviceLevel(1L)));

        External.instance.logger().i(TAG, "loadEffectsList(), params:" + params);

        EffectServiceManager.getInstance().getService().requestServerData(params, EffectServiceUrls.getTabListUrl(), isMainThread(),
                new ModelCallback<VideoEffectTabResult>() {
                    @Override
                    public void handleSuccess(final int code, @Nullable VideoEffectTabResult response) {
                        // ModelCallback dispatches success only with a non-null parsed object, so
                        // a null here comes only from a direct call to handleSuccess.
                        if (response != null) {
                            // Runs before the tab is picked, so materials of every tab get their
                            // tab id and local path. bizType -1 leaves the material type
                            // untouched.
                            if (removeDataEnabled) {
                                addTabLocalResourcePaths(response, -1);
                            }
                            VideoEffectResponseResult effectResponse = new VideoEffectResponseResult();
                            VideoEffectResult responseList = new VideoEffectResult();
                            for (VideoEffectTabData tabData : response.getResult()) {
                                // The first tab with a matching id wins; e.g. tabs with ids 3, 7,
                                // 7 and tabId 7 return the second entry and never look at the
                                // third.
                                if (tabData != null && tabId == tabData.tabId) {
                                    responseList.setHasMore(tabData.hasMore);
                                    responseList.setDatas(tabData.materials);
                                    // When removeDataEnabled is set, the count is taken after
                                    // interceptors have removed materials.
                                    reportBuilder.putFloat("material_count", responseList.getDatas().size()).report();
                                    effectResponse.setErrorCode(code);
                                    effectResponse.setResult(responseList);
                                    effectServiceHttpCallBack.onResponseSuccess(code, effectResponse);
                                    return;
                                }

                            }
                        }

                        // Reached when the response is null or no tab matches. The success code is
                        // passed on with "no data", and because this is the class's own
                        // handleError, both the error report and the caller's onResponseError
                        // fire.
                        handleError(code, "no data");
                    }

                    @Override
                    public void handleError(final int code, final String errorMsg) {
                        reportBuilder.putString("error_code", String.valueOf(code)).report();
                        External.instance.logger().i(TAG, "onResponseErr() code = " + code + ", errorMsg = " + errorMsg);
                        effectServiceHttpCallBack.onResponseError(code, errorMsg);
                    }
                });
    }

    /**
     * 为素材详情数据补充本地资源路径
     *
     * @param originResponse
     */
    public final void addLocalResourcePath(final VideoEffectResponseResult originResponse) {
        // A null response or null result is ignored silently.
        if (originResponse == null || originResponse.getResult() == null) {
            return;
        }

        // No tab data and bizType -1 are passed, so only local paths are set. Interceptors may
        // still drop items from the result's list in place.
        prepareMaterials(originResponse.getResult().getDatas(), null, -1);

        External.instance.logger().e(TAG, "addLocalResourcePath new logic ! ");
    }

    /**
     * Chooses the path for the whitelist checks. True routes them through fetchDeviceLevelHit.
     * False sends a direct whitelist request that also reports to an ECMTWrapper created with a
     * per-check id.
     */
    public final boolean deviceLevelEnabled;

    /**
     * 请求是否命中人脸属性识别白名单
     *
     * @return 0 未开始，1 命中，2 未命中
     */
    public int requestChangeFaceAbAuth() {
        // Both ids come from getChangeFaceAbBizId/getChangeFaceAbTestId, which prefer the JSON
        // configuration over the service's values.
        String bizId = String.valueOf(getChangeFaceAbBizId());
        String testId = String.valueOf(getChangeFaceAbTestId());

        if (deviceLevelEnabled) {
            fetchDeviceLevelHit(bizId, testId, new IHitResult() {
                @Override
                public void onHitSuccess() {
                    EffectServiceManager.getInstance().getService().cacheChangeFaceAbResult(1);
                }

                @Override
                public void onHitFail() {
                    EffectServiceManager.getInstance().getService().cacheChangeFaceAbResult(2);
                }
            });
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("biz_id", bizId);
            params.put("test_id", testId);
            ECMTWrapper cmt = External.instance.newCmt(2003);
            cmt.reportInit();
            EffectServiceManager.getInstance().getService().requestServerData(params,
                    EffectServiceUrls.getWhiteListUrl(), isMainThread(), new ModelCallback<WhiteListResponseResult>() {

                        @Override
                        public void handleSuccess(int code, WhiteListResponseResult whiteListResponseResult) {
                            // The test id is read again rather than taken from the string that was
                            // sent; both come from the same getter.
                            long testId = getChangeFaceAbTestId();
                            String errorMsg = checkWhiteList(testId, whiteListResponseResult);
                            External.instance.logger().i(TAG, "onResponseSuc() called with: code = " + code + ", whiteListResponseResult = " +
                                            whiteListResponseResult + ",errorMsg = " + errorMsg);
                            if (TextUtils.isEmpty(errorMsg)) {
                                cmt.reportSuccess();
                                EffectServiceManager.getInstance().getService().cacheChangeFaceAbResult(1);
                            } else {
                                cmt.reportFail(400, errorMsg);
                                EffectServiceManager.getInstance().getService().cacheChangeFaceAbResult(2);
                            }

                        }

                        @Override
                        public void handleError(int errorCode, String errorMsg) {
                            // On a network error nothing is cached, so the value stored by an
                            // earlier call stays.
                            cmt.reportFail(errorCode, errorMsg);
                            External.instance.logger().i(TAG, "onResponseErr() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                        }
                    });
        }

        // Read right after the request is started. Unless the response was delivered before
        // requestServerData returned, this is the value cached by an earlier call, or 0 when none
        // has finished yet per the doc comment. A caller sees this request's outcome only on a
        // later call.
        int result = EffectServiceManager.getInstance().getService().getCacheChangeFaceAbResult();
        External.instance.logger().i(TAG, "requestChangeFaceAbAuth bizId: " + bizId + " testId:" + testId + " result: " + result);

        return result;
    }

    /**
     * 换脸的相关白名单处理
     */

    public int requestChangeFaceAuth() {
        // bizId comes straight from the service. testId comes from getChangeFaceAuthTestId2, the
        // id that fetchDeviceLevelHit handles inversely.
        String bizId = String.valueOf(EffectServiceManager.getInstance().getService().getChangeFaceAuthBizId());
        String testId = String.valueOf(getChangeFaceAuthTestId2());

        // On this path the inversion happens inside fetchDeviceLevelHit, so onHitSuccess already
        // means the whitelist check failed, and 1 or 2 are cached as delivered.
        if (deviceLevelEnabled) {
            fetchDeviceLevelHit(bizId, testId, new IHitResult() {
                public void onHitSuccess() {
                    EffectServiceManager.getInstance().getService().cacheChangeFaceResult(1);
                }

                public void onHitFail() {
                    EffectServiceManager.getInstance().getService().cacheChangeFaceResult(2);
                }
            });
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("biz_id", bizId);
            params.put("test_id", testId);
            ECMTWrapper cmt = External.instance.newCmt(2002);
            cmt.reportInit();
            EffectServiceManager.getInstance().getService().requestServerData(params, EffectServiceUrls.getWhiteListUrl(),
                    isMainThread(), new ModelCallback<WhiteListResponseResult>() {

                        @Override
                        public void handleSuccess(int code, WhiteListResponseResult whiteListResponseResult) {
                            long testId = getChangeFaceAuthTestId2();
                            String errorMsg = checkWhiteList(testId, whiteListResponseResult);
                            External.instance.logger().i(TAG, "onResponseSuc() called with: code = " + code + ", whiteListResponseResult = " +
                                            whiteListResponseResult + ",errorMsg = " + errorMsg);
                            // Inverse of the AB check. Passing checkWhiteList caches 2 and reports
                            // a failure, while any failed check caches 1 and reports success. This
                            // matches the inverted handling of the same id in fetchDeviceLevelHit.
                            if (TextUtils.isEmpty(errorMsg)) {
                                EffectServiceManager.getInstance().getService().cacheChangeFaceResult(2);
                                cmt.reportFail(400, errorMsg);
                            } else {
                                cmt.reportSuccess();
                                EffectServiceManager.getInstance().getService().cacheChangeFaceResult(1);
                            }

                        }

                        @Override
                        public void handleError(int errorCode, String errorMsg) {
                            cmt.reportFail(errorCode, errorMsg);
                            External.instance.logger().i(TAG, "onResponseErr() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                        }
                    });
        }

        // As in requestChangeFaceAbAuth, this reads the cache right after starting the request, so
        // it normally reflects an earlier call.
        int result = EffectServiceManager.getInstance().getService().getCacheChangeFaceResult();
        External.instance.logger().i(TAG, "requestChangeFaceAuth bizId: " + bizId + " testId:" + testId + " result: " + result);
        return result;
    }

    /**
     * 240不支持名单
     *
     * @param mCallBack
     */
    public void request240WhiteListAuth(int resScenario, IHitResult mCallBack) {
        // Unlike the two change-face checks, this delivers its answer through mCallBack instead of
        // the shared cache.
        String bizId = String.valueOf(EffectServiceManager.getInstance().getService().get240WhiteListBizId());
        String testId = String.valueOf(get240TestId());
        if (deviceLevelEnabled) {
            fetchDeviceLevelHit(bizId, testId, mCallBack);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("biz_id", bizId);
            params.put("test_id", testId);
            ECMTWrapper cmt = External.instance.newCmt(2001);
            cmt.reportInit();
            EffectServiceManager.getInstance().getService().requestServerData(params, EffectServiceUrls.getWhiteListUrl(),
                    isMainThread(), new ModelCallback<WhiteListResponseResult>() {

                        @Override
                        public void handleSuccess(final int code, WhiteListResponseResult whiteListResponseResult) {
                            External.instance.logger().i(TAG, "onResponseSuc() called with: code = [" + code +
                                            "], whiteListResponseResult = [" + whiteListResponseResult + "]");
                            // With a null mCallBack the response is logged but never checked, and
                            // the monitor records neither success nor failure.
                            if (mCallBack != null) {
                                long testId = get240TestId();
                                String errorMsg = checkWhiteList(testId, whiteListResponseResult);
                                if (TextUtils.isEmpty(errorMsg)) {
                                    mCallBack.onHitSuccess();
                                    cmt.reportSuccess();
                                } else {
                                    mCallBack.onHitFail();
                                    cmt.reportFail(400, errorMsg);
                                }
                            }
                        }

                        @Override
                        public void handleError(int errorCode, String errorMsg) {
                            cmt.reportFail(errorCode, errorMsg);
                            External.instance.logger().i(TAG, "onResponseErr() called with: errorCode = [" +
                                            errorCode + "], errorMsg = [" + errorMsg + "]");
                            // A network error counts as a miss for the caller.
                            if (mCallBack != null) {
                                mCallBack.onHitFail();
                            }
                        }
                    });
        }
    }

    /**
     * Returns null when the response shows testId is whitelisted. Otherwise it returns a message
     * naming the first failed check, tested in order: null response, success false, null result,
     * hit false, null or empty hit_exp_id_list, testId not in that list. E.g. success true, hit
     * true, list [101, 205] and testId 205 give null, while testId 300 gives "not in whiteList
     * testId:300". Callers treat an empty message as a hit via TextUtils.isEmpty.
     */
    @Nullable
    public final String checkWhiteList(long testId, WhiteListResponse<WhiteListResult> response) {
        if (response == null) {
            return "checkWhiteList fail response is null";
        }
        if (!response.success) {
            return "checkWhiteList fail errorCode:" + response.errorCode;
        }
        if (response.result == null) {
            return "checkWhiteList fail response result is null";
        }
        if (!response.result.hit) {
            return "checkWhiteList fail response result hit is false";
        }
        if (response.result.hit_exp_id_list == null || response.result.hit_exp_id_list.isEmpty()) {
            return "checkWhiteList fail response result hit_exp_id_list is null";
        }
        if (!response.result.hit_exp_id_list.contains(testId)) {
            return "checkWhiteList fail not in whiteList testId:" + testId;
        }

        return null;
    }

    /**
     * 请求设备等级白名单是否命中
     *
     * @param bizId
     * @param testId
     * @param iHitResult
     */
    public void fetchDeviceLevelHit(@NonNull String bizId, @NonNull String testId, @Nullable final IHitResult iHitResult) {
        // Every path ends in exactly one onHitSuccess or onHitFail call when iHitResult is
        // non-null and the service delivers a response or an error.
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_id", bizId);
        params.put("test_id", testId);

        External.instance.logger().i(TAG, "fetchDeviceLevel start " + params);
        // The string id is parsed once, up front, through ExceptionReporter.callWithTiming. When
        // that yields null, the callback compares using 0.
        Long testIdLong = ExceptionReporter.callWithTiming(() -> parseTestId(testId), TAG);
        EffectServiceManager.getInstance().getService().requestServerData(params, EffectServiceUrls.getWhiteListUrl(), isMainThread(),
                new ModelCallback<WhiteListResponseResult>() {

                    @Override
                    public void handleSuccess(int code, WhiteListResponseResult whiteListResponseResult) {
                        long testId = testIdLong == null ? 0L : testIdLong;

                        String errorMsg = checkWhiteList(testId, whiteListResponseResult);
                        External.instance.logger().i(TAG, "fetchDeviceLevel result = " + new Gson().toJson(whiteListResponseResult) + ",errorMsg = " + errorMsg);

                        // the change face test id is handled inversely
                        if (testId == getChangeFaceAuthTestId2()) {
                            // For the change-face id, a passing checkWhiteList leads to onHitFail
                            // and any failed check leads to onHitSuccess. E.g. a list that
                            // contains the id makes requestChangeFaceAuth cache 2.
                            if (TextUtils.isEmpty(errorMsg)) {
                                External.instance.logger().i(TAG, "fetchDeviceLevel " + params + ": HitFail");
                                if (iHitResult != null) {
                                    iHitResult.onHitFail();
                                }
                            } else {
                                External.instance.logger().i(TAG, "fetchDeviceLevel " + params + ": HitSuccess");
                                if (iHitResult != null) {
                                    iHitResult.onHitSuccess();
                                }
                            }
                        } else {
                            // Every other id maps directly: a passing check is a hit.
                            if (TextUtils.isEmpty(errorMsg)) {
                                External.instance.logger().i(TAG, "fetchDeviceLevel " + params + ": HitSuccess");
                                if (iHitResult != null) {
                                    iHitResult.onHitSuccess();
                                }
                            } else {
                                External.instance.logger().i(TAG, "fetchDeviceLevel " + params + ": HitFail");
                                if (iHitResult != null) {
                                    iHitResult.onHitFail();
                                }
                            }
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String errorMsg) {
                        // Errors always call onHitFail, including for the change-face id, where
                        // onHitFail otherwise means the whitelist check passed.
                        External.instance.logger().e(TAG, "fetchDeviceLevel onResponseErr " + params
                                + ", errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                        if (iHitResult != null) {
                            iHitResult.onHitFail();
                        }
                    }
                });
    }

    /**
     * Throws NumberFormatException for non-numeric or out-of-range input, e.g. "12a" or a value
     * above Long.MAX_VALUE.
     */
    public static Long parseTestId(String testId) throws Exception {
        return Long.parseLong(testId);
    }

    public final synchronized long get240TestId() {
        return EffectServiceManager.getInstance().getService().get240WhiteListTestId();
    }

    /**
     * True only when called on the main looper's thread. Each request passes this flag to
     * requestServerData.
     */
    public final boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    public String getBizTypeResourceMap(int bizType) {
        return EffectServiceManager.getInstance().getService().getCacheBizTypeResourceMap(bizType);
    }

    /**
     * Null tab entries are skipped. bizType -1 leaves material types unset.
     */
    public final void addTabLocalResourcePaths(VideoEffectTabResult response, int bizType) {
        if (response != null) {
            for (VideoEffectTabData tabData : response.getResult()) {
                if (tabData == null) continue;
                prepareMaterials(tabData.materials, tabData, bizType);
            }
        }
    }

    /**
     * Mutates materials in place through its iterator, so the caller's list loses rejected items.
     * Null entries are skipped but kept. tabData may be null, in which case tab ids are not
     * touched.
     */
    public final void prepareMaterials(List<VideoEffectData> materials, VideoEffectTabData tabData, int bizType) {
        Iterator<VideoEffectData> materialsIterator = materials.iterator();

        while (materialsIterator.hasNext()) {
            VideoEffectData content = materialsIterator.next();
            if (content == null) continue;
            if (tabData != null) {
                content.setTabId(tabData.tabId);
            }
            if (bizType != -1) {
                content.setEffectMaterialType(toMaterialType(bizType));
            }
            // The local path is derived from the resource URL by the download service. It is set
            // before the interceptors run, so any interceptor that reads it sees the current
            // value.
            content.setLocalResourcePath(EffectDownloadService.DEFAULT.getEffectLocalPath(content.getResourceUrl()));

            for (VideoEffectInterceptor filter : this.filters) {
                // Disabled interceptors are skipped. The break after removal ensures
                // Iterator.remove is called at most once per element, which the iterator contract
                // requires.
                if (filter.isEnabled() && filter.intercept(content)) {
                    materialsIterator.remove();
                    External.instance.logger().e(TAG, "remove title = " + content.getTitle());
                    break;
                }
            }
        }
    }

    /**
     * Maps bizType 16 to 1 and 21 to 2; any other value, e.g. 5, gives 0. prepareMaterials only
     * calls it when bizType is not -1.
     */
    public static int toMaterialType(int bizType) {
        switch (bizType) {
            case 16:
                return 1;
            case 21:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Adapts the raw-string HTTP callback to a typed one. The response string is parsed into Data,
     * whose class is read from the subclass's generic superclass. Data must therefore be a
     * concrete class named directly by the subclass, as in new
     * ModelCallback<VideoEffectTabResult>() {...}.
     */
    public abstract static class ModelCallback<Data> implements EffectServiceHttpCallBack<String> {
        /**
         * -1 disables the per-bizType cache and fallback. Any other value keys the stored raw
         * response.
         */
        public final int bizType;
        /**
         * Set at each raw callback to whether it arrived on the main thread. When true, parsing
         * moves to the IO scheduler and handleSuccess/handleError are posted back to the UI
         * thread. Otherwise everything runs on the calling thread.
         */
        public boolean inMainThread;

        public ModelCallback() {
            this(-1);
        }

        public ModelCallback(int bizType) {
            this.bizType = bizType;
        }

        /**
         * Delivers on the UI thread only if the raw callback came in on it, so handlers run on the
         * same kind of thread the service called back on.
         */
        public final void dispatchError(final int code, final String errorMsg) {
            if (inMainThread) {
                External.instance.scheduler().executeInUI(() -> deliverError(code, errorMsg), "DefaultEffectServiceModelService#onResponseError");
            } else {
                handleError(code, errorMsg);
            }
        }

        public final void dispatchSuccess(final int code, final @Nullable Data data) {
            if (inMainThread) {
                External.instance.scheduler().executeInUI(() -> deliverSuccess(code, data), "DefaultEffectServiceModelService#onResponseSuccess");
            } else {
                handleSuccess(code, data);
            }
        }

        private void deliverError(final int code, final String errorMsg) {
            handleError(code, errorMsg);
        }

        private void deliverSuccess(final int code, final @Nullable Data data) {
            handleSuccess(code, data);
        }

        @Deprecated
        @Override
        public final void onResponseSuccess(final int code, final String response) {
            // Recorded before the runnable is built, because dispatchSuccess and dispatchError
            // read it later, possibly from the IO thread.
            inMainThread = Looper.getMainLooper() == Looper.myLooper();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    External.instance.logger().i(TAG, "onResponseSuccess() called with: code = [" + code + "], s = [" + response + "]");
                    // A subclass whose superclass type argument is a type variable or a nested
                    // generic fails this cast with ClassCastException.
                    ParameterizedType p = (ParameterizedType) ModelCallback.this.getClass().getGenericSuperclass();
                    Class<Data> dataClass = (Class<Data>) p.getActualTypeArguments()[0];
                    Data result = External.instance.jsonUtil().fromJson(response, dataClass);
                    //把有效的tab数据存储到本地
                    if (bizType != -1) {
                        if (result != null) {
                            EffectServiceManager.getInstance().getService().cacheBizTypeEffectList(bizType, response);
                            External.instance.logger().i(TAG, "bizType: " + bizType + " cache effect list to local success");
                        } else {
                            final String cacheEffect = EffectServiceManager.getInstance().getService().getBizTypeCachedEffectList(bizType);
                            if (cacheEffect != null) {
                                result = External.instance.jsonUtil().fromJson(cacheEffect, dataClass);
                            }
                        }
                    }
                    //将请求的数据转换为相应的内容
                    if (result != null) {
                        // Success is dispatched only with a non-null object.
                        dispatchSuccess(code, result);
                    } else {
                        // -1 replaces the HTTP code when neither the response nor the cache
                        // parses.
                        dispatchError(-1, "result Data is null");
                    }
                }
            };
            if (inMainThread) {
                External.instance.scheduler().executeInIo(runnable, "DefaultEffectServiceModelService#onResponseSuccess");
            } else {
                runnable.run();
            }
        }

        @Deprecated
        @Override
        public final void onResponseError(final int code, final String errorMsg) {
            inMainThread = Looper.getMainLooper() == Looper.myLooper();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    External.instance.logger().i(TAG, "onResponseError() called with: errorCode = [" + code + "], errorMsg = [" + errorMsg + "]，bizType:" + bizType);
                    // With a bizType set, a network error becomes a success with code 200 when a
                    // cached response exists and parses. An empty cache passes the original error
                    // through unchanged.
                    if (bizType != -1) {
                        String bizTypeCachedEffectList = EffectServiceManager.getInstance().getService().getBizTypeCachedEffectList(bizType);
                        External.instance.logger().i(TAG, "onResponseError local:" + bizTypeCachedEffectList);
                        if (TextUtils.isEmpty(bizTypeCachedEffectList)) {
                            dispatchError(code, errorMsg);
                        } else {
                            //将缓存的数据转换为相应的内容
                            ParameterizedType p = (ParameterizedType) ModelCallback.this.getClass().getGenericSuperclass();
                            Class<Data> dataClass = (Class<Data>) p.getActualTypeArguments()[0];
                            Data result = External.instance.jsonUtil().fromJson(bizTypeCachedEffectList, dataClass);
                            if (result != null) {
                                dispatchSuccess(200, result);
                            } else {
                                dispatchError(-1, "result Data is null");
                            }
                        }
                    } else {
                        dispatchError(code, errorMsg);
                    }
                }
            };
            if (inMainThread) {
                External.instance.scheduler().executeInIo(runnable, "DefaultEffectServiceModelService#onResponseError");
            } else {
                runnable.run();
            }
        }

        public abstract void handleSuccess(int code, @Nullable Data data);

        public abstract void handleError(int code, String errorMsg);

    }

    /**
     * 加载Tab列表
     *
     * @param bizType
     * @param tabId
     * @param bubbleTabId
     * @param bubbleMaterialId
     * @param callback
     */
    public void loadEffectTabList(int bizType,
                                  int sdkVersion,
                                  long tabId,
                                  boolean useBizType,
                                  @Nullable String bubbleTabId,
                                  @Nullable String bubbleMaterialId,
                                  long timeout,
                                  @NonNull final EffectServiceHttpCallBack<VideoEffectTabResult> callback) {
        // The body is a JSON string rather than a map, with page_size fixed at 50. The bubble ids
        // are added only when non-empty.
        SafeJsonObject bizMap = new SafeJsonObject();
        bizMap.put("tab_id", String.valueOf(tabId));
        bizMap.put("biz_type", String.valueOf(bizType));
        bizMap.put("page_size", String.valueOf(50));
        bizMap.put("sdk_version", String.valueOf(sdkVersion));

        if (!TextUtils.isEmpty(bubbleTabId)) {
            bizMap.put("bubble_tab_id", bubbleTabId);
        }
        if (!TextUtils.isEmpty(bubbleMaterialId)) {
            bizMap.put("bubble_material_id", bubbleMaterialId);
        }

        External.instance.logger().i(TAG, "loadEffectTabList params:" + bizMap.toString());
        // The JSON is read back into a Map<String, String> for the report. This works because
        // every value put into bizMap is a string.
        ReportBuilder reportBuilder = new ReportBuilder().
                putAllStrings(new Gson().fromJson(bizMap.toString(), new TypeToken<Map<String, String>>() {
                }.getType())).
                putString("level", String.valueOf(DeviceLevelUtil.getInstance().getDeviceLevel(1L)));
        ModelCallback<VideoEffectTabResult> callbackCompat;
        // timeout is forwarded as given. The callback caches under bizType only when useBizType is
        // true, so only then can a failed request be answered from the last cached list with code
        // 200.
        EffectServiceManager.getInstance().getService().requestServerData(
                bizMap.toString(), EffectServiceUrls.getTabListUrl(),
                isMainThread(),
                timeout,
                callbackCompat = new ModelCallback<VideoEffectTabResult>(useBizType ? bizType : -1) {
                    @Override
                    public void handleSuccess(int code, final VideoEffectTabResult result) {
                        External.instance.logger().i(TAG, "onResponseSuc() code = " + code);
                        // bizType 1 reports the number of tabs. Any other bizType reports the
                        // material count of the first tab only, and nothing when the list is
                        // empty.
                        if (result.getResult() != null) {
                            if (bizType == 1) {
                                reportBuilder.putFloat("material_count", result.getResult().size()).report();
                            } else if (result.getResult().size() > 0) {
                                reportBuilder.putFloat("material_count", result.getResult().get(0).getMaterials().size()).report();
                            }
                        }
                        // Runs after the report, so material_count is measured before interceptors
                        // remove items. Material types follow toMaterialType(bizType).
                        addTabLocalResourcePaths(result, bizType);
                        callback.onResponseSuccess(code, result);

                    }

                    @Override
                    public void handleError(int code, final String errorMsg) {
                        reportBuilder.putString("error_code", String.valueOf(code)).report();
                        External.instance.logger().i(TAG, "onResponseErr() code = " + code + ", errorMsg = " + errorMsg);
                        callback.onResponseError(code, errorMsg);

                    }
                });
    }

    /**
     * Turns the checked JSONException from put into a RuntimeException, so callers can build
     * bodies without try/catch.
     */
    public static class SafeJsonObject extends JSONObject {
        @Override
        public @NonNull
        JSONObject put(@NonNull String name, @Nullable Object value) {
            try {
                return super.put(name, value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 拉取物品的详细信息
     *
     * @param tabId
     * @param effectServiceHttpCallBack
     */
    public void loadMaterialDetail(long tabId, final long materialId, final int sdkVersion, final EffectServiceHttpCallBack<VideoEffectResponseResult> effectServiceHttpCallBack,
                                   @Nullable EffectFilterLoadStage effectFilterLoadStage) {
        // Detail requests send the body as a JSON string. Their callback has no bizType, so there
        // is no cache fallback.
        SafeJsonObject bizMap = new SafeJsonObject();
        bizMap.put("sdk_version", String.valueOf(sdkVersion));
        bizMap.put("tab_id", String.valueOf(tabId));
        bizMap.put("material_id", String.valueOf(materialId));

        ReportBuilder reportBuilder = new ReportBuilder().putAllStrings(new Gson().fromJson(bizMap.toString(),
                new TypeToken<Map<String, String>>() {
                }.getType())).
                putString("level", String.valueOf(DeviceLevelUtil.getInstance().getDeviceLevel(1L)));

        ModelCallback<VideoEffectResponseResult> wrapperCallback = new ModelCallback<VideoEffectResponseResult>() {
            @Override
            public void handleSuccess(int code, final VideoEffectResponseResult result) {
                External.instance.logger().i(TAG, "onResponseSuc code: %s , result:%s", code, External.instance.jsonUtil().toJson(result));
                // addLocalResourcePath sets local paths and may drop materials before the count is
                // reported and before the caller sees the result.
                addLocalResourcePath(result);
                if (result != null) {
                    // The code passed on is the errorCode from the response body, narrowed to int,
                    // not the HTTP status.
                    code = (int) result.getErrorCode();
                }
                if (result != null && result.getResult() != null) {
                    reportBuilder.putFloat("material_count", result.getResult().getDatas().size()).report();
                }
                // The load stage is filled in and reported here only when fetchOnly is set;
                // otherwise this method leaves it untouched.
                if (effectFilterLoadStage != null && effectFilterLoadStage.fetchOnly) {
                    effectFilterLoadStage.fetchResultTime = System.currentTimeMillis();
                    effectFilterLoadStage.net_error_code = code;
                    effectFilterLoadStage.status = "SUCCESS";
                    effectFilterLoadStage.reportStage();
                }
                effectServiceHttpCallBack.onResponseSuccess(code, result);
            }

            @Override
            public void handleError(int errorCode, final String errorMsg) {
                reportBuilder.putString("error_code", String.valueOf(errorCode)).report();
                External.instance.logger().i(TAG, "onResponseErr() code = " + errorCode + ", errorMsg = " + errorMsg);
                if (effectFilterLoadStage != null && effectFilterLoadStage.fetchOnly) {
                    effectFilterLoadStage.fetchResultTime = System.currentTimeMillis();
                    effectFilterLoadStage.net_error_code = errorCode;
                    effectFilterLoadStage.status = "FAIL";
                    effectFilterLoadStage.error_code = EffectFilterLoadStage.ERROR.FETCH_FAILED.errorCode;
                    effectFilterLoadStage.error_message = EffectFilterLoadStage.ERROR.FETCH_FAILED.errorMsg;
                    effectFilterLoadStage.reportStage();
                }
                effectServiceHttpCallBack.onResponseError(errorCode, errorMsg);
            }
        };

        // Passes a timeout of 0L to the service.
        EffectServiceManager.getInstance().getService().requestServerData(bizMap.toString(), EffectServiceUrls.getResourceUrl(), isMainThread(),
                0L, wrapperCallback);
    }


    /**
     * 同步请求是否命中，最多等待10秒，注意不要在主线程执行
     *
     * @return 0 未开始，1 命中，2 未命中
     */
    public int requestHitSync(@NonNull String bizId, @NonNull String testId) throws InterruptedException {
        // Blocks the calling thread until fetchDeviceLevelHit answers or the 10-second wait ends.
        // Because of the change-face inversion, 1 for that id means the whitelist check failed.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicInteger result = new AtomicInteger();
        result.set(0);

        final IHitResult hitResult = new IHitResult() {
            @Override
            public void onHitSuccess() {
                result.set(1);
                countDownLatch.countDown();

            }

            @Override
            public void onHitFail() {
                result.set(2);
                countDownLatch.countDown();
            }
        };

        fetchDeviceLevelHit(bizId, testId, hitResult);

        // The return value of await is ignored. On timeout the result stays 0, and a reply
        // arriving later still sets the AtomicInteger but is no longer read.
        countDownLatch.await(10000L, TimeUnit.MILLISECONDS);
        return result.get();
    }

    /**
     * On first use the change_face_ab_id configuration is parsed into serviceId, which then
     * answers every later call. If the configuration is empty or does not parse, the service's AB
     * biz id is returned.
     */
    public final long getChangeFaceAbBizId() {
        if (serviceId == null) {
            final String effectAid = External.instance.configuration()
                    .getConfiguration("effect_service.change_face_ab_id", null);
            if (!TextUtils.isEmpty(effectAid)) {
                serviceId = External.instance.jsonUtil().fromJson(effectAid, EffectServiceId.class);
                if (serviceId != null) {
                    External.instance.logger().i(TAG, "getChangeFaceAbBizId json result: " + effectAid);
                    return serviceId.biz_id;
                }
            }
            return EffectServiceManager.getInstance().getService().getChangeFaceAuthAbBizId();
        }
        return serviceId.biz_id;
    }

    /**
     * Shared by getChangeFaceAbBizId and getChangeFaceAbTestId, so whichever runs first fills it
     * for both. It stays null while the configuration is missing or unparseable, so each call
     * re-reads the configuration.
     */
    public EffectServiceId serviceId;

    /**
     * Same lazy parse and fallback as getChangeFaceAbBizId, but it returns test_id.
     */
    public final long getChangeFaceAbTestId() {
        if (serviceId == null) {
            final String effectAid = External.instance.configuration()
                    .getConfiguration("effect_service.change_face_ab_id", null);
            if (!TextUtils.isEmpty(effectAid)) {
                serviceId = External.instance.jsonUtil().fromJson(effectAid, EffectServiceId.class);
                if (serviceId != null) {
                    External.instance.logger().i(TAG, "getChangeFaceAbTestId json result: " + effectAid);
                    return serviceId.test_id;
                }
            }
            return EffectServiceManager.getInstance().getService().getChangeFaceAuthAbTestId();
        }
        return serviceId.test_id;
    }

    /**
     * Read from the service on every call, never cached here. fetchDeviceLevelHit compares against
     * it to decide the inversion.
     */
    public final long getChangeFaceAuthTestId2() {
        return EffectServiceManager.getInstance().getService().getChangeFaceAuthTestId();
    }

    /**
     * INSTANCE is created when the holder class is first initialized. The JVM does that once and
     * thread-safely, so every caller gets the same instance.
     */
    public static class InstanceHolder {
        public static final DefaultEffectServiceModelService INSTANCE = new DefaultEffectServiceModelService();

        public static DefaultEffectServiceModelService getInstance() {
            return INSTANCE;
        }
    }

}
