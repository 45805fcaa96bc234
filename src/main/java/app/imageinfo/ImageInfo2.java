package app.imageinfo;

import com.bumptech.glide.monitor.ResourceFromType;

import java.util.List;
import java.util.Map;

import app.imageutil.TimeUtils;

/**
 * What one image load records on its way: its id and start, the steps it passed with their
 * times, and where the disk cache found or put its file.
 */
public class ImageInfo2 {

    public long loadId;

    /**
     * When the load began (app.imageutil.TimeUtils clock).
     */
    public long startTime;

    public final StringBuilder stepLog = new StringBuilder();

    public final StringBuilder costTimeLog = new StringBuilder();

    /**
     * Whether the disk cache entry is of the source data (not of a transformed result).
     */
    public boolean glideSource;

    public long diskOpenCostMs;

    public long diskGetCostMs;

    public long fileSize;

    public String filePath;

    // What the load was asked for, and how each step went (times in milliseconds).
    public String allUsedDomains;
    public boolean asyncWriteResult;
    public boolean asyncWriteSource;
    public boolean atFrontOfQueue;
    public long beginInterval;
    public long beginToSizeReady;
    public long bizId;
    public String businessType;
    public String cacheFilePath;
    public int cacheKeyHeight;
    public int cacheKeyWidth;
    public String callException;
    public String cdnCacheStatus;
    public long cdnCost;
    public String cdnMonitorCodes;
    public boolean cdnSuccess;
    public long cdnTotalCost;
    public String cdnVendor;
    public boolean checkBySide;
    public boolean combined;
    public long componentFindCost;
    public long connectCost;
    public String connectException;
    public long connectTime;
    public long contentLength;
    public String dataSource;
    public long decodeCost;
    public long decodeFromCacheToOnLoadFailed;
    public int decodeHeight;
    public long decodeTime;
    public int decodeWidth;
    public int density;
    public ResourceFromType diskCacheStrategy;
    public long diskFirstOpenCost;
    public long diskGetCost;
    public long diskIoCost;
    public long diskTime;
    public int displayHeight;
    public int displayWidth;
    public long dnsCost;
    public String dnsIps;
    public String dnsParseType;
    public long dnsTime;
    public boolean downloadOnly;
    public boolean emptyUrl;
    public String emptyUrlStack;
    public int expQuality;
    public Map<String, String> extraInfo;
    public String failedException;
    public Throwable fallbackException;
    public int fetchCount;
    public long fetchStartTime;
    public String fileKey;
    public String finallyFailedException;
    public long findComponentCost;
    public boolean forceHttps;
    public int frameCount;
    public Map<String, String> headers;
    public boolean hitRelationCache;
    public String host;
    public boolean httpUrl;
    public boolean ignored;
    public String imageFormat;
    public String ip;
    public int ipStack;
    public boolean isEnableParallel;
    public boolean isNetworkUrl;
    public boolean isReadParallelConfig;
    public boolean isReloadDecode;
    public boolean isSupportLocal;
    public long latency;
    public long loadDataCost;
    public long loadDataTime;
    public Object loadedResource;
    public boolean localWatermark;
    public String lookupStage;
    public boolean needResolve;
    public String netLibrary;
    public String netLibraryReason;
    public int netTimes;
    public boolean networkRequested;
    public String networkType;
    public int oldQuality;
    public int onExceptionTimes;
    public boolean onlySuccessCode;
    public int originHeight;
    public int originQuality;
    public String originUrl;
    public boolean originUrlEmpty;
    public int originWidth;
    public String pageSn;
    public int pdicFailedCode;
    public String pdicFailedMessage;
    public boolean preload;
    public String protocol;
    public ResourceFromType realDiskCacheStrategy;
    public long receiveCost;
    public long receivedSize;
    public int redirectCount;
    public boolean relationCacheChecked;
    public String relationCacheUrl;
    public boolean reloadDecodeResult;
    public String remoteIp;
    public long reportDelay;
    public int requestBeginTimes;
    public long requestDispatchCost;
    public String requestUrl;
    public long resourceSize;
    public String resourceType;
    public long responseCode;
    public int retryCount;
    public boolean retryEnabled;
    public boolean reuseConn;
    public String reusedCacheUrl;
    public String rewriteUrl;
    public int sampleSize;
    public int screenDensityDpi;
    public long sendTime;
    public String serverTiming;
    public String stackInfo;
    public long startLoadToBegin;
    public List<StaticResInfo> staticResInfoList;
    public long submitToDecodeFromCache;
    public long submitToDecodeFromSource;
    public int targetQuality;
    public long threadSwitchCost;
    public long timestamp;
    public long tlsConnectCost;
    public long tlsTime;
    public long totalCost;
    public long totalTime;
    public long transformCost;
    public String transformId;
    public boolean tryRelationCache;
    public boolean uniqueGifDecoder;
    public String url;
    public int viewHeight;
    public int viewWidth;
    public long waitTime;
    public boolean watermarkApplied;
    public int width;
    public long writeResultCost;
    public long writeSourceCost;

    /**
     * One network fetch of the load, as the CDN monitor recorded it.
     */
    public static class StaticResInfo {
        public String url;
        public String protocol;
        public String ip;
        public long dnsTime;
        public long connectTime;
        public long sendTime;
        public long receiveTime;
        public long totalTime;
    }

    /**
     * The record of a new load of url; isNetworkUrl tells that the model was a URL string.
     */
    public static ImageInfo2 create(String url, String pageSn, long loadId, Map<String, String> pageInfo,
                                    boolean atFrontOfQueue, long bizId, String businessType, String customBizType,
                                    boolean ignoreComponent, boolean isNetworkUrl) {
        ImageInfo2 info = new ImageInfo2();
        info.url = url;
        info.originUrl = url;
        info.originUrlEmpty = url == null || url.isEmpty();
        info.pageSn = pageSn;
        info.loadId = loadId;
        info.pageInfo = pageInfo;
        info.atFrontOfQueue = atFrontOfQueue;
        info.bizId = bizId;
        info.businessType = businessType;
        info.customBizType = customBizType;
        info.ignored = ignoreComponent;
        info.isNetworkUrl = isNetworkUrl;
        info.startTime = TimeUtils.now();
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    public Map<String, String> pageInfo;

    public String customBizType;

    /**
     * The page's extra info as "key=value" pairs joined by ";"; empty without page info.
     */
    public String getBizInfo() {
        if (pageInfo == null || pageInfo.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : pageInfo.entrySet()) {
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * The business the load belongs to: its custom business type if it has one.
     */
    public String getBusinessInfo() {
        return customBizType != null && !customBizType.isEmpty() ? customBizType : businessType;
    }

    /**
     * The load's steps and costs for the log; brief leaves out the steps.
     */
    public String getLogInfo(boolean brief) {
        StringBuilder builder = new StringBuilder()
                .append("loadId:").append(loadId)
                .append(", url:").append(url)
                .append(", pageSn:").append(pageSn)
                .append(", totalCost:").append(totalCost)
                .append(", loadData:").append(loadDataCost)
                .append(", decode:").append(decodeCost);
        if (!brief) {
            builder.append(", steps:").append(stepLog).append(", costs:").append(costTimeLog);
        }
        return builder.toString();
    }

    public String toLogString() {
        return getLogInfo(false);
    }
}
