/*
 * Supplies one image URL's bytes as a length-aware InputStream, either asynchronously through
 * loadData and the onResult callback or synchronously through loadDataSync. Both paths first ask
 * ComponentParser for locally held bytes and return them without the network. On a miss they build
 * CdnOptions from the request info and the parallel-request config and start a task from
 * fetchConfig. The reload methods rewrite the failed URL and run the matching load again. url,
 * fetchTask, callback, requestInfo and startTime are written by loadData and read by onResult, so
 * a second loadData replaces what a pending onResult will use.
 */
package glide.component;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cdn2.CdnOptions;
import app.valvono.LoadStepLogger;

import cdn.CdnConfig;
import cdn.DataCallback;
import cdn.FetchTask;

import com.bumptech.glide.Priority;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.config.ConfigurationManager;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;
import com.valdanor.pinduoduo.glide.config.model.ParallelRequestConfig;

import com.bumptech.glide.util.ContentLengthInputStream;
import util.TimeUtils;

import image.monitor.LoadResultMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import loader.LoadData;

import app.imageinfo.ImageInfo2;

import startup.StartupState;

public class ComponentStreamFetcher implements LoadData<InputStream>, DataCallback {

    public final CdnConfig fetchConfig;
    @NonNull
    public String url;

    /**
     * Null until the first network fetch; cleanup and cancel do nothing while it is null.
     */
    public FetchTask fetchTask;
    public LoadData.Callback<InputStream> callback;
    public ImageInfo2 requestInfo;
    public long startTime;

    public ComponentStreamFetcher(CdnConfig fetchConfig, @NonNull String url) {
        this.fetchConfig = fetchConfig;
        this.url = url;
    }

    @Override
    public String getId() {
        return this.url;
    }

    @Override
    public void cleanup() {
        if (fetchTask != null) {
            fetchTask.cleanUp();
        }
    }

    @Override
    public void cancel() {
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    @Override
    public void reloadData(Priority priority, ImageInfo2 imageInfo2, String oldUrl, LoadData.Callback<InputStream> callback) {
        cleanup();
        // An empty oldUrl ends the load with null data and a null exception.
        if (TextUtils.isEmpty(oldUrl)) {
            Logger.w("Image.StreamFetcher", "reloadData oldUrl empty, url:%s", imageInfo2 != null ? imageInfo2.url : "empty");
            callback.onDataReady(null, null);
            return;
        }
        long loadId = imageInfo2 != null ? imageInfo2.loadId : -1;
        // e.g. a/format/pdic/decver/4 becomes a/format/webp; only when the rewrite changes nothing
        // is everything from the first ?imageMogr2 cut off, so a.jpg?imageMogr2/w/100 becomes
        // a.jpg.
        String newRequestUrl = rewriteUrl(oldUrl);
        if (oldUrl.equals(newRequestUrl)) {
            if (newRequestUrl.contains("?imageMogr2")) {
                newRequestUrl = newRequestUrl.substring(0, newRequestUrl.indexOf("?imageMogr2"));
            }
        }
        Logger.i("Image.StreamFetcher", "reloadData for pdic error, loadId:" + loadId +
                ", oldUrl:" + oldUrl + ", newRequestUrl:" + newRequestUrl);
        url = newRequestUrl;
        loadData(priority, imageInfo2, callback);
    }

    @Override
    public void loadData(Priority priority, ImageInfo2 requestInfo, LoadData.Callback<InputStream> callback) {
        // Runs before the lookup so the startup rewrite applies to the URL the network path will
        // request.
        preprocessUrl();

        cleanup();
        this.startTime = TimeUtils.now();
        this.callback = callback;
        this.requestInfo = requestInfo;
        byte[] componentBytes = ComponentParser.getInstance().loadComponentBytes(requestInfo, startTime);
        if (componentBytes != null && componentBytes.length > 0) {
            if (requestInfo != null) {
                // On a hit only the lookup time is added to loadDataCost, and the callback runs on
                // the calling thread before loadData returns.
                requestInfo.loadDataCost += requestInfo.componentFindCost;
                LoadStepLogger.appendTimedLog(requestInfo, ", loadData:", requestInfo.loadDataCost);
            }
            InputStream is = ContentLengthInputStream.obtain(new ByteArrayInputStream(componentBytes), componentBytes.length);
            callback.onDataReady(is, null);
            return;
        }
        CdnOptions options = new CdnOptions();
        if (requestInfo != null) {
            options.timeoutMillis = requestInfo.loadId;
            options.tag = requestInfo;
            // retryEnabled sets one retry; otherwise CdnOptions keeps its own default.
            if (requestInfo.retryEnabled) {
                options.retryCount = 1;
            }
            if (requestInfo.headers != null && requestInfo.headers.size() > 0) {
                options.addExtraHeaders(requestInfo.headers);
            }
        }
        ParallelRequestConfig config = ConfigurationManager.getInstance().getParallelRequestConfig();
        // This path always forces HTTPS and always uses a parallel task, unlike loadDataSync,
        // where the config's enable value decides both.
        options.forceHttps = true;
        options.useBackupHost = true;
        // Each config value overrides the CdnOptions default only when positive; cdnType is copied
        // whatever its value.
        if (config.getAsyncTimeoutValue() > 0) {
            options.maxRetryCount = config.getAsyncTimeoutValue();
        }
        if (config.getParallelRequestCount() > 0) {
            options.maxDownloadTimes = config.getParallelRequestCount();
        }
        options.cdnType = config.getRequestTimeout();
        if (requestInfo != null) {
            requestInfo.networkRequested = true;
            requestInfo.forceHttps = options.forceHttps;
        }

        // report(this) registers this object as the DataCallback, so the outcome arrives later in
        // onResult.
        fetchTask = fetchConfig.createParallelTask(url, options);
        fetchTask.report(this);
    }

    public final void preprocessUrl() {
        // Only with the startup flag on: the startup state is refreshed and, while it is not
        // ready, a pdic URL is rewritten to webp, and the change stays in url for later calls.
        if (ImageFlowControl.getInstance().isFixStartupAnr()) {
            StartupState.refresh();
            if (!StartupState.isReady()) {
                url = rewriteUrl(url);
            }
        }
    }

    @Override
    public void onResult(byte[] result, Exception exception) {
        // Relies on the fields left by loadData. Elapsed time starts before the component lookup,
        // so on a miss it covers that search as well as the download.
        LoadResultMapper.fillLoadInfo(fetchTask.getStats(), requestInfo);
        if (requestInfo != null) {
            long downLoadSpend = TimeUtils.elapsedSince(startTime);
            requestInfo.loadDataCost += downLoadSpend;
            LoadStepLogger.appendTimedLog(requestInfo, ", loadData:", requestInfo.loadDataCost);
        }
        // A null or empty result is reported as a failure carrying the task's exception, which may
        // itself be null.
        if (result != null && result.length != 0) {
            InputStream is = ContentLengthInputStream.obtain(new ByteArrayInputStream(result), result.length);
            callback.onDataReady(is, null);
        } else {
            callback.onDataReady(null, exception);
        }
    }

    @Override
    public InputStream loadDataSync(Priority priority, ImageInfo2 requestInfo) throws Exception {
        // Same flow as loadData but blocking; callback and startTime are left untouched, and
        // timing uses the local start.
        preprocessUrl();

        long start = TimeUtils.now();
        byte[] componentBytes = ComponentParser.getInstance().loadComponentBytes(requestInfo, start);
        if (componentBytes != null && componentBytes.length > 0) {
            if (requestInfo != null) {
                requestInfo.loadDataCost += requestInfo.componentFindCost;
                LoadStepLogger.appendTimedLog(requestInfo, ", loadData:", requestInfo.loadDataCost);
            }
            return ContentLengthInputStream.obtain(new ByteArrayInputStream(componentBytes), componentBytes.length);
        }
        byte[] cdnBytes = null;
        CdnOptions options = new CdnOptions();
        if (requestInfo != null) {
            options.timeoutMillis = requestInfo.loadId;
            options.tag = requestInfo;
            if (requestInfo.retryEnabled) {
                options.retryCount = 1;
            }
            if (requestInfo.headers != null && requestInfo.headers.size() > 0) {
                options.addExtraHeaders(requestInfo.headers);
            }
        }
        ParallelRequestConfig config = ConfigurationManager.getInstance().getParallelRequestConfig();
        // forceHttps is on only when the config's enable value is 1, which then selects an async
        // task; otherwise a sequential one is used.
        options.forceHttps = config.getEnable() == 1;
        options.useBackupHost = true;
        if (config.getAsyncTimeoutValue() > 0) {
            options.maxRetryCount = config.getAsyncTimeoutValue();
        }
        if (config.getParallelRequestCount() > 0) {
            options.maxDownloadTimes = config.getParallelRequestCount();
        }
        options.cdnType = config.getRequestTimeout();
        if (requestInfo != null) {
            requestInfo.networkRequested = true;
            requestInfo.forceHttps = options.forceHttps;
        }
        if (options.forceHttps) {
            fetchTask = fetchConfig.createAsyncTask(url, options);
        } else {
            fetchTask = fetchConfig.createSequentialTask(url, options);
        }
        // The finally block records task stats and elapsed time even when fetchBytes throws; the
        // exception still reaches the caller.
        try {
            cdnBytes = fetchTask.fetchBytes();
        } finally {
            LoadResultMapper.fillLoadInfo(fetchTask.getStats(), requestInfo);
            if (requestInfo != null) {
                long downLoadSpend = TimeUtils.elapsedSince(start);
                requestInfo.loadDataCost += downLoadSpend;
                LoadStepLogger.appendTimedLog(requestInfo, ", loadData:", requestInfo.loadDataCost);
            }
        }
        return ContentLengthInputStream.obtain(new ByteArrayInputStream(cdnBytes), cdnBytes.length);
    }

    @Override
    public InputStream reloadDataSync(Priority priority, ImageInfo2 requestInfo, String oldUrl) throws Exception {
        // Same URL rewrite as reloadData, but an empty oldUrl returns null instead of invoking a
        // callback.
        cleanup();
        if (TextUtils.isEmpty(oldUrl)) {
            Logger.w("Image.StreamFetcher", "reloadData oldUrl empty, url:%s", requestInfo != null ? requestInfo.url : "empty");
            return null;
        }
        long loadId = requestInfo != null ? requestInfo.loadId : -1;
        String newRequestUrl = rewriteUrl(oldUrl);
        if (oldUrl.equals(newRequestUrl)) {
            if (newRequestUrl.contains("?imageMogr2")) {
                newRequestUrl = newRequestUrl.substring(0, newRequestUrl.indexOf("?imageMogr2"));
            }
        }
        Logger.i("Image.StreamFetcher", "reloadData for pdic error, loadId:" + loadId +
                ", oldUrl:" + oldUrl + ", newRequestUrl:" + newRequestUrl);
        url = newRequestUrl;
        return loadDataSync(priority, requestInfo);
    }

    /**
     * String.replace changes every occurrence: a/format/pdic/decver/4/x becomes a/format/webp/x,
     * and a URL without the marker comes back unchanged.
     */
    public final String rewriteUrl(String url) {
        if (url.contains("/format/pdic/decver/4")) {
            return url.replace("/format/pdic/decver/4", "/format/webp");
        }
        return url;
    }
}
