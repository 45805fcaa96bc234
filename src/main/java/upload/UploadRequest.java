/*
 * Holds everything one upload needs and produces while it runs: target and auth settings, file
 * paths and sizes, retry limits, byte and request counters, and the network calls in flight. The
 * state field records which kind of call is pending: setQuickCall sets 1, setCaller 2 and
 * addCaller 3. cancelPending cancels only the kind that state names. cancel raises the volatile
 * canceled flag before cancelling, so code checking isCanceled can stop even when no call is
 * pending. initRequest supplies environment, app id, debug flag and a fallback access token.
 */
package upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.pdddiinterface.network.NetworkCall;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import logging.LogFormatter;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public abstract class UploadRequest
{
    public boolean signPrivate;
    public boolean signEnabled;
    public Long speedLimitKB;
    public boolean verifyEnabled;
    public String uploadId;
    public String business;
    public Map<String, String> headers;
    public Runnable cancelCallback;
    public boolean supportMultiSet;
    public String uploadFilePath;
    public HostConfig progressListener;
    public int partSize;
    public long startTime;
    public long endTime;
    public boolean enableAntiToken;
    /**
     * Stays 0 until a call is registered; 1 means a quick call, 2 a single caller and 3 the caller
     * list. Only the three setters change it; clearing or cancelling leaves it as it is.
     */
    public int state;
    public QuickCall quickCall;
    public NetworkCall<?> caller;
    public boolean paused;
    public long lastAccessTime;
    public String token;
    public int networkEnvironment;
    public ApplicationHost fileInfo;
    public String appId;
    public UploadErrorEntity bucketInfo;
    public int uploadType;
    public boolean dedupEnabled;
    public boolean debug;
    public String digest;
    public String accessToken;
    public boolean fastUploadEnabled;
    public boolean needFillAccessToken;
    public boolean compressed;
    public String accessTokenKey;
    public boolean signPrivateEnabled;
    public String baseUrl;
    public String filePath;
    public String bucketTag;
    public String mediaType;
    public String callbackUrl;
    public String apiHost;
    public String uploadHost;
    public String appSign;
    public boolean fastUpload;
    public String notifyTag;
    public long uploadSize;
    public long uploadedBytes;
    public int retryTimes;
    public int maxRetryCount;
    public int bigPartMaxRetryCount;
    public Map<String, String> extraInfo;
    public boolean cdnSign;
    /**
     * Starts at 0, so the first nextRequestId returns 1.
     */
    public AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Per-key counts kept by increaseCount.
     */
    public ConcurrentHashMap<Integer, Integer> requestStore = new ConcurrentHashMap<>();
    public Map<Integer, Long> sizeByCode = new HashMap<>();
    /**
     * Running sum built by addUploadedBytes, kept apart from uploadedBytes, which tracks only the
     * highest value reported.
     */
    public long uploadedTotal = 0L;
    public volatile boolean canceled = false;
    public volatile boolean resumed = false;
    /**
     * The copy-on-write list lets cancelPending iterate while other threads add or remove calls.
     */
    public CopyOnWriteArrayList<NetworkCall<?>> callers = new CopyOnWriteArrayList<>();
    public boolean retryEnabled = false;
    public UploadOptions options = new UploadOptions();

    protected static final String TAG = "Galerie.Upload.BaseUploadReq";

    /**
     * Keeps the maximum seen, so progress never goes backwards. After 500, a report of 300 leaves
     * the value at 500 and returns 500; a report of 800 moves it to 800.
     */
    public long updateUploadedSize(long uploadedSize) {
        if(uploadedSize > this.uploadedBytes)
            this.uploadedBytes = uploadedSize;

        return this.uploadedBytes;
    }

    @Nullable
    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    public void setFileInfo(ApplicationHost fileInfo) {
        this.fileInfo = fileInfo;
    }

    public ApplicationHost getFileInfo() {
        return this.fileInfo;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public long getLastAccessTime() {
        return this.lastAccessTime;
    }

    public Map<String, String> getExtraInfo() {
        return this.extraInfo;
    }

    public void setProgressListener(HostConfig progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Overwrites environment, app id and debug on every call. The given token is used only when
     * needFillAccessToken is set, the request has no token yet and the argument is non-empty, so a
     * token already on the request wins. Returns this for chaining.
     */
    public UploadRequest initRequest(String appId, int networkEnvironment, boolean debug, String accessToken) {
        this.networkEnvironment = networkEnvironment;
        this.appId = appId;
        this.debug = debug;
        if (this.needFillAccessToken && TextUtils.isEmpty(this.accessToken) && !TextUtils.isEmpty(accessToken)) {
            this.accessToken = accessToken;
            // The token is passed through LogFormatter.formatToken before it is logged.
            Logger.i(TAG,"auto fill accessToken:%s",LogFormatter.formatToken(accessToken));
        }
        return this;
    }

    public void setNotifyTag(String notifyTag) {
        this.notifyTag = notifyTag;
    }

    public void setMediaType(@NonNull String mediaType) {
        this.mediaType = mediaType;
    }

    public void setCallbackUrl(@NonNull String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getNetworkEnvironment() {
        return this.networkEnvironment;
    }

    public String getAppId() {
        return this.appId;
    }

    public boolean getDebug() {
        return this.debug;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAccessTokenKey() {
        return this.accessTokenKey;
    }

    @NonNull
    public String getMediaType() {
        return this.mediaType;
    }

    @NonNull
    public String getBucketTag() {
        return this.bucketTag;
    }

    @Deprecated
    public String getApiHost() {
        return this.apiHost;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getPartSize() {
        return this.partSize;
    }

    public void setPartSize(int partSize) {
        this.partSize = partSize;
    }

    public int getMaxRetryCount() {
        return this.maxRetryCount;
    }


    public int getBigPartMaxRetryCount() {
        return this.bigPartMaxRetryCount;
    }

    public boolean getCompressed() {
        return this.compressed;
    }

    public boolean getCdnSign() {
        return this.cdnSign;
    }

    public boolean getSignPrivate() {
        return this.signPrivate;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean getFastUpload() {
        return this.fastUpload;
    }

    public void setFastUpload(boolean fastUpload) {
        this.fastUpload = fastUpload;
    }

    public boolean getSupportMultiSet() {
        return this.supportMultiSet;
    }

    public boolean getAntiToken() {
        return this.enableAntiToken;
    }

    public boolean getVerifyEnabled() {
        return this.verifyEnabled;
    }

    public void setApiSign(String apiSign) {
        this.appSign = apiSign;
    }

    public String getApiSign() {
        return this.appSign;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * A quick call is cancelled only in state 1, a single caller only in state 2 and the list only
     * in state 3. A null reference in the matching state, or state 0, cancels nothing. Cancelled
     * references are dropped, so a second call does nothing more.
     */
    public synchronized void cancelPending() {
        if(this.state == 1 && this.quickCall != null) {
            this.quickCall.cancel();
            this.quickCall = null;
            Logger.i(TAG,"cancel quick");
            return;
        }

        if (this.state == 2 && this.caller != null) {
            this.caller.cancel();
            this.caller = null;
            Logger.i(TAG,"cancel caller");
            return;
        }

        if (this.state == 3 && this.callers != null) {
            // Every call in the list is cancelled and the list is then emptied; state stays 3.
            for (NetworkCall<?> pendingCaller : this.callers) {
                pendingCaller.cancel();
            }

            Logger.i(TAG,"cancel callerList");
            this.callers.clear();
        }
    }

    /**
     * Synchronized like cancelPending, so that method sees the reference and the state change
     * together.
     */
    public synchronized void setCaller(NetworkCall<?> caller) {
        this.caller = caller;
        this.state = 2;
    }

    public synchronized void addCaller(NetworkCall<?> caller) {
        this.callers.add(caller);
        this.state = 3;
    }

    /**
     * Removes one call without touching state, so state stays 3 even when the list becomes empty.
     */
    public synchronized void removeCaller(NetworkCall<?> caller) {
        this.callers.remove(caller);
        Logger.i(TAG,"remove caller");
    }

    /**
     * Drops the reference for states 1 and 2 without cancelling it; the caller list of state 3 is
     * left alone.
     */
    public synchronized void clearCaller() {
        if (this.state == 2) {
            this.caller = null;
        } else if (this.state == 1) {
            this.quickCall = null;
        }
    }

    /**
     * The flag is set before cancelPending runs, so it is visible even when no call is pending.
     */
    public void cancel() {
        this.canceled = true;
        this.cancelPending();
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isResumed() {
        return this.resumed;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    public boolean getPaused() {
        return this.paused;
    }

    public void setBucketInfo(UploadErrorEntity bucketInfo) {
        this.bucketInfo = bucketInfo;
    }

    public Map<Integer, Long> getSizeByCode() {
        return this.sizeByCode;
    }

    public Map<Integer, Integer> getRequestStore() {
        return this.requestStore;
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }

    public int nextRequestId() {
        // The increment is atomic, so concurrent callers each get a distinct id.
        return this.requestCounter.addAndGet(1);
    }

    /**
     * A missing key counts as 0, so the first call for a key stores 1 and the next stores 2.
     */
    public void increaseCount(int key) {
        int count;
        if (this.requestStore.containsKey(key)) {
            count = this.requestStore.get(key);
        } else {
            count = 0;
        }

        ConcurrentHashMap<Integer, Integer> store = this.requestStore;
        Integer boxedKey = key;
        ++count;
        store.put(boxedKey, count);
    }

    public int getRequestCount() {
        return this.requestCounter.get();
    }

    public void incrementRetry() {
        ++this.retryTimes;
    }

    /**
     * Adds to the running sum and returns the new total; for example, 100 then 250 returns 350.
     */
    public long addUploadedBytes(long bytes) {
        return this.uploadedTotal += bytes;
    }

    public String getNotifyTag() {
        return this.notifyTag;
    }

    public String getUploadHost() {
        return this.uploadHost;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public long getUploadSize() {
        return this.uploadSize;
    }

    public int getUploadType() {
        return this.uploadType;
    }

    @NonNull
    public String getFilePath() {
        return this.filePath;
    }

    public String getUploadFilePath() {
        return this.uploadFilePath;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(this.token);
    }

    public String getToken() {
        return this.token;
    }

    public String getUploadId() {
        return this.uploadId;
    }

    /**
     * Sets state to 1 so that a later cancelPending cancels this quick call.
     */
    public void setQuickCall(QuickCall quickCall) {
        this.quickCall = quickCall;
        this.state = 1;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public boolean getDedupEnabled() {
        return this.dedupEnabled;
    }

    public String getDigest() {
        return this.digest;
    }

    public Long getSpeedLimit() {
        return this.speedLimitKB;
    }

    public boolean getFastUploadEnabled() {
        return this.fastUploadEnabled;
    }

    public void setFastUploadEnabled(boolean fastUploadEnabled) {
        this.fastUploadEnabled = fastUploadEnabled;
    }

    public boolean getRetryEnabled() {
        return this.retryEnabled;
    }

    public boolean getSignPrivateEnabled() {
        return this.signPrivateEnabled;
    }

    public UploadOptions getUploadOptions() {
        return this.options;
    }

    public void setSignPrivateEnabled(boolean enabled) {
        this.signPrivateEnabled = enabled;
    }

    /**
     * Returns null; the options object is returned by getUploadOptions.
     */
    public UploadOptions getOptions() {
        return null;
    }

    /**
     * Options with empty-string, false and zero defaults; each request creates one instance.
     */
    @ApiAllPublic
    public static class UploadOptions {

        public String url = "";
        public String key = "";
        public String tag = "";
        public boolean secure = false;
        public boolean publicAccess = false;
        public boolean privateAccess = false;
        public int retryCount = 0;
        public int timeoutSeconds = 0;


        public UploadOptions() {
        }
    }

    @Override
    public String toString() {
        // Token and headers go through LogFormatter before printing; other values, including
        // filePath and extraInfo, print as they are.
        return "UploadReq{networkEnvironment=" + this.networkEnvironment + ", appId='" + this.appId + "', isDebug=" + this.debug + "', uploadType=" + this.uploadType + "', uploadSize=" + this.uploadSize + "', needFillAccessToken=" + this.needFillAccessToken + "', accessTokenValue='" + LogFormatter.formatToken(this.accessToken) + "', accessTokenKey='" + this.accessTokenKey + "', filePath='" + this.filePath + "', bucketTag='" + this.bucketTag + "', mediaType='" + this.mediaType + "', apiHost='" + this.apiHost + "', uploadHost='" + this.uploadHost + "', maxRetryCount=" + this.maxRetryCount + ", bigPartMaxRetryCount=" + this.bigPartMaxRetryCount + "', extraInfo=" + this.extraInfo + "', isCdnSign=" + this.cdnSign + "', isSignPrivate=" + this.signPrivate + "', isSupportMultiSet=" + this.supportMultiSet + "', isEnableAntiToken=" + this.enableAntiToken + "', speedLimitKB=" + this.speedLimitKB + "', enableVerify=" + this.verifyEnabled + "', business='" + this.business + "', headers=" + LogFormatter.formatMap(this.headers) + "}";
    }

}
