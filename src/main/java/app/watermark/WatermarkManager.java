/*
 * Draws remote watermark images onto cover bitmaps. parseWatermarkRequest pulls the watermark url
 * and its gravity out of an image's watermark spec. drawWatermark takes the bitmap from
 * memoryCache or waits on a decode task, which tries the disk cache and then a CDN fetch. Tasks
 * are deduplicated per url in pendingTasks, and scaled copies are kept in cachedEntries.
 * activeDecodeCount counts failed draws reported from outside and stops new requests from being
 * parsed once it reaches MAX_ACTIVE_COUNT.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.AppContext;
import app.cdn2.CdnOptions;
import cdn.CdnConfig;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import util.HashUtils;
import util.TimeUtils;
import glide.component.ComponentFetcherFactory;
import glide.component.ComponentResourceChecker;
import image.business.BusinessFacade;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.disklrucache.DiskLruCache;
import app.imageinfo.ImageInfo2;

public class WatermarkManager {
    public static WatermarkManager instance;

    public WatermarkManager() {

    }

    /**
     * Returns the holder's single instance, so every caller shares the same caches and task map.
     */
    public static WatermarkManager getInstance() {
        if(instance==null){
            instance = InstanceHolder2.INSTANCE;
        }

        return instance;
    }

    /**
     * Maps a watermark url to its decoded, full-size bitmap; it is filled both by disk-cache hits
     * and by CDN downloads.
     */
    public final Map<String, Bitmap> memoryCache = new ConcurrentHashMap<>();

    /**
     * Scaled copies made by drawWatermark, looked up by url plus target size so one watermark can
     * be kept at several widths.
     */
    public final List<CachedWatermark> cachedEntries = new CopyOnWriteArrayList<>();

    public final void addCachedEntry(String url,int width, int height, Bitmap bitmap){
        CachedWatermark cachedEntry = new CachedWatermark();
        cachedEntry.width = width;
        cachedEntry.height = height;
        cachedEntry.url = url;
        cachedEntry.bitmap = bitmap;
        cachedEntries.add(cachedEntry);
    }

    /**
     * Linear scan that returns the first entry matching all three values; a url that was never
     * added gives null.
     */
    public final CachedWatermark findCachedEntry(String url,int width, int height){
        for(CachedWatermark watermark:cachedEntries){
            if(width == watermark.width && height == watermark.height && watermark.url.equals(url)){
                return watermark;
            }
        }
        return null;
    }

    /**
     * Maps a watermark url to its in-flight decode task; the task removes itself when it finishes,
     * so a later miss starts a new download.
     */
    public final Map<String, WatermarkDecodeTask> pendingTasks = new ConcurrentHashMap<>();

    /**
     * 连续绘制失败次数，达到上限后不再解析水印，绘制成功后清零
     */
    public final AtomicInteger activeDecodeCount = new AtomicInteger(0);
    /**
     * Once activeDecodeCount reaches this value, parseWatermarkRequest returns null until
     * resetActiveCount runs after a successful draw.
     */
    private static final int MAX_ACTIVE_COUNT = 5;

    public CdnConfig requestClient;
    /**
     * Built on first use and then reused for every CDN fetch.
     */
    public CdnConfig getRequestClient() {
        if (this.requestClient == null) {
            this.requestClient = new CdnConfig.Builder()
                    .setContext(AppContext.getContext())
                    .setBusinessType("image")
                    .setErrorHandler(new ComponentResourceChecker())
                    .setAppKey(BusinessFacade.getSdkVersion())
                    .setRequestBuilder(new ComponentFetcherFactory())
                    .setDebug(ImageFlowControl.getInstance().isPdicDecodeMonitorEnabled())
                    .build();
        }

        return this.requestClient;
    }

    @Nullable
    public DiskLruCache diskCache;

    /**
     * The key is a hash of the url bytes, matching putToDiskCache; any failure, including a cache
     * that cannot be opened, yields null.
     */
    @Nullable
    public final File getFromDiskCache(@NonNull Context context, long readTimeout, @NonNull String url) {
        try {
            String cacheKey = HashUtils.hash(url.getBytes());
            DiskLruCache cache = getDiskCache(context);
            if (cache == null) {
                return null;
            }
            DiskLruCache.Snapshot snapshot = cache.get(cacheKey, readTimeout, null);
            return snapshot == null ? null : snapshot.getFile();
        } catch (Exception e) {
            Logger.w(TAG, "getFromDiskCache failed, %s", formatLogInfo(readTimeout, url));
            return null;
        }
    }

    /**
     * For example, formatLogInfo(7, url) gives "loadId:7, watermarkUrl:" followed by the url.
     */
    public final String formatLogInfo(long loadId, String watermarkUrl) {
        return String.format("loadId:%d, watermarkUrl:%s", loadId, watermarkUrl);
    }

    /**
     * Synchronized so only one DiskLruCache is opened; a missing cache directory, or one that
     * cannot be created, returns null and is retried on the next call.
     */
    public final synchronized DiskLruCache getDiskCache(@NonNull Context context) throws IOException {
        if (diskCache == null) {
            final File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                return null;
            }
            File file = new File(cacheDir, "watermark_image_disk_cache");
            boolean result = false;
            // mkdirs returns false when the folder already exists, so failure is reported only if
            // it still does not exist as a directory.
            if (!(result = file.mkdirs()) && (!file.exists() || !file.isDirectory())) {
                Logger.w(TAG, "cacheDir.mkdirs() failed");
                return null;
            }
            // Caps the cache at 5 * 1024 * 1024 = 5242880 bytes.
            diskCache = DiskLruCache.open(file, 1024 * 1024 * 5);
        }
        return diskCache;
    }

    /**
     * Stores the raw downloaded bytes rather than the decoded bitmap, so a disk hit must be
     * decoded again; all errors are logged and swallowed.
     */
    public final void putToDiskCache(@NonNull Context context, long loadId, @NonNull String url, byte[] bytes) {
        try {
            String cacheKey = HashUtils.hash(url.getBytes());
            DiskLruCache cache = getDiskCache(context);
            if (cache == null) {
                return;
            }
            DiskLruCache.Editor editor = cache.edit(cacheKey, loadId, null);
            if (editor != null) {
                try {
                    boolean writeResult = writeBytesToFile(editor.getFile(), bytes);
                    if (writeResult) {
                        // commit runs only after every byte was written. abort in the finally block
                        // runs in every case and drops only an uncommitted edit.
                        editor.commit(loadId, null);
                    } else {
                        Logger.w(TAG, "putToDiskCache failed, writeResult false, %s", formatLogInfo(loadId, url));
                    }
                } finally {
                    editor.abort(loadId, null);
                }
            } else {
                Logger.w(TAG, "putToDiskCache failed, editor = null, %s", formatLogInfo(loadId, url));
            }
        } catch (Exception e) {
            Logger.w(TAG, "putToDiskCache failed, %s", formatLogInfo(loadId, url));
        }
    }

    private static final String TAG  = "Image.WatermarkManager";

    /**
     * Returns true when the bitmap is already in memoryCache or was decoded from disk and placed
     * there; callers then read it from memoryCache. A cached file that fails to decode returns
     * false, so the caller downloads it again.
     */
    @WorkerThread
    public boolean loadFromDiskCache(@NonNull Context context, @NonNull WatermarkRequest request) {
        String watermarkUrl = request.wmUrl;
        long readTimeout = request.loadId;
        Bitmap bitmap = memoryCache.get(watermarkUrl);
        if (bitmap != null) {
            return true;
        }
        File cacheFile = getFromDiskCache(context, readTimeout, watermarkUrl);
        if (cacheFile != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap1 = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
            if (bitmap1 != null) {
                memoryCache.put(watermarkUrl, bitmap1);
                Logger.i(TAG, "decode from cache success, %s", formatLogInfo(readTimeout, watermarkUrl));
                return true;
            } else {
                Logger.w(TAG, "decode from cache failed, %s", formatLogInfo(readTimeout, watermarkUrl));
            }
        }

        return false;
    }

    /**
     * Overwrites the file; the stream is closed even when the write throws, and any IOException
     * gives false so the edit is not committed.
     */
    public final boolean writeBytesToFile(File requestFile, byte[] bytes) {
        try {
            OutputStream output = new BufferedOutputStream(new FileOutputStream(requestFile));
            try {
                output.write(bytes, 0, bytes.length);
            } finally {
                output.close();
            }
        } catch (IOException e) {
            Logger.w(TAG, "Failed to writeByteDataToFile e:" + e);
            return false;
        }

        return true;
    }

    /**
     * Returns null for specs without both markers, while the failure count is at its limit,
     * without a north or south gravity, or when the decoded text does not start with "http". For
     * example, "watermark/1/blogo/2/image/<enc>/gravity/south/.../_client/palm" gives url
     * decode(<enc>) and gravity "south".
     */
    @Nullable
    public WatermarkRequest parseWatermarkRequest(String watermarkInfo, ImageInfo2 imageInfo) {
        if (!watermarkInfo.contains("watermark/1/blogo/2/image/") || !watermarkInfo.contains("/_client/palm")) {
            return null;
        }
        if (activeDecodeCount.get() >= MAX_ACTIVE_COUNT) {
            return null;
        }
        WatermarkRequest info = new WatermarkRequest();
        if(imageInfo !=null)
        {
            // Without an ImageInfo2, loadId stays 0, which the decode task later passes on as its
            // CDN timeout.
            info.loadId = imageInfo.loadId;
        }
        info.imageInfo = imageInfo;
        info.base64Watermark = watermarkInfo;
        String trim = watermarkInfo.replace("watermark/1/blogo/2/image/", "");
        // The encoded url runs from the start up to the first "/"; an encoded value containing "/"
        // would be cut there.
        int index = trim.indexOf("/");
        if (index != -1) {
            String left = trim.substring(0, index);
            // The gravity match searches the whole remainder, including the encoded part, and
            // south is checked first.
            if (trim.contains("gravity/south")) {
                info.gravity = "south";
            } else if (trim.contains("gravity/north")){
                info.gravity = "north";
            } else {
                return null;
            }

            byte[] decode = HashUtils.decode(left);
            // Decoded data of one byte or less is rejected before it is read as a url.
            if (decode != null && decode.length > 1) {
                String url = new String(decode);
                if (url.startsWith("http")) {
                    info.wmUrl = url;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

        return info;
    }

    /**
     * Called after a failed draw, which brings parsing nearer to the MAX_ACTIVE_COUNT cutoff.
     */
    public void onDecodeStarted() {
        activeDecodeCount.incrementAndGet();

    }

    public boolean isInMemoryCache(String url) {
        return memoryCache.get(url) != null;
    }

    /**
     * Synchronized so two callers asking for the same url share one task; only the first caller
     * posts it to the Image thread pool.
     */
    public synchronized WatermarkDecodeTask startDecodeTask(WatermarkRequest request) {
        WatermarkDecodeTask task = pendingTasks.get(request.wmUrl);
        if (task == null) {
            task = new WatermarkDecodeTask(request);
            pendingTasks.put(request.wmUrl, task);
            ThreadPoolProxy.getInstance().post(ThreadBiz.Image, "WatermarkManager#decode", task);
        }
        return task;
    }

    /**
     * Draws into videoCover itself and returns it, so the cover must be a mutable bitmap. A cache
     * miss blocks for up to 3 seconds on the decode task, and a timeout or task failure is thrown
     * to the caller. A null watermark becomes an IllegalStateException.
     */
    public Bitmap drawWatermark(@NonNull Bitmap videoCover, @NonNull WatermarkRequest request) throws Exception {

        final String url = request.wmUrl;
        Bitmap watermarkBitmap = null;
        if (isInMemoryCache(url)) {
            watermarkBitmap = memoryCache.get(url);
        } else {
            // 同步调用
            watermarkBitmap = startDecodeTask(request).get(3, TimeUnit.SECONDS);
        }
        if (watermarkBitmap == null) {
            throw new IllegalStateException("watermarkBitmap is null");
        }

        int cbWidth = videoCover.getWidth();
        int cbHeight = videoCover.getHeight();
        int wmWidth = watermarkBitmap.getWidth();
        int wmHeight = watermarkBitmap.getHeight();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(videoCover);
        // When widths match, the watermark is drawn unscaled at the bottom edge for "south" and at
        // the top for any other gravity.
        if (cbWidth == wmWidth) {
            if ("south".equals(request.gravity)) {
                canvas.drawBitmap(watermarkBitmap, 0, cbHeight - wmHeight, paint);
            } else {
                canvas.drawBitmap(watermarkBitmap, 0, 0, paint);
            }
        } else {
            int targetWatermarkWidth;
            int targetWatermarkHeight;
            // Scales by width only, keeping the aspect ratio; for example, a 720-wide cover and a
            // 360x40 watermark give a ratio of 2.0 and a 720x80 copy, drawn at y = cbHeight - 80
            // for "south".
            float ratio = (cbWidth * 1f / wmWidth);
            targetWatermarkWidth = (int) (wmWidth * ratio);
            targetWatermarkHeight = (int) (wmHeight * ratio);

            // Reuses a scaled copy for the same url and size instead of redrawing it on every
            // transform.
            CachedWatermark cached = findCachedEntry(url,targetWatermarkWidth, targetWatermarkHeight);
            Bitmap mapped = null;
            if(cached != null){
                mapped = cached.bitmap;
            }else{
                mapped = Bitmap.createBitmap(targetWatermarkWidth, targetWatermarkHeight, Bitmap.Config.ARGB_8888);
                Canvas scaleCanvas = new Canvas(mapped);
                Matrix matrix = new Matrix();
                matrix.setScale(ratio, ratio);
                scaleCanvas.drawBitmap(watermarkBitmap, matrix, paint);
                addCachedEntry(url,targetWatermarkWidth, targetWatermarkHeight, mapped);
            }


            if ("south".equals(request.gravity)) {
                canvas.drawBitmap(mapped, 0, cbHeight - targetWatermarkHeight, paint);
            } else {
                canvas.drawBitmap(mapped, 0, 0, paint);
            }
        }
        return videoCover;
    }

    /**
     * Future whose result is the decoded watermark bitmap, or null when nothing could be fetched
     * or decoded; it runs on the thread pool and callers wait on it through get.
     */
    public class WatermarkDecodeTask extends FutureTask<Bitmap> {

        public WatermarkDecodeTask(WatermarkRequest request) {
            super(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    long startTime = TimeUtils.now();
                    String watermarkUrl = request.wmUrl;
                    Bitmap bitmap = null;
                    try {
                        // 先尝试从内存或磁盘缓存读取
                        if (WatermarkManager.this.loadFromDiskCache(AppContext.getContext(), request)) {
                            // Both memory and disk hits are served from memoryCache, because
                            // loadFromDiskCache stores what it decodes there.
                            return WatermarkManager.this.memoryCache.get(watermarkUrl);
                        }
                        CdnOptions cdnOptions = new CdnOptions();
                        // request.loadId is passed as the CDN timeout value.
                        cdnOptions.timeoutMillis = request.loadId;
                        byte[] data = WatermarkManager.this.getRequestClient().createSequentialTask(watermarkUrl, cdnOptions).fetchBytes();
                        if (data != null && data.length > 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                            if(bitmap != null)
                            {
                                WatermarkManager.this.memoryCache.put(watermarkUrl, bitmap);
                            }
                            // The raw bytes are cached on disk even when decoding them failed, as
                            // long as the download was not empty.
                            WatermarkManager.this.putToDiskCache(AppContext.getContext(), request.loadId, watermarkUrl, data);
                        }
                        return bitmap;
                    } finally {
                        long costMillis = TimeUtils.elapsedMillis(startTime);
                        Logger.i(TAG, "watermarkDecodeTask finish, cost:%d, watermarkInfo:%s", costMillis, request);
                        // Removing the entry in finally lets a failed or empty result be retried
                        // by the next startDecodeTask call.
                        WatermarkManager.this.pendingTasks.remove(watermarkUrl);
                    }
                }
            });
        }
    }

    /**
     * The instance is created when this holder class is first loaded, that is, on the first
     * getInstance call.
     */
    public static class InstanceHolder2 {
        public static final WatermarkManager INSTANCE = new WatermarkManager();
    }

    /**
     * Called after a successful draw, which lets parseWatermarkRequest accept specs again.
     */
    public void resetActiveCount() {
        activeDecodeCount.set(0);
    }
}
