/*
 * Holds the configuration and live state of one file upload that may be sent in parts. The
 * constructor first gives the task fresh defaults: a zero pending-part counter, sequence 0 and an
 * empty UploadSessionInfo. It then copies configuration from an UploadTaskBuilder into fields
 * inherited from UploadRequest and into its own fields. Afterwards callers work through the public
 * fields and setters: session info, upload token, remote file id, the cancel, pause, split, finish
 * and retry flags, and a CountDownLatch with the pending-part counter for waiting on parts.
 */
package upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.common.upload.constants.UploadFileConstant;
import com.valdanor.pinduoduo.common.upload.utils.LoginInfoStore;

import upload2.ApiMarker;
import upload2.DownloadListener2;
import upload2.UploadTag;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class UploadTask extends UploadRequest {

    /**
     * Pre-increments, so the first call after construction returns 1 and later calls return 2, 3
     * and so on.
     */
    public int nextSequence() {
        return ++this.sequence;
    }

    public UploadFileConstant.VideoPipelineUploadBoostType boostType;

    public UploadFileConstant.VideoPipelineUploadBoostType getBoostType() {
        return boostType;
    }

    /**
     * The constructor starts this as a fresh UploadSessionInfo; it becomes null only through
     * setSessionInfo(null).
     */
    public UploadSessionInfo sessionInfo;
    public String uploadToken;
    public boolean resumed2;
    public String remoteFileId;
    public boolean completed;
    public DownloadListener2 extraInfo2;

    public UploadSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public DownloadListener2 getExtraInfo2() {
        return extraInfo2;
    }

    public String getRemoteFileId() {
        return remoteFileId;
    }

    /**
     * Always returns null; no field of the task holds these options.
     */
    public ApiMarker getUploadOptions2() {
        return null;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * These lifecycle flags start false and change only through their setters or direct
     * assignment. isPaused reads paused2.
     */
    public boolean cancelled;
    public boolean paused2;
    public boolean hasSplit;
    public boolean finished;
    public boolean forceUpload;
    public boolean parallel;

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaused() {
        return paused2;
    }

    public boolean hasSplit() {
        return hasSplit;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isParallel() {
        return parallel;
    }

    /**
     * latch stays null until setLatch is called. pendingParts starts at 0 and is atomic, so
     * concurrent increments and decrements are not lost.
     */
    public CountDownLatch latch;
    public AtomicInteger pendingParts;

    public CountDownLatch getLatch() {
        return latch;
    }

    public AtomicInteger getPendingParts() {
        return pendingParts;
    }

    /**
     * retryCount and sequence start at 0 in the constructor. errorMessage stays null until
     * setErrorMessage is called.
     */
    public int retryCount;
    public int sequence;
    public String errorMessage;

    /**
     * startTimeMs, objectKey, compressed2, splitEnabled and extraParams are copied from the
     * builder. partCount and traceId come only from their setters.
     */
    public long startTimeMs;
    public String objectKey;
    public int partCount;
    public boolean compressed2;
    public boolean splitEnabled;
    public String traceId;
    public JSONObject extraParams;

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public int getPartCount() {
        return partCount;
    }

    public JSONObject getExtraParams() {
        return extraParams;
    }

    public boolean isResumed2() {
        return resumed2;
    }

    public boolean isSplitEnabled() {
        return splitEnabled;
    }

    /**
     * Reports compressed2, the builder's compressed value. This is not the inherited compressed
     * flag that a non-empty uploadHost sets.
     */
    public boolean isCompressed() {
        return compressed2;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    /**
     * needRetry starts false and is set only by setNeedRetry or direct assignment.
     */
    public boolean isNeedRetry() {
        return needRetry;
    }

    public boolean needRetry;

    public void setSessionInfo(UploadSessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setResumed2(boolean resumed2) {
        this.resumed2 = resumed2;
    }

    public void setRemoteFileId(String remoteFileId) {
        this.remoteFileId = remoteFileId;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setPaused2(boolean paused2) {
        this.paused2 = paused2;
    }

    public void setHasSplit(boolean hasSplit) {
        this.hasSplit = hasSplit;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setPartCount(int partCount) {
        this.partCount = partCount;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }

    public UploadTask(UploadTaskBuilder builder) {
        // These defaults are set before copying, so a task always has a counter, a sequence, a
        // JSON object and a session object. extraParams is replaced by the builder's object
        // further down.
        this.pendingParts = new AtomicInteger(0);
        this.retryCount = 0;
        this.sequence = 0;
        this.extraParams = new JSONObject();
        this.sessionInfo = new UploadSessionInfo();
        this.networkEnvironment = UploadTaskBuilder.getNetworkEnvironment(builder);
        this.appId = UploadTaskBuilder.getAppId(builder);
        this.uploadType = UploadTaskBuilder.getUploadType(builder);
        this.debug = UploadTaskBuilder.isDebug(builder);
        this.accessToken = UploadTaskBuilder.getAccessToken(builder);
        this.accessTokenKey = UploadTaskBuilder.getAccessTokenKey(builder);
        this.needFillAccessToken = UploadTaskBuilder.isNeedFillAccessToken(builder);
        this.uploadFilePath = UploadTaskBuilder.getUploadFilePath(builder);
        this.bucketTag = UploadTaskBuilder.getBucketTag(builder);
        // An explicit mediaType wins. When it is null or "", the media type comes from
        // LoginInfoStore.getMediaType applied to uploadFilePath, which is itself null if
        // uploadFilePath() was never called.
        if (!TextUtils.isEmpty(UploadTaskBuilder.getMediaType(builder))) {
            this.mediaType = UploadTaskBuilder.getMediaType(builder);
        } else {
            this.mediaType = LoginInfoStore.getMediaType(UploadTaskBuilder.getUploadFilePath(builder));
        }
        this.apiHost = UploadTaskBuilder.getApiHost(builder);
        // Same rule as ImageUploadTask. A non-empty uploadHost, say "up1", becomes baseUrl and
        // sets the inherited compressed flag to true. Null or "" gives baseUrl "" and leaves
        // compressed unchanged.
        if (!TextUtils.isEmpty(UploadTaskBuilder.getUploadHost(builder))) {
            this.baseUrl = UploadTaskBuilder.getUploadHost(builder);
            this.compressed = true;
        } else {
            this.baseUrl = "";
        }
        this.uploadHost = UploadTaskBuilder.getUploadHost(builder);
        // retryTimes always restarts at 0; the builder's retryTimes field is not read.
        this.retryTimes = 0;
        this.maxRetryCount = UploadTaskBuilder.getMaxRetryCount(builder);
        this.bigPartMaxRetryCount = UploadTaskBuilder.getBigPartMaxRetryCount(builder);
        this.requestCounter = UploadTaskBuilder.getRequestCounter(builder);
        this.extraInfo2 = UploadTaskBuilder.getExtraInfo2(builder);
        this.uploadId = UploadTaskBuilder.getUploadId(builder);
        this.cdnSign = UploadTaskBuilder.isCdnSign(builder);
        this.splitEnabled = UploadTaskBuilder.isSplitEnabled(builder);
        this.token = UploadTaskBuilder.getToken(builder);
        // A non-empty token turns on dedupEnabled. A null or empty token leaves it at its
        // inherited value.
        if (!TextUtils.isEmpty(this.token)) {
            this.dedupEnabled = true;
        }
        this.supportMultiSet = UploadTaskBuilder.isSupportMultiSet(builder);
        this.filePath = UploadTaskBuilder.getFilePath(builder);
        this.enableAntiToken = UploadTaskBuilder.isEnableAntiToken(builder);
        this.compressed2 = UploadTaskBuilder.isCompressed(builder);
        this.objectKey = UploadTaskBuilder.getObjectKey(builder);
        this.startTimeMs = UploadTaskBuilder.getStartTimeMs(builder);
        UploadTaskBuilder.getApiMarker(builder);
        // Overwrites the empty object made above with the builder's object. That object is shared
        // by reference and is null only if the builder field was assigned null.
        this.extraParams = UploadTaskBuilder.getExtraParams(builder);
        this.boostType = UploadTaskBuilder.getBoostType(builder);
        this.extraInfo = UploadTaskBuilder.getExtraInfo(builder);
        this.signEnabled = UploadTaskBuilder.isSignEnabled(builder);
        this.signPrivate = UploadTaskBuilder.isSignPrivate(builder);
        this.speedLimitKB = UploadTaskBuilder.getSpeedLimitKB(builder);
        this.digest = UploadTaskBuilder.getDigest(builder);
        this.business = UploadTaskBuilder.getBusiness(builder);
        // This is the copy made by headers(), or null when that method was never called.
        this.headers = UploadTaskBuilder.getHeaders(builder);
        this.cancelCallback = UploadTaskBuilder.getCancelCallback(builder);
        UploadTaskBuilder.getUploadTag(builder);
    }

    /**
     * Mutable builder with public fields whose setters return this for chaining. Fields without a
     * setter, such as token, splitEnabled and objectKey, can only be set by direct
     * assignment. Unset fields keep the defaults below: both retry limits are 2, and strings are
     * null except appId and the empty access-token pair.
     */
    @ApiAllPublic
    public static class UploadTaskBuilder {
        public int networkEnvironment = 0;
        public String appId = "3";
        public boolean debug = false;
        public String accessToken = "";
        public String accessTokenKey = "";
        public boolean needFillAccessToken = false;
        public int uploadType;
        public String uploadFilePath;
        public String bucketTag;
        public String mediaType;
        public String uploadHost;
        public String apiHost;
        public int retryTimes = 0;
        public int maxRetryCount = 2;
        public int bigPartMaxRetryCount = 2;
        /**
         * One AtomicInteger is created per builder and handed by reference to each task it builds,
         * so counts accumulate across those tasks.
         */
        public AtomicInteger requestCounter = new AtomicInteger(0);
        public DownloadListener2 extraInfo2;
        public String uploadId;
        public boolean cdnSign;
        public boolean splitEnabled;
        public String token;
        public boolean supportMultiSet = false;
        public String filePath;
        public boolean enableAntiToken = false;
        public boolean compressed;
        public String objectKey;
        public long startTimeMs;
        /**
         * A single JSONObject per builder. Tasks built from the same builder share it, so a key
         * put on one task's extraParams appears on the others.
         */
        public JSONObject extraParams = new JSONObject();
        public UploadFileConstant.VideoPipelineUploadBoostType boostType;
        public Map<String, String> extraInfo;
        public boolean signEnabled;
        public boolean signPrivate;
        public long speedLimitKB;
        public String digest;
        public String business;
        public Map<String, String> headers;
        public Runnable cancelCallback;

    public UploadTaskBuilder() {
    }
        public UploadTaskBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }
        public UploadTaskBuilder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }
        public UploadTaskBuilder needFillAccessToken(boolean needFillAccessToken) {
            this.needFillAccessToken = needFillAccessToken;
            return this;
        }
        public UploadTaskBuilder uploadType(int uploadType) {
            this.uploadType = uploadType;
            return this;
        }
        public UploadTaskBuilder uploadFilePath(@NonNull String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
            return this;
        }
        public UploadTaskBuilder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }
        public UploadTaskBuilder bucketTag(@NonNull String bucketTag) {
            this.bucketTag = bucketTag;
            return this;
        }
        public UploadTaskBuilder mediaType(@NonNull String mediaType) {
            this.mediaType = mediaType;
            return this;
        }
        public UploadTaskBuilder uploadHost(String uploadHost) {
            this.uploadHost = uploadHost;
            return this;
        }

        public UploadTaskBuilder apiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }
        /**
         * Overrides the default of 2. The value reaches the task unchanged, including 0 or
         * negative numbers.
         */
        public UploadTaskBuilder maxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }
        public UploadTaskBuilder extraInfo2(DownloadListener2 extraInfo2) {
            this.extraInfo2 = extraInfo2;
            return this;
        }
        public UploadTaskBuilder uploadId(String uploadId) {
            this.uploadId = uploadId;
            return this;
        }
        public UploadTaskBuilder digest(String digest) {
            this.digest = digest;
            return this;
        }
        public UploadTaskBuilder business(@NonNull String business) {
            this.business = business;
            return this;
        }
        // Stores a copy; a null map becomes an empty one.
        public UploadTaskBuilder headers(Map<String, String> headers) {
            this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
            return this;
        }
        /**
         * Each call builds a new task from the current values. Calling it twice gives two tasks
         * that share the builder's request counter, its extraParams object and any assigned
         * extraInfo map.
         */
        public UploadTask build() {
            return new UploadTask(this);
        }
    /**
     * Static factory equivalent to new UploadTaskBuilder().
     */
    public static UploadTask.UploadTaskBuilder builder() {
        return new UploadTask.UploadTaskBuilder();
    }
        public static int getNetworkEnvironment(UploadTask.UploadTaskBuilder builder) {
        return builder.networkEnvironment;
    }

    public static String getAppId(UploadTask.UploadTaskBuilder builder) {
        return builder.appId;
    }

    public static boolean isDebug(UploadTask.UploadTaskBuilder builder) {
        return builder.debug;
    }

    public static String getAccessToken(UploadTask.UploadTaskBuilder builder) {
        return builder.accessToken;
    }

    public static String getAccessTokenKey(UploadTask.UploadTaskBuilder builder) {
        return builder.accessTokenKey;
    }

    public static boolean isNeedFillAccessToken(UploadTask.UploadTaskBuilder builder) {
        return builder.needFillAccessToken;
    }

    public static int getUploadType(UploadTask.UploadTaskBuilder builder) {
        return builder.uploadType;
    }

    public static String getUploadFilePath(UploadTask.UploadTaskBuilder builder) {
        return builder.uploadFilePath;
    }

    public static String getBucketTag(UploadTask.UploadTaskBuilder builder) {
        return builder.bucketTag;
    }

    public static String getMediaType(UploadTask.UploadTaskBuilder builder) {
        return builder.mediaType;
    }

    public static String getUploadHost(UploadTask.UploadTaskBuilder builder) {
        return builder.uploadHost;
    }

    public static String getApiHost(UploadTask.UploadTaskBuilder builder) {
        return builder.apiHost;
    }

    public static int getMaxRetryCount(UploadTask.UploadTaskBuilder builder) {
        return builder.maxRetryCount;
    }

    public static int getBigPartMaxRetryCount(UploadTask.UploadTaskBuilder builder) {
        return builder.bigPartMaxRetryCount;
    }

    /**
     * Returns the builder's own counter object, not a snapshot of its value.
     */
    public static AtomicInteger getRequestCounter(UploadTask.UploadTaskBuilder builder) {
        return builder.requestCounter;
    }

    public static DownloadListener2 getExtraInfo2(UploadTask.UploadTaskBuilder builder) {
        return builder.extraInfo2;
    }

    public static String getUploadId(UploadTask.UploadTaskBuilder builder) {
        return builder.uploadId;
    }

    public static boolean isCdnSign(UploadTask.UploadTaskBuilder builder) {
        return builder.cdnSign;
    }

    public static boolean isSplitEnabled(UploadTask.UploadTaskBuilder builder) {
        return builder.splitEnabled;
    }

    public static String getToken(UploadTask.UploadTaskBuilder builder) {
        return builder.token;
    }

    public static boolean isSupportMultiSet(UploadTask.UploadTaskBuilder builder) {
        return builder.supportMultiSet;
    }

    public static String getFilePath(UploadTask.UploadTaskBuilder builder) {
        return builder.filePath;
    }

    public static boolean isEnableAntiToken(UploadTask.UploadTaskBuilder builder) {
        return builder.enableAntiToken;
    }

    /**
     * Feeds compressed2 on the task, which is separate from the inherited compressed flag set by
     * uploadHost.
     */
    public static boolean isCompressed(UploadTask.UploadTaskBuilder builder) {
        return builder.compressed;
    }

    public static String getObjectKey(UploadTask.UploadTaskBuilder builder) {
        return builder.objectKey;
    }

    public static long getStartTimeMs(UploadTask.UploadTaskBuilder builder) {
        return builder.startTimeMs;
    }

    // No builder field backs this value.
    public static ApiMarker getApiMarker(UploadTask.UploadTaskBuilder builder) {
        return null;
    }

    /**
     * Returns the builder's JSONObject itself. By default this is the empty object created with
     * the builder.
     */
    public static JSONObject getExtraParams(UploadTask.UploadTaskBuilder builder) {
        return builder.extraParams;
    }

    public static UploadFileConstant.VideoPipelineUploadBoostType getBoostType(
            UploadTask.UploadTaskBuilder builder) {
        return builder.boostType;
    }

    public static Map getExtraInfo(UploadTask.UploadTaskBuilder builder) {
        return builder.extraInfo;
    }

    public static boolean isSignEnabled(UploadTask.UploadTaskBuilder builder) {
        return builder.signEnabled;
    }

    public static boolean isSignPrivate(UploadTask.UploadTaskBuilder builder) {
        return builder.signPrivate;
    }

    public static long getSpeedLimitKB(UploadTask.UploadTaskBuilder builder) {
        return builder.speedLimitKB;
    }

    public static String getDigest(UploadTask.UploadTaskBuilder builder) {
        return builder.digest;
    }

    public static String getBusiness(UploadTask.UploadTaskBuilder builder) {
        return builder.business;
    }

    public static Map getHeaders(UploadTask.UploadTaskBuilder builder) {
        return builder.headers;
    }

    public static Runnable getCancelCallback(UploadTask.UploadTaskBuilder builder) {
        return builder.cancelCallback;
    }

    // No builder field backs this value.
    public static UploadTag getUploadTag(UploadTask.UploadTaskBuilder builder) {
        return null;
    }
    }
}
