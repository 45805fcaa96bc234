/*
 * Describes one image upload, from an in-memory byte array or a file path. The task fills the
 * fields it inherits from UploadRequest, and its own image fields, from an ImageUploadTaskBuilder.
 * Callers set builder fields through the chained setters or by direct assignment, then call
 * build(), and the constructor reads each value back through the builder's static getters. After
 * construction, the cancel, pause, parallel, file name and upload path state change through the
 * task's setters. The finished flag is taken from the builder and has no setter.
 */
package upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.common.upload.constants.UploadFileConstant;
import com.valdanor.pinduoduo.common.upload.entity.SmartImageOperations;

import upload2.ExtendedDownloadListener;
import upload2.UploadTag;

import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class ImageUploadTask extends UploadRequest {
    /**
     * These flags start false. setCancelled, setPaused3 and setParallel change them, and
     * isCancelled, isPaused and isParallel report them.
     */
    public boolean cancelled = false;
    public boolean paused3 = false;
    public boolean finished;
    public boolean parallel;
    /**
     * Stays null until setUploadPath is called.
     */
    public String uploadPath;

    public String fileName;


    @NonNull
    public String getFileName() {
        // TextUtils.isEmpty treats both null and "" as empty. A task whose setFileName was never
        // called, or was given "", therefore reports "unknown", which keeps the @NonNull promise.
        if (TextUtils.isEmpty(fileName)) {
            return "unknown";
        }
        return fileName;
    }

    /**
     * The array reference is kept as given, so changes to the caller's array after build() show up
     * here.
     */
    public byte[] imageBytes;
    public UploadFileConstant.SpecificImageUploadType imageType;
    public ImageProcessParams splitInfo;
    public ExtendedDownloadListener hostInfo;

    public ImageUploadTask(ImageUploadTaskBuilder builder) {
        // Most values are copied unchanged. baseUrl, compressed and dedupEnabled depend on other
        // builder values, and retryTimes is reset to 0.
        this.networkEnvironment = ImageUploadTaskBuilder.getNetworkEnvironment(builder);
        this.appId = ImageUploadTaskBuilder.getAppId(builder);
        this.uploadType = ImageUploadTaskBuilder.getUploadType(builder);
        this.debug = ImageUploadTaskBuilder.isDebug(builder);
        this.accessToken = ImageUploadTaskBuilder.getAccessToken(builder);
        this.accessTokenKey = ImageUploadTaskBuilder.getAccessTokenKey(builder);
        this.needFillAccessToken = ImageUploadTaskBuilder.isNeedFillAccessToken(builder);
        this.uploadFilePath = ImageUploadTaskBuilder.getUploadFilePath(builder);
        this.bucketTag = ImageUploadTaskBuilder.getBucketTag(builder);
        this.mediaType = ImageUploadTaskBuilder.getMediaType(builder);
        this.apiHost = ImageUploadTaskBuilder.getApiHost(builder);
        // A non-empty upload host becomes baseUrl and sets the inherited compressed flag. For
        // example, uploadHost "up1" gives baseUrl "up1" and compressed true. Null or "" gives
        // baseUrl "" and leaves compressed at whatever value UploadRequest gives it.
        if (!TextUtils.isEmpty(ImageUploadTaskBuilder.getUploadHost(builder))) {
            this.baseUrl = ImageUploadTaskBuilder.getUploadHost(builder);
            this.compressed = true;
        } else {
            this.baseUrl = "";
        }
        // Copied as given, so uploadHost can be null while baseUrl is "".
        this.uploadHost = ImageUploadTaskBuilder.getUploadHost(builder);
        // Retries always start at zero here, whatever the builder's retryTimes holds.
        this.retryTimes = 0;
        // Defaults to 2 unless the builder's maxRetryCount() or a direct assignment changed it.
        this.maxRetryCount = ImageUploadTaskBuilder.getMaxRetryCount(builder);
        // Builder references that were never set, such as imageBytes, imageType, uploadId,
        // splitInfo and hostInfo, arrive here as null.
        this.imageBytes = ImageUploadTaskBuilder.getImageBytes(builder);
        this.imageType = ImageUploadTaskBuilder.getImageType(builder);
        this.uploadId = ImageUploadTaskBuilder.getUploadId(builder);
        this.splitInfo = ImageUploadTaskBuilder.getSplitInfo(builder);
        ImageUploadTaskBuilder.getSmartImageOperations(builder);
        this.finished = ImageUploadTaskBuilder.isFinished(builder);
        this.hostInfo = ImageUploadTaskBuilder.getHostInfo(builder);
        this.token = ImageUploadTaskBuilder.getToken(builder);
        // A non-empty token switches on the inherited dedupEnabled flag. A null or empty token
        // leaves that flag at its inherited value rather than clearing it.
        if (!TextUtils.isEmpty(token)) {
            dedupEnabled = true;
        }
        this.supportMultiSet = ImageUploadTaskBuilder.isSupportMultiSet(builder);
        this.filePath = ImageUploadTaskBuilder.getFilePath(builder);
        this.enableAntiToken = ImageUploadTaskBuilder.isEnableAntiToken(builder);
        this.signEnabled = ImageUploadTaskBuilder.isSignEnabled(builder);
        this.signPrivate = ImageUploadTaskBuilder.isSignPrivate(builder);
        // The extraInfo map, and the headers map below, are stored by reference, so later edits to
        // the maps assigned on the builder are seen by the task.
        this.extraInfo = ImageUploadTaskBuilder.getExtraInfo(builder);
        this.speedLimitKB = ImageUploadTaskBuilder.getSpeedLimitKB(builder);
        this.cdnSign = ImageUploadTaskBuilder.isCdnSign(builder);
        this.digest = ImageUploadTaskBuilder.getDigest(builder);
        this.business = ImageUploadTaskBuilder.getBusiness(builder);
        this.headers = ImageUploadTaskBuilder.getHeaders(builder);
        // Kept as given; it is null when the builder field was never assigned.
        this.cancelCallback = ImageUploadTaskBuilder.getCancelCallback(builder);
        ImageUploadTaskBuilder.getUploadTag(builder);
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public ImageProcessParams getSplitInfo() {
        return splitInfo;
    }

    public UploadFileConstant.SpecificImageUploadType getImageType() {
        return imageType;
    }

    /**
     * Always returns null; no field of the task holds smart-image operations.
     */
    public SmartImageOperations getSmartImageOperations() {
        return null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Reports paused3, the flag changed by setPaused3.
     */
    public boolean isPaused() {
        return paused3;
    }

    public boolean isParallel() {
        return parallel;
    }

    public boolean isFinished() {
        return finished;
    }

    public ExtendedDownloadListener getHostInfo() {
        return hostInfo;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setPaused3(boolean paused3) {
        this.paused3 = paused3;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }

    /**
     * Builder with public fields. Only accessToken, uploadFilePath, filePath, uploadType,
     * bucketTag, mediaType, imageBytes, splitInfo, hostInfo and maxRetryCount have setters.
     * Everything else, including appId, token and uploadHost, is set by direct assignment. Unlike UploadTaskBuilder, appId
     * has no default here and stays null unless assigned.
     */
    @ApiAllPublic
    public static class ImageUploadTaskBuilder {
        public int networkEnvironment;
        public String appId;
        public boolean debug;
        /**
         * The access-token pair defaults to empty strings rather than null, so the task receives
         * "" when neither is assigned.
         */
        public String accessToken = "";
        public String accessTokenKey = "";
        public boolean needFillAccessToken = false;
        public int uploadType;
        public String uploadFilePath;
        public String bucketTag;
        public String mediaType;
        /**
         * retryTimes, bigPartMaxRetryCount and requestCounter are held by the builder, but the
         * task constructor does not read them.
         */
        public int retryTimes = 0;
        /**
         * This is the retry limit handed to the task when maxRetryCount() is not called.
         */
        public int maxRetryCount = 2;
        public int bigPartMaxRetryCount = 2;
        public byte[] imageBytes;
        public UploadFileConstant.SpecificImageUploadType imageType;
        public String uploadId;
        public int requestCounter = 0;
        public String uploadHost;
        public String apiHost;
        public ImageProcessParams splitInfo;
        public boolean finished;
        public ExtendedDownloadListener hostInfo;
        public String token;
        public boolean supportMultiSet = false;
        public String filePath;
        public boolean enableAntiToken = false;
        public boolean signEnabled;
        public boolean signPrivate;
        public Map<String, String> extraInfo;
        public long speedLimitKB;
        public boolean cdnSign;
        public String digest;
        public String business;
        public Map<String, String> headers;
        public Runnable cancelCallback;

        public ImageUploadTaskBuilder() {
        }

        /**
         * Replaces the empty-string default; passing null stores null.
         */
        public ImageUploadTaskBuilder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public ImageUploadTaskBuilder uploadFilePath(@NonNull String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
            return this;
        }

        public ImageUploadTaskBuilder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public ImageUploadTaskBuilder uploadType(int uploadType) {
            this.uploadType = uploadType;
            return this;
        }

        public ImageUploadTaskBuilder bucketTag(@NonNull String bucketTag) {
            this.bucketTag = bucketTag;
            return this;
        }

        public ImageUploadTaskBuilder mediaType(@NonNull String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Stores the caller's array itself, not a copy.
         */
        public ImageUploadTaskBuilder imageBytes(@NonNull byte[] imageBytes) {
            this.imageBytes = imageBytes;
            return this;
        }


        public ImageUploadTaskBuilder splitInfo(ImageProcessParams splitInfo) {
            this.splitInfo = splitInfo;
            return this;
        }


        public ImageUploadTaskBuilder hostInfo(ExtendedDownloadListener hostInfo) {
            this.hostInfo = hostInfo;
            return this;
        }

        /**
         * Overrides the default of 2. The value reaches the task unchanged, including 0 or
         * negative numbers.
         */
        public ImageUploadTaskBuilder maxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        /**
         * Each call creates a new task from the builder's current values. One builder can produce
         * several tasks, and those tasks share any arrays or maps held by it.
         */
        public ImageUploadTask build() {
            return new ImageUploadTask(this);
        }

        /**
         * Static factory equivalent to calling the no-argument constructor.
         */
        public static ImageUploadTask.ImageUploadTaskBuilder builder() {
            return new ImageUploadTask.ImageUploadTaskBuilder();
        }

        public static int getNetworkEnvironment(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.networkEnvironment;
        }

        public static String getAppId(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.appId;
        }

        public static boolean isDebug(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.debug;
        }

        public static String getAccessToken(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.accessToken;
        }

        public static String getAccessTokenKey(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.accessTokenKey;
        }

        public static boolean isNeedFillAccessToken(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.needFillAccessToken;
        }

        public static int getUploadType(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.uploadType;
        }

        public static String getUploadFilePath(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.uploadFilePath;
        }

        public static String getBucketTag(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.bucketTag;
        }

        public static String getMediaType(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.mediaType;
        }

        public static String getUploadHost(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.uploadHost;
        }

        public static String getApiHost(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.apiHost;
        }

        public static int getMaxRetryCount(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.maxRetryCount;
        }

        public static byte[] getImageBytes(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.imageBytes;
        }

        public static UploadFileConstant.SpecificImageUploadType getImageType(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.imageType;
        }

        public static String getUploadId(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.uploadId;
        }

        public static ImageProcessParams getSplitInfo(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.splitInfo;
        }

        // No builder field backs this value.
        public static SmartImageOperations getSmartImageOperations(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return null;
        }

        public static boolean isFinished(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.finished;
        }

        public static ExtendedDownloadListener getHostInfo(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.hostInfo;
        }

        public static String getToken(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.token;
        }

        public static boolean isSupportMultiSet(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.supportMultiSet;
        }

        public static String getFilePath(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.filePath;
        }

        public static boolean isEnableAntiToken(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.enableAntiToken;
        }


        public static boolean isSignEnabled(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.signEnabled;
        }

        public static boolean isSignPrivate(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.signPrivate;
        }

        public static Map getExtraInfo(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.extraInfo;
        }

        public static long getSpeedLimitKB(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.speedLimitKB;
        }

        public static boolean isCdnSign(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.cdnSign;
        }


        public static String getDigest(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.digest;
        }

        public static String getBusiness(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.business;
        }

        public static Map getHeaders(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.headers;
        }

        public static Runnable getCancelCallback(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return builder.cancelCallback;
        }

        // No builder field backs this value.
        public static UploadTag getUploadTag(ImageUploadTask.ImageUploadTaskBuilder builder) {
            return null;
        }
    }
}
