/*
 * Wraps the ImageInfo2 record of one image load and flattens it into three report maps: tags,
 * string fields and numeric fields. A result string and a sample size are set from outside.
 * isTimesValid lets a caller check that the recorded durations are not negative before using the
 * maps. setSampleSize has to be called before getLongMap for the screen-width check to run,
 * because that check reads this object's sampleSize field rather than params.sampleSize. Each
 * getter builds a new map from the current values, so later changes to the ImageInfo2 show up in
 * the next call.
 */
package image.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.AppContext;
import app.cdn3.UrlUtil;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;
import com.valdanor.pinduoduo.glide.config.model.GlideOptimizeParams;
import com.valdanor.pinduoduo.glide.util.DataSourceNormalizer;
import com.valdanor.pinduoduo.glide.util.ProcessJudge;
import image.business.BusinessFacade;
import app.imageinfo.ImageInfo2;

import java.util.HashMap;
import java.util.Map;

public class ValvoNoParams{
    @NonNull
    private final ImageInfo2 params;

    /**
     * Null until setResult is called. getResult and the "result" tag report null as "empty".
     */
    private String result;

    /**
     * Separate from params.sampleSize and read only by isScreenWidthMatch. Its default of 0 turns
     * that check off.
     */
    private int sampleSize;

    public ValvoNoParams(@NonNull ImageInfo2 requestInfo) {
        this.params = requestInfo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result == null ? "empty" : result;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    /**
     * Checks that none of the recorded durations is negative.
     */
    public boolean isTimesValid() {
        // Covers the stage durations only. cdnCost, dnsCost, connectCost and the other network
        // timings are not checked.
        return params.beginInterval >= 0
                && params.startLoadToBegin >= 0
                && params.beginToSizeReady >= 0
                && params.submitToDecodeFromCache >= 0
                && params.decodeFromCacheToOnLoadFailed >= 0
                && params.submitToDecodeFromSource >= 0
                && params.loadDataCost >= 0
                && params.findComponentCost >= 0
                && params.writeSourceCost >= 0
                && params.writeResultCost >= 0
                && params.diskFirstOpenCost >= 0
                && params.diskGetCost >= 0
                && params.diskIoCost >= 0
                && params.decodeCost >= 0
                && params.transformCost >= 0
                && params.threadSwitchCost >= 0
                && params.totalCost >= 0;
    }


    /**
     * Collects numeric fields. Keys that depend on a condition are left out entirely rather than
     * written as zero.
     */
    public Map<String, Long> getLongMap() {
        Map<String, Long> localLongMap = new HashMap<>(64);
        localLongMap.put("a_requestBeginTimes", (long) params.requestBeginTimes);
        // The interval is reported only when the request began more than once. For example,
        // requestBeginTimes 1 gives a_requestBeginTimes=1 and no a_beginInterval.
        if (params.requestBeginTimes > 1) {
            localLongMap.put("a_beginInterval", params.beginInterval);
        }
        localLongMap.put("a_startLoadToBegin", params.startLoadToBegin);
        localLongMap.put("a_beginToSizeReady", params.beginToSizeReady);
        localLongMap.put("a_submitToDecodeFromCache", params.submitToDecodeFromCache);
        localLongMap.put("a_decodeFromCacheToOnLoadFailed", params.decodeFromCacheToOnLoadFailed);
        localLongMap.put("a_submitToDecodeFromSource", params.submitToDecodeFromSource);
        localLongMap.put("a_loadData", params.loadDataCost);
        localLongMap.put("a_cdnCost", params.cdnCost);
        localLongMap.put("a_findComponent", params.findComponentCost);
        localLongMap.put("a_writeSource", params.writeSourceCost);
        localLongMap.put("a_writeResult", params.writeResultCost);
        localLongMap.put("a_diskFirstOpen", params.diskFirstOpenCost);
        localLongMap.put("a_diskGet", params.diskGetCost);
        localLongMap.put("loadId", params.loadId);

        localLongMap.put("diskIo", params.diskIoCost);
        localLongMap.put("decode", params.decodeCost);
        localLongMap.put("transform", params.transformCost);
        localLongMap.put("threadSwitch", params.threadSwitchCost);
        localLongMap.put("total", params.totalCost);
        // TextUtils.isEmpty is true for null or "", so the network timings and response code
        // appear only for loads with a non-empty request URL.
        if (!TextUtils.isEmpty(getRequestUrl())) {
            localLongMap.put("dns", params.dnsCost);
            localLongMap.put("connect", params.connectCost);
            localLongMap.put("tlsConnect", params.tlsConnectCost);
            localLongMap.put("latency", params.latency);
            localLongMap.put("receive", params.receiveCost);
            localLongMap.put("a_responseCode", params.responseCode);

            localLongMap.put("a_netTimes", (long) params.netTimes);
            localLongMap.put("request_dispatch", params.requestDispatchCost);
        }
        if (params.frameCount >= 1) {
            localLongMap.put("frameCount", (long) params.frameCount);
        }
        // Taken from getResourceSize, which prefers the received byte count.
        localLongMap.put("resourceSize", getResourceSize());
        localLongMap.put("originWidth", (long) params.originWidth);
        localLongMap.put("originHeight", (long) params.originHeight);

        // Both qualities are added only when they differ.
        if (params.oldQuality != params.expQuality) {
            localLongMap.put("oldQuality", (long) params.oldQuality);
            localLongMap.put("expQuality", (long) params.expQuality);
        }

        // The code is added only when a failure message is present, whatever value the code holds.
        if (!TextUtils.isEmpty(params.pdicFailedMessage)) {
            localLongMap.put("a_pdicFailedCode", (long) params.pdicFailedCode);
        }

        //bizId
        if (params.bizId > 0) {
            localLongMap.put("a_bizId", params.bizId);
        }

        localLongMap.put("a_cacheKeyWidth", (long) params.cacheKeyWidth);
        localLongMap.put("a_cacheKeyHeight", (long) params.cacheKeyHeight);
        localLongMap.put("a_sampleSize", (long) params.sampleSize);
        localLongMap.put("a_decodeWidth", (long) params.decodeWidth);
        localLongMap.put("a_decodeHeight", (long) params.decodeHeight);

        localLongMap.put("a_displayWidth", (long) params.displayWidth);
        localLongMap.put("a_displayHeight", (long) params.displayHeight);
        localLongMap.put("a_viewWidth", (long) params.viewWidth);
        localLongMap.put("a_viewHeight", (long) params.viewHeight);
        // Writes the configured threshold, not the measured ratio, and only when
        // isScreenWidthMatch passes.
        if (isScreenWidthMatch()) {
            localLongMap.put("a_screenWidthTimes", (long) GlideOptimizeParams.getInstance().getScreenWidthTimes());
        }
        if (isViewWidthMatch()) {
            localLongMap.put("a_viewWidthTimes", (long) GlideOptimizeParams.getInstance().getViewWidthTimes());
        }

        if (params.onExceptionTimes >= 1) {
            localLongMap.put("a_onExceptionTimes", (long) params.onExceptionTimes);
        }
        return localLongMap;
    }

    private long getResourceSize() {
        // Example: receivedSize 0 and resourceSize 2048 gives 2048. receivedSize 1500 gives 1500.
        return params.receivedSize <= 0 ? params.resourceSize : params.receivedSize;
    }

    /**
     * Collects string fields. HashMap accepts null values, so keys such as rewriteUrl,
     * a_relationCacheUrl and a_cdnCacheStatus can be present with a null value.
     */
    public Map<String, String> getStrMap() {
        Map<String, String> localStrMap = new HashMap<>(16);
        if (params.originUrl != null) {
            localStrMap.put("originUrl", params.originUrl);
        }
        localStrMap.put("rewriteUrl", params.rewriteUrl);

        // Checks only for null, so an empty request URL still adds requestUrl and a_dnsParseType
        // here, while getLongMap skips the network numbers for it.
        if (params.requestUrl != null) {
            localStrMap.put("requestUrl", params.requestUrl);
            localStrMap.put("a_dnsParseType", params.dnsParseType);
        }

        if (!TextUtils.isEmpty(params.transformId)) {
            localStrMap.put("transformId", params.transformId);
        }
        if (!TextUtils.isEmpty(params.protocol)) {
            localStrMap.put("protocol", params.protocol);
        }

        if (params.pageSn != null) {
            localStrMap.put("pageSN", params.pageSn);
        }

        if (!TextUtils.isEmpty(params.getBizInfo())) {
            localStrMap.put("a_bizInfo", params.getBizInfo());
        }
        localStrMap.put("a_resourceType", getResourceType());
        // The key is added only when the check returns true; otherwise it is absent rather than
        // "false".
        if (UploadRequest.isNetBad()) {
            localStrMap.put("a_isPNetBad", "true");
        }
        //status
        localStrMap.put("a_isReloadDecode", String.valueOf(params.isReloadDecode));
        localStrMap.put("a_reloadDecodeResult", String.valueOf(params.reloadDecodeResult));

        localStrMap.put("a_asyncWriteSource", String.valueOf(params.asyncWriteSource));
        localStrMap.put("a_asyncWriteResult", String.valueOf(params.asyncWriteResult));

        localStrMap.put("a_isEnableParallel", String.valueOf(params.isEnableParallel));
        localStrMap.put("a_isReadParallelConfig", String.valueOf(params.isReadParallelConfig));
        localStrMap.put("a_isSupportLocal", String.valueOf(params.isSupportLocal));
        //Other
        if (params.fallbackException != null) {
            localStrMap.put("a_fallbackException", params.fallbackException.toString());
        }

        if (!TextUtils.isEmpty(params.netLibrary)) {
            localStrMap.put("a_netLibrary", params.netLibrary);
        }
        if (!TextUtils.isEmpty(params.netLibraryReason)) {
            localStrMap.put("a_netLibraryReason", params.netLibraryReason);
        }

        if (!TextUtils.isEmpty(params.dnsIps)) {
            localStrMap.put("a_dnsIps", params.dnsIps);
        }
        localStrMap.put("reuseConn", String.valueOf(params.reuseConn));


        //Feature
        if (!TextUtils.isEmpty(params.allUsedDomains)) {
            localStrMap.put("a_allUsedDomains", params.allUsedDomains);
        }
        if (!TextUtils.isEmpty(params.cdnMonitorCodes)) {
            localStrMap.put("a_cdnMonitorCodes", params.cdnMonitorCodes);
        }
        if (!TextUtils.isEmpty(params.remoteIp)) {
            localStrMap.put("a_remoteIp", params.remoteIp);
        }
        if (!TextUtils.isEmpty(params.connectException)) {
            localStrMap.put("a_connectE", params.connectException);
        }
        if (!TextUtils.isEmpty(params.callException)) {
            localStrMap.put("a_callE", params.callException);
        }
        if (!TextUtils.isEmpty(params.pdicFailedMessage)) {
            localStrMap.put("a_pdicFailedM", params.pdicFailedMessage);
            // Pairs the failure message with the rewritten URL, not the request URL.
            localStrMap.put("a_pdicFailedUrl", params.rewriteUrl);
        }
        if (!TextUtils.isEmpty(params.finallyFailedException)) {
            localStrMap.put("a_finallyFailedE", params.finallyFailedException);
        }
        if (params.businessType != null) {
            localStrMap.put("a_businessType", params.businessType);
        }
        if (ImageFlowControl.getInstance().isGifLibEnabled()) {
            // Checked only when the gif library flag is on, and then asks on every call whether
            // the library is loaded.
            localStrMap.put("a_isUseGifLib", String.valueOf(BusinessFacade.isLibraryLoaded(AppContext.getContext(), "giflib")));
        }
        // Reports the current configuration at the time the map is built, not a value stored in
        // the record.
        localStrMap.put("a_abRelationCache", String.valueOf(ImageFlowControl.getInstance().isRelationCacheEnabled()));
        localStrMap.put("a_tryRelationCache", String.valueOf(params.tryRelationCache));
        localStrMap.put("a_hitRelationCache", String.valueOf(params.hitRelationCache));
        localStrMap.put("a_relationCacheUrl", params.relationCacheUrl);
        localStrMap.put("a_ipStack", String.valueOf(params.ipStack));
        localStrMap.put("a_cdnCacheStatus", params.cdnCacheStatus);
        return localStrMap;
    }

    /**
     * Builds the low-cardinality tags. String defaults of "empty" keep null values out of this
     * map, except for domain.
     */
    public Map<String, String> getTagsMap() {
        Map<String, String> localTagsMap = new HashMap<>(8);
        localTagsMap.put("sourceType", DataSourceNormalizer.normalize(params.resourceType));
        localTagsMap.put("imageFormat", getImageFormat());
        localTagsMap.put("result", getResult());
        if (params.isNetworkUrl) {
            // Added only for network URLs, using the host of the original URL.
            localTagsMap.put("domain", UrlUtil.getHost(params.originUrl));
        }
        localTagsMap.put("a_diskCacheType", getDiskCacheType());
        localTagsMap.put("a_realDiskCacheType", getRealDiskCacheType());
        localTagsMap.put("a_downloadOnly", getDownloadOnly());
        localTagsMap.put("a_process", ProcessJudge.getProcessName());
        localTagsMap.put("a_stage", getStage());
        localTagsMap.put("a_beginTimes", getBeginTimes());
        return localTagsMap;
    }

    /**
     * Uses integer division. For example, displayWidth 1080 and viewWidth 300 give 3, which passes
     * a threshold of 3, while viewWidth 400 gives 2 and fails. The zero checks prevent division by
     * zero, and non-network loads always return false.
     */
    private boolean isViewWidthMatch() {
        boolean b = false;
        if (params.displayWidth != 0 && params.viewWidth != 0) {
            if (!params.isNetworkUrl) {
                return false;
            }
            if (params.displayWidth / params.viewWidth >= GlideOptimizeParams.getInstance().getViewWidthTimes()) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Divides displayWidth by the externally set sampleSize. For example, 1080 and 2 give 540,
     * which is compared with the screen-width threshold. A sampleSize of 0 returns false before
     * the division.
     */
    private boolean isScreenWidthMatch() {
        boolean b = false;
        if (sampleSize != 0 && params.displayWidth != 0) {
            if (!params.isNetworkUrl) {
                return false;
            }
            if (params.displayWidth / sampleSize >= GlideOptimizeParams.getInstance().getScreenWidthTimes()) {
                b = true;
            }
        }
        return b;
    }

    private String getBeginTimes() {
        return params.requestBeginTimes + "";
    }

    private String getDownloadOnly() {
        return params.downloadOnly ? "true" : "false";
    }

    private String getStage() {
        // Buckets by load order: ids 0 to 149 give "launch", 150 to 299 give "close_launch", and
        // anything else, including negative ids, gives "normal". For example, loadId 200 gives
        // "close_launch".
        long loadId = params.loadId;
        String stage;
        if (loadId >= 0 && loadId < 150) {
            stage = "launch";
        } else if (loadId >= 150 && loadId < 300) {
            stage = "close_launch";
        } else {
            stage = "normal";
        }
        return stage;
    }

    private String getResourceType() {
        return params.resourceType == null ? "empty" : params.resourceType;
    }

    private String getDiskCacheType() {
        // Uses the strategy's type name, or "empty" when no strategy was recorded.
        return params.diskCacheStrategy != null ? params.diskCacheStrategy.getTypeName() : "empty";
    }

    private String getRealDiskCacheType() {
        // Same rule as getDiskCacheType, applied to the strategy that was actually used.
        return params.realDiskCacheStrategy != null ? params.realDiskCacheStrategy.getTypeName() : "empty";
    }

    private String getRequestUrl() {
        return params.requestUrl;
    }

    private String getImageFormat() {
        return params.imageFormat == null ? "empty" : params.imageFormat;
    }

    @Override
    public String toString() {
        // Builds all three maps again on every call, including their configuration and
        // library-load lookups.
        return "ValvoNoParams" +
                " tagsMap:" + getTagsMap().toString() +
                ", strMap:" + getStrMap().toString() +
                ", longMap:" + getLongMap().toString();
    }
}
