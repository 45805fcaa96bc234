/*
 * Wraps Glide image loading with CDN url rewriting, quality experiments, watermarks, pdic format
 * conversion and load monitoring. A caller gets a Builder from with() and sets options, which
 * mostly just record fields. It then calls into, preload, fetch or downloadOnly; each of these
 * runs process() once, which for http urls rewrites the model through modifyUrlQuery, and most
 * then pass it through tryToModifyUrlToPdic before the Glide request is built. Static helpers
 * build CDN query strings, answer memory and disk cache lookups keyed by url host plus path, and
 * keep preload bookkeeping in shared static maps. Each request listener is wrapped so
 * GlideLoadMonitor sees results before the caller's listener.
 */
package com.valdanor.pinduoduo.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.melvetor.android.common.build.BuildInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.FitXY;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.commonutil.Base64Utils;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.glide.config.ConfigHelper;
import com.valdanor.pinduoduo.glide.config.ConfigKeys;
import com.valdanor.pinduoduo.glide.config.ConfigurationManager;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;
import com.valdanor.pinduoduo.glide.config.model.CdnParams;
import com.valdanor.pinduoduo.glide.config.model.GlideOptimizeParams;
import com.valdanor.pinduoduo.glide.pdic.PdicDecoder;
import com.valdanor.pinduoduo.glide.util.ImageQualityUtil;
import com.valdanor.pinduoduo.glide.util.ImageSizeUtil;
import com.valdanor.pinduoduo.glide.util.ProcessJudge;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;
import com.valdanor.pinduoduo.mmkv.constants.MMKVModuleSource;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.AppContext;
import com.bumptech.glide.load.Key;
import app.cdn3.UrlUtil;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.imageload.ImageConfig;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import app.valvono.ValvoNo;
import app.memory.MemoryCacheInfo;
import app.res.AnimRes;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.request.target.ViewTarget;
import app.util.HashUtils;
import com.bumptech.glide.util.LruCache;
import app.util.StackTraceUtils;
import app.imageutil.TimeUtils;
import app.util2.EmptyChecks;
import app.watermark.WatermarkManager;
import app.watermark.WatermarkRequest;
import app.watermark.WatermarkTransformation;
import image.business.BusinessFacade;
import image.cache.CacheConfig;
import app.imageinfo.ImageInfo2;
import image.monitor.GlideLoadMonitor;
import image.monitor.LoadRecord;
import image.target.ImageTarget;
import idtransform.IdTransformation;
import diskcache.CacheConfigFactory;
import diskcache.DefaultCacheDir;
import mmkv.proxy.MmkvSharedPreferences;
import decoder.ImageDecoder;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlideUtils {
    /**
     * Cached answer of isWebpSupport; once true it short-circuits the probe for the rest of the
     * process, while false lets the probe run again on the next call.
     */
    public static boolean webpSupport = false;
    /**
     * Guards decoder setup in tryToModifyUrlToPdic so it is attempted at most once per process; on
     * the synchronous path it turns true after initPdicDecoder returns, on the posted path before
     * the task is queued.
     */
    public static boolean pdicDecoderInited = false;
    /**
     * Lazily filled by getScreenDensityDpi; 0 means not read yet, and a failed read leaves 0 so
     * the next call retries.
     */
    public static int screenDensityDpi = 0;
    /**
     * Positive results of checkTencentyunOsUrl, keyed by url hash or by host depending on the
     * flow-control flag; misses are not stored, so a non-matching url is checked against every
     * pattern again on each call.
     */
    public static final Map<String, Boolean> validCdnUrlCache = new HashMap();
    /**
     * Lazily filled by getScreenWidth in pixels; 0 means not read yet. Widths of 1080 or more
     * select the wide size and quality tables.
     */
    public static int screenWidth = 0;
    /**
     * Switches modifyUrlQuery to put thumbnail width ahead of scale percent, adds suffix text to
     * built urls, and makes ImageCDNParams use 144 for its narrowest width.
     */
    public static boolean suffixEnabled = false;
    /**
     * Source of Builder.loadId; getAndIncrement gives each builder a distinct id starting at 0,
     * even across threads.
     */
    public static final AtomicLong loadIdGenerator = new AtomicLong(0L);
    /**
     * Shared listener installed in every new Builder, so RequestListenerAdapter has a delegate
     * unless a caller replaces it.
     */
    public static final GlideUtils.Listener defaultListener = new DefaultListener();
    /**
     * Maps url host plus path to the transfer url preloaded for it; preloadImageIntoMemoryCache
     * empties it whenever it reaches 20 entries rather than evicting single keys.
     */
    public static final HashMap<String, String> preloadHeaders = new HashMap(8);
    /**
     * Maps url host plus path to the md5 signature of bytes preloaded from a worker thread;
     * concurrent so isInMemoryCache can read it on the UI thread. It is emptied once it holds more
     * than 20 entries.
     */
    public static final Map<String, String> preloadedUrls = new ConcurrentHashMap();
    /**
     * Keeps the raw bytes of recent byte preloads under the same key; Glide's LruCache counts each
     * entry as size 1 by default, so at most 4 byte arrays are held.
     */
    public static final LruCache<String, byte[]> preloadBytesCache = new LruCache<>(4);
    /**
     * When true, dynamic images other than gifs still go on to get CDN parameters in
     * modifyUrlQuery.
     */
    public static boolean forceCdnParams = false;
    /**
     * The pdic decoder once it has loaded; null while it is absent.
     */
    private static ImageDecoder pdicDecoder;

    static {
        // Runs once when GlideUtils initializes; the Builder constructors read
        // GlideUtils.defaultListener, so creating a Builder also triggers this setup before any
        // request is built.
        GlideInitializer.initGlide();
    }

    /**
     * The served Glide keeps no index from a url to its cached source file, so no cached file is
     * found and the image is fetched again.
     */
    private static String sourceCacheFilePath(String url) {
        return null;
    }

    /**
     * Each call returns a fresh, mutable Builder; a builder keeps its processed state, so it
     * serves one load.
     */
    public static GlideUtils.Builder<Object> with(Context context) {
        return new GlideUtils.Builder(context);
    }

    /**
     * Fragment variant; the builder falls back to the application context when the fragment has
     * none.
     */
    public static GlideUtils.Builder<Object> with(Fragment fragment) {
        return new GlideUtils.Builder(fragment);
    }

    /**
     * Turns the builder's watermark string into a client-side WatermarkTransformation. It returns
     * true only when WatermarkManager parses a request; the watermark image decode is started
     * unless it is already in memory, and the new transformation is placed first in the array so
     * it is applied before the existing ones. Any exception is logged and reported as false, which
     * makes modifyUrlQuery send the watermark to the CDN instead.
     */
    private static boolean checkEnableLocalWatermark(GlideUtils.Builder builder) {
        try {
            WatermarkRequest request = WatermarkManager.getInstance().parseWatermarkRequest(builder.watermark, builder.requestInfo);
            if(request != null) {
                if(!WatermarkManager.getInstance().isInMemoryCache(request.wmUrl)) {
                    WatermarkManager.getInstance().startDecodeTask(request);
                }

                WatermarkTransformation mTransformation = new WatermarkTransformation(builder.context, request);
                // Example: two existing transformations give an array of 3, with the watermark at
                // index 0 and the old ones at 1 and 2.
                int mCount = builder.transformations == null?0:builder.transformations.length;
                Transformation[] transformations = new Transformation[mCount + 1];
                transformations[0] = mTransformation;
                if(mCount > 0) {
                    System.arraycopy(builder.transformations, 0, transformations, 1, builder.transformations.length);
                }

                builder.transformations = transformations;
                if(builder.requestInfo != null) {
                    // Recorded so load reports show the watermark was drawn on the device.
                    builder.requestInfo.localWatermark = true;
                }

                return true;
            }
        } catch (Exception e) {
            Logger.e("Image.GlideUtils", "getWatermarkInfo throw:" + e);
        }

        return false;
    }

    /**
     * Any '?' counts as existing CDN parameters, whatever follows it.
     */
    private static boolean checkHasCDNParams(@NonNull String cdnUrl) {
        return cdnUrl.contains("?");
    }

    /**
     * Tests the url text by substring for dynamic-image markers, '.gif' among them; the image
     * bytes are not inspected.
     */
    private static boolean checkIsDynamicImage(@NonNull String cdnUrl) {
        return cdnUrl.contains(".gif") || cdnUrl.contains("");
    }

    /**
     * Decides whether a url belongs to a configured CDN that takes imageMogr2 parameters. Only
     * non-empty urls starting with http qualify. The key is either a hash of the whole url or its
     * host, chosen by the flow-control flag, and a pattern from the JSON list under the CDN config
     * key must match the entire key (Matcher.matches), not just part of it. Patterns are compiled
     * again on every uncached call.
     */
    public static boolean checkTencentyunOsUrl(String cdnUrl) {
        if(!TextUtils.isEmpty(cdnUrl) && cdnUrl.startsWith("http")) {
            String key;
            if(ImageFlowControl.getInstance().isFixStartupAnr()) {
                key = HashUtils.hash(cdnUrl);
            } else {
                key = UrlUtil.getHost(cdnUrl);
            }

            if(Boolean.TRUE.equals(validCdnUrlCache.get(key))) {
                return true;
            } else {
                boolean match = false;
                List tempCdn = JsonUtils2.parseList(ConfigHelper.getString(ConfigKeys.getCdnKey(), ""), String.class);
                Iterator iterator = tempCdn.iterator();

                while(iterator.hasNext()) {
                    String pattern = (String)iterator.next();
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(key);
                    if(m.matches()) {
                        match = true;
                        break;
                    }
                }

                // Only a match is cached; the Boolean.TRUE check above depends on that.
                if(match) {
                    validCdnUrlCache.put(key, Boolean.valueOf(true));
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Glide requires clearDiskCache off the main thread, so on the main looper the work is posted
     * to the image thread pool and this returns at once; on any other thread it runs in place and
     * blocks until the cache is cleared. Exceptions raised while posting, or while clearing in
     * place, are logged rather than thrown.
     */
    public static void clearDiskCache(final Context context, @NonNull final CacheConfig cacheConfig, final boolean clearResources) {
        try {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    long t = TimeUtils.now();
                    Glide.get(context).clearDiskCache();
                    Logger.w("Image.GlideUtils", "clearDiskCache, cost:" + TimeUtils.elapsedSince(t));
                }
            };
            if(Looper.myLooper() == Looper.getMainLooper()) {
                ThreadPoolProxy.getInstance().post(ThreadBiz.Image, "", task);
            } else {
                task.run();
            }
        } catch (Exception e) {
            Logger.w("Image.GlideUtils", "clearDiskCache, e:" + e);
        }

    }

    /**
     * The isSetup check keeps this from initializing Glide just to clear an empty cache.
     */
    @UiThread
    public static void clearMemory(Context context) {
        if(Glide.isSetup()) {
            Logger.w("Image.GlideUtils", "clearMemory");
            Glide.get(context).clearMemory();
        }

    }

    /**
     * Clears memory as clearMemory does unless the page-close flag in ImageFlowControl is on, in
     * which case it does nothing.
     */
    @UiThread
    public static void clearMemoryGray(Context context) {
        if(ImageFlowControl.getInstance().isPageCloseClearMemory()) {
            return;
        }
        clearMemory(context);
    }

    /**
     * Appends a quality 60 crop to a url of a matching CDN host. Empty urls, dynamic images, other
     * hosts and non-positive sizes come back unchanged, the last with a warning.
     */
    public static String getCropUrlForMicroMessenger(String cdnUrl, int cropWidth, int cropHeight) {
        if(TextUtils.isEmpty(cdnUrl)) {
            return cdnUrl;
        } else if(cropWidth > 0 && cropHeight > 0) {
            if(checkIsDynamicImage(cdnUrl)) {
                return cdnUrl;
            } else if(checkTencentyunOsUrl(cdnUrl)) {
                StringBuilder sb = new StringBuilder(cdnUrl);
                // A url that already has imageMogr2 gets the crop added to its existing chain,
                // unless it already carries /crop/, so two crops are never stacked; otherwise a
                // new ?imageMogr2 query is started.
                if(cdnUrl.contains("imageMogr2")) {
                    if(!cdnUrl.contains("/crop/")) {
                        sb.append("/quality/").append(60).append("/crop/").append(cropWidth).append("").append(cropHeight);
                    }
                } else {
                    sb.append("?").append("imageMogr2").append("/quality/").append(60).append("/crop/").append(cropWidth).append("").append(cropHeight);
                }

                return sb.toString();
            } else {
                return cdnUrl;
            }
        } else {
            Logger.w("Image.GlideUtils", "getCropUrlForMicroMessenger cropWidth:" + cropWidth + ", cropHeight:" + cropHeight + " invalid, url:" + cdnUrl);
            return cdnUrl;
        }
    }

    /**
     * Falls back to the caller's quality if the experiment lookup throws, so a config failure
     * leaves the quality as requested.
     */
    private static int getCustomizeExpQuality(int originQuality, String pageSn) {
        try {
            return ConfigurationManager.getInstance().getExpQuality(originQuality, pageSn);
        } catch (Exception e) {
            Logger.e("Image.GlideUtils", "QualityExperiment occur e: " + e);
            return originQuality;
        }
    }

    /**
     * Same fallback for presets: on any exception the preset's own quality is used.
     */
    private static int getExpQuality(ImageCDNParams imageCDNParams, String pageSn) {
        try {
            return ConfigurationManager.getInstance().getQualityForParams(imageCDNParams, pageSn);
        } catch (Exception e) {
            Logger.e("Image.GlideUtils", "QualityExperiment occur e: " + e);
            return imageCDNParams.getQuality();
        }
    }

    /**
     * Rewrites only the number after /quality/ in a url that already has CDN params, using the
     * quality experiment for the page. Nothing changes without a page serial, without a /quality/
     * segment, or when the experiment returns the same value. Example:
     * .../quality/70/thumbnail/... with an experiment value of 60 becomes
     * .../quality/60/thumbnail/..., and requestInfo records 70 as origin and 60 as target.
     */
    private static String getExpQualityUrl(String cdnUrl, GlideUtils.Builder builder) {
        int originExp = 0;

        try {
            if(TextUtils.isEmpty(builder.pageSn)) {
                return cdnUrl;
            }

            if(cdnUrl.contains("/quality/")) {
                // 9 is the length of '/quality/', so start points at the first digit; 47 is the
                // character code of '/', which ends the number unless quality is the last segment.
                int start = cdnUrl.indexOf("/quality/") + 9;
                int end = cdnUrl.indexOf(47, start);
                if(end == -1) {
                    originExp = NumberUtil2.parseIntSafe(cdnUrl.substring(start), 0);
                } else {
                    originExp = NumberUtil2.parseIntSafe(cdnUrl.substring(start, end), 0);
                }

                // A non-numeric or empty number parses to 0 here and leaves the url untouched.
                if(originExp > 0) {
                    int targetQuality = ConfigurationManager.getInstance().getExpQuality(originExp, builder.pageSn);
                    if(originExp == targetQuality) {
                        return cdnUrl;
                    }

                    if(builder.requestInfo != null) {
                        builder.requestInfo.originQuality = originExp;
                        builder.requestInfo.targetQuality = targetQuality;
                    }

                    // String.replace swaps every occurrence of the old segment, not only the
                    // first.
                    cdnUrl = cdnUrl.replace("/quality/" + originExp, "/quality/" + targetQuality);
                }
            }

            return cdnUrl;
        } catch (Exception e) {
            Logger.e("Image.GlideUtils", "getExpQualityUrl occur e: " + e);
            return cdnUrl;
        }
    }

    /**
     * Like getCropUrlForMicroMessenger but forces a thumbnail of the given size at quality 60,
     * ending with '!'; when a new query is started it also asks for webp. An existing imageMogr2
     * chain that already has /thumbnail/ is returned unchanged.
     */
    public static String getForceSizeUrl(String cdnUrl, int forceWidth, int forceHeight) {
        if(TextUtils.isEmpty(cdnUrl)) {
            return cdnUrl;
        } else if(forceWidth > 0 && forceHeight > 0) {
            if(checkIsDynamicImage(cdnUrl)) {
                return cdnUrl;
            } else if(checkTencentyunOsUrl(cdnUrl)) {
                StringBuilder sb = new StringBuilder(cdnUrl);
                if(cdnUrl.contains("imageMogr2")) {
                    if(!cdnUrl.contains("/thumbnail/")) {
                        sb.append("/quality/").append(60).append("/thumbnail/").append(forceWidth).append("").append(forceHeight).append("!");
                    }
                } else {
                    sb.append("?").append("imageMogr2").append("/format/webp").append("/quality/").append(60).append("/thumbnail/").append(forceWidth).append("").append(forceHeight).append("!");
                }

                return sb.toString();
            } else {
                return cdnUrl;
            }
        } else {
            Logger.w("Image.GlideUtils", "getForceSizeUrl forceWidth:" + forceWidth + ", forceHeight:" + forceHeight + " invalid, url:" + cdnUrl);
            return cdnUrl;
        }
    }

    /**
     * Deprecated overload; needSize is ignored and the work goes to the two-argument form.
     */
    @Deprecated
    @UiThread
    public static List<MemoryCacheInfo> getMemoryCacheInfoList(Context context, String url, int needSize) {
        return getMemoryCacheInfoList(context, url);
    }

    /**
     * Returns the page's extra headers from BusinessFacade, or a new empty map on a null context
     * or any exception, so builderInit gets a map in those cases.
     */
    private static Map<String, String> getPageInfo(Context context) {
        if(context != null) {
            try {
                return BusinessFacade.getExtraHeaders(context);
            } catch (Exception e) {
                Logger.e("Image.GlideUtils", "getPageSn occur e: " + e);
            }
        }

        return new HashMap();
    }

    /**
     * Looks for a cached source file for a url. A url with a query is looked up by its query-free
     * prefix rebuilt with likely CDN params: first the default webp thumbnail at quality 50 (375
     * on screens at least 1080 px wide, else 240), then each configured CdnParams entry in list
     * order, stopping at the first hit; with no CdnParams configured a single quality 70, 500 px
     * wide variant is tried. A url without a query is looked up as it is. A null context or url
     * gives null.
     */
    @WorkerThread
    public static String getResourceFromSourceCache(Context context, String url) {
        if(context != null && url != null) {
            if(BuildInfo.isDebuggable) {
                HashUtils.init();
            }

            int qMarkIndex = url.indexOf("?");
            if(qMarkIndex != -1) {
                // Lookups ignore the caller's own query, so a.jpg?x=1 and a.jpg?y=2 map to the
                // same candidate urls.
                String cacheKey = url.substring(0, qMarkIndex);
                String diskCacheUrl = cacheKey + "?imageMogr2/format/webp/quality/50/thumbnail/" + (getScreenWidth() >= 1080 ? 375 : 240) + "";
                if(suffixEnabled) {
                    diskCacheUrl = diskCacheUrl + "";
                }

                String diskCachePath = sourceCacheFilePath(diskCacheUrl);
                if(diskCachePath == null) {
                    List<CdnParams> cdnParamsList = GlideOptimizeParams.getInstance().getCdnParamsList();
                    if(!EmptyChecks.isCollectionEmpty(cdnParamsList)) {
                        for(CdnParams params : cdnParamsList) {
                            // Only entries with quality from 1 to 100 and a positive thumbnail are
                            // tried; others are skipped.
                            if(params != null && params.getQuality() > 0 && params.getQuality() <= 100 && params.getThumbnail() > 0) {
                                diskCacheUrl = cacheKey + "?imageMogr2/format/webp/quality/" + params.getQuality() + "/thumbnail/" + params.getThumbnail() + "";
                                if(suffixEnabled) {
                                    diskCacheUrl = diskCacheUrl + "";
                                }

                                diskCachePath = sourceCacheFilePath(diskCacheUrl);
                                if(diskCachePath != null) {
                                    Logger.i("Image.GlideUtils", "getResourceFromSourceCache diskCachePath:" + diskCachePath + ", url:" + url + ", convertUrl:" + diskCacheUrl);
                                    return diskCachePath;
                                }
                            }
                        }
                    } else {
                        diskCacheUrl = cacheKey + "?imageMogr2/format/webp/quality/70/thumbnail/500x";
                        if(suffixEnabled) {
                            diskCacheUrl = diskCacheUrl + "";
                        }

                        diskCachePath = sourceCacheFilePath(diskCacheUrl);
                    }
                }

                if(diskCachePath != null) {
                    Logger.i("Image.GlideUtils", "getResourceFromSourceCache diskCachePath:" + diskCachePath + ", url:" + url + ", convertUrl:" + diskCacheUrl);
                }

                return diskCachePath;
            }

            String diskCachePath = sourceCacheFilePath(url);
            if(diskCachePath != null) {
                Logger.i("Image.GlideUtils", "getResourceFromSourceCache diskCachePath:" + diskCachePath + ", url:" + url);
            }

            return diskCachePath;
        } else {
            Logger.w("Image.GlideUtils", "getResourceFromSourceCache context or url null, url:" + url);
            return null;
        }
    }

    /**
     * Used by Builder.inDensity; the read is wrapped so a failure returns 0 instead of throwing.
     */
    private static int getScreenDensityDpi() {
        if(screenDensityDpi == 0) {
            try {
                screenDensityDpi = AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
                Logger.i("Image.GlideUtils", "getScreenDensityDpi:" + screenDensityDpi);
            } catch (Exception ignored) {
            }
        }

        return screenDensityDpi;
    }

    /**
     * The ImageCDNParams constructors call this, so the enum's widths depend on the screen width
     * at the moment the enum first initializes.
     */
    private static int getScreenWidth() {
        if(screenWidth == 0) {
            screenWidth = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
        }

        return screenWidth;
    }

    /**
     * Deprecated builder of a CDN url with an optional watermark stage. Urls that already have
     * params or look dynamic are returned unchanged, and unlike getWebpSupportUrl no CDN host
     * check is made. Without a watermark, webp is part of the first stage; with one, webp is moved
     * after the watermark as a second '|' stage. A positive width adds a thumbnail sized by
     * ImageSizeUtil.adjustWidth.
     */
    @Deprecated
    public static String getTencentYunWaterMarkUrl(String cdnUrl, int width, @IntRange(from = 1L,to = 100L) int quality, int maxWidth, String base64UrlWithMarkPrefix) {
        if(!TextUtils.isEmpty(cdnUrl) && !isNoNeedAddCDNParams(cdnUrl)) {
            boolean needWaterMark = !TextUtils.isEmpty(base64UrlWithMarkPrefix);
            StringBuilder sb = new StringBuilder(cdnUrl);
            sb.append("?").append("imageMogr2");
            if(!needWaterMark && isWebpSupport() && isNeedChangeToWebp(cdnUrl)) {
                sb.append("/format/webp");
            }

            sb.append("/quality/").append(ImageQualityUtil.adjustQuality(quality, true));
            if(width > 0) {
                sb.append("/thumbnail/").append(ImageSizeUtil.adjustWidth(width)).append("");
            }

            if(needWaterMark) {
                sb.append("|").append(base64UrlWithMarkPrefix);
                if(isWebpSupport() && isNeedChangeToWebp(cdnUrl)) {
                    sb.append("|").append("imageMogr2").append("/format/webp");
                }
            }

            cdnUrl = sb.toString();
        }

        return cdnUrl;
    }

    /**
     * Uses the FULL_SCREEN preset width: 800, or 720 on screens narrower than 1080 px.
     */
    public static String getWebpSupportUrl(String cdnUrl, @IntRange(from = 1L,to = 100L) int quality) {
        return getWebpSupportUrl(cdnUrl, "", ImageCDNParams.FULL_SCREEN.getWidth(), ImageQualityUtil.adjustQuality(quality, true));
    }

    public static String getWebpSupportUrl(String cdnUrl, int width, @IntRange(from = 1L,to = 100L) int quality) {
        return getWebpSupportUrl(cdnUrl, "", width, ImageQualityUtil.adjustQuality(quality, true));
    }

    /**
     * Appends imageMogr2 params only to a non-empty url of a matching CDN host that has no query
     * or dynamic marker. A url ending in '?' reuses that '?'. Width -1 means no thumbnail; any
     * other value, 0 included, is appended as it is.
     */
    @Deprecated
    public static String getWebpSupportUrl(String cdnUrl, String fixedCDN, int width, @IntRange(from = 1L,to = 100L) int quality) {
        if(!TextUtils.isEmpty(cdnUrl) && !isNoNeedAddCDNParams(cdnUrl) && checkTencentyunOsUrl(cdnUrl)) {
            StringBuilder sb = new StringBuilder(cdnUrl);
            if(!cdnUrl.endsWith("?")) {
                sb.append("?");
            }

            sb.append("imageMogr2");
            if(isWebpSupport() && isNeedChangeToWebp(cdnUrl)) {
                sb.append("/format/webp");
            }

            sb.append("/quality/").append(ImageQualityUtil.adjustQuality(quality, true));
            if(width != -1) {
                sb.append("/thumbnail/").append(width).append("");
            }

            if(suffixEnabled) {
                sb.append("");
            }

            cdnUrl = sb.toString();
        }

        return cdnUrl;
    }

    /**
     * Picks a CDN thumbnail width and quality from how much of the screen an image spans; screens
     * at least 1080 px wide use the wide tables of GlideOptimizeParams. The ratio is compared with
     * 1/3 + split1/6 and then 1/2 + split2/2: with both splits at 0 on a 1080 px screen, 300 px
     * (0.28) falls in small, 500 px (0.46) in medium and 800 px (0.74) in large. The builder's
     * default width -1 gives a negative ratio and so the small bucket.
     */
    public static int[] getWidthAndQuality(int widthPx) {
        int width;
        int quality;
        int sizeSmall;
        int sizeMedium;
        int sizeLarge;
        int qualitySmall;
        int mediumSizeQuality;
        int largeSizeQuality;
        int displayWidth = getScreenWidth();
        if(displayWidth >= 1080) {
            sizeSmall = GlideOptimizeParams.getInstance().getSizeSmallWide();
            sizeMedium = GlideOptimizeParams.getInstance().getSizeMediumWide();
            sizeLarge = GlideOptimizeParams.getInstance().getSizeLargeWide();
            qualitySmall = GlideOptimizeParams.getInstance().getSmallSizeQualityWide();
            mediumSizeQuality = GlideOptimizeParams.getInstance().getMediumSizeQualityWide();
            largeSizeQuality = GlideOptimizeParams.getInstance().getLargeSizeQualityWide();
        } else {
            sizeSmall = GlideOptimizeParams.getInstance().getSizeSmall();
            sizeMedium = GlideOptimizeParams.getInstance().getSizeMedium();
            sizeLarge = GlideOptimizeParams.getInstance().getSizeLarge();
            qualitySmall = GlideOptimizeParams.getInstance().getSmallSizeQuality();
            mediumSizeQuality = GlideOptimizeParams.getInstance().getMediumSizeQuality();
            largeSizeQuality = GlideOptimizeParams.getInstance().getLargeSizeQuality();
        }

        double scale = (float)widthPx / displayWidth;
        if(scale <= 0.33333334F + 0.16666666F * GlideOptimizeParams.getInstance().getSplit1()) {
            width = sizeSmall;
            quality = qualitySmall;
        } else if(scale <= 0.5F + 0.5F * GlideOptimizeParams.getInstance().getSplit2()) {
            width = sizeMedium;
            quality = mediumSizeQuality;
        } else {
            width = sizeLarge;
            quality = largeSizeQuality;
        }

        // A 240 px width gets quality 60, and any quality of 80 or more is capped at 70. The
        // result is {width, quality}.
        if(width == 240) {
            quality = 60;
        } else if(quality >= 80) {
            quality = 70;
        }

        return new int[]{width, quality};
    }

    /**
     * Keeps the decoder only if it reports initialized, so pdicDecoder stays null after a failed
     * attempt; the synchronous path in tryToModifyUrlToPdic reads that null to fall back to the
     * original url.
     */
    private static void initPdicDecoder(Context context) {
        long t = TimeUtils.now();
        ImageDecoder decoder = new PdicDecoder();
        decoder.init(context);
        pdicDecoder = decoder.isInitialized()?decoder:null;
        if(decoder.isInitialized()) {
            Logger.i("Image.GlideUtils", "init pdic decoder success, cost:" + TimeUtils.elapsedSince(t));
        } else {
            Logger.i("Image.GlideUtils", "init pdic decoder failed, cost:" + TimeUtils.elapsedSince(t));
        }

    }

    /**
     * True when a source cache file is found for the url or BusinessFacade enables its host plus
     * path as a component package; null inputs log and give false.
     */
    @WorkerThread
    public static boolean isExistsLocalImageCache(Context context, String url) {
        boolean ret = false;
        if(context != null && url != null) {
            ret = sourceCacheFilePath(url) != null || isFromComponentPackage(url);
        } else {
            Logger.w("Image.GlideUtils", "isExistsLocalImageCache don\'t match compulsive condition, url:" + url);
        }

        return ret;
    }

    /**
     * Same result as the overload without a CacheConfig.
     */
    @WorkerThread
    public static boolean isExistsLocalImageCache(Context context, String url, @NonNull CacheConfig cacheConfig) {
        if(context != null && url != null) {
            return sourceCacheFilePath(url) != null || isFromComponentPackage(url);
        }

        Logger.w("Image.GlideUtils", "isExistsLocalImageCache with CacheConfig don\'t match compulsive condition, url:" + url);
        return false;
    }

    /**
     * java.net.URI rejects malformed urls with an exception, which is logged; that case, a missing
     * host or an empty path all give false. Otherwise the host joined directly to the path is the
     * key handed to BusinessFacade.isEnabled.
     */
    private static boolean isFromComponentPackage(@NonNull String url) {
        URI uri = null;

        try {
            uri = URI.create(url);
        } catch (Exception e) {
            Logger.e("Image.GlideUtils", "isFromComponentPackage URI.create occur e:" + e + ", url:" + url);
        }

        if(uri == null) {
            return false;
        } else {
            String urlHost = uri.getHost();
            if(TextUtils.isEmpty(urlHost)) {
                return false;
            } else {
                String urlPath = uri.getPath();
                return TextUtils.isEmpty(urlPath)?false:BusinessFacade.isEnabled(urlHost + urlPath);
            }
        }
    }

    /**
     * Reports memory-cache state for a url, keyed by host plus path. Empty, watermarked and
     * blurred urls are turned away at once. A key found in preloadedUrls is checked first and gets
     * the preloaded bytes attached when the info reports cached and bytes exist; preloadHeaders is
     * checked next.
     */
    @UiThread
    public static MemoryCacheInfo isInMemoryCache(Context context, String url) {
        HashUtils.check();
        if(TextUtils.isEmpty(url)) {
            Logger.w("Image.GlideUtils", "isInMemoryCache not satisfied for empty, imageUrl:" + url);
            return new MemoryCacheInfo(false);
        } else if(!url.contains("watermark") && !url.contains("/blur/")) {
            String urlHostPath = url;

            try {
                Uri uri = Uri.parse(url);
                // Uri.getHost returns null for a url without a host, and string concatenation
                // prints it as the text null, so such a url still yields a non-empty key; if
                // parsing throws, the whole url is the key.
                urlHostPath = uri.getHost() + uri.getPath();
            } catch (Exception e) {
                Logger.e("Image.GlideUtils", "isInMemoryCache occur e:" + e + ", url:" + url);
            }

            if(context != null && !TextUtils.isEmpty(urlHostPath)) {
                MemoryCacheInfo info;
                String realUrl = (String)preloadedUrls.get(urlHostPath);
                if(!TextUtils.isEmpty(realUrl)) {
                    info = new MemoryCacheInfo(false);
                    if(info.isCached()) {
                        byte[] preloadBytes = (byte[])preloadBytesCache.get(urlHostPath);
                        if(preloadBytes != null && preloadBytes.length > 0) {
                            info.setData(preloadBytes);
                        }
                    }

                    return info;
                } else {
                    realUrl = (String)preloadHeaders.get(urlHostPath);
                    if(!TextUtils.isEmpty(realUrl)) {
                        info = new MemoryCacheInfo(false);
                        return info;
                    } else {
                        info = new MemoryCacheInfo(false);
                        return info;
                    }
                }
            } else {
                Logger.w("Image.GlideUtils", "isInMemoryCache context or urlHostPath illegality, imageUrl:" + url);
                return new MemoryCacheInfo(false);
            }
        } else {
            Logger.w("Image.GlideUtils", "isInMemoryCache not satisfied for watermark or blur, imageUrl:" + url);
            return new MemoryCacheInfo(false);
        }
    }

    /**
     * Probes whether the platform decodes webp and keeps the answer in MMKV in the Image module
     * store with the process name appended. A stored true is final. Otherwise an embedded sample
     * is decoded bounds-only and counts as supported when it reports 16 x 16; each failed probe
     * bumps a retry counter, and once the stored count is above 3, after four failed probes, this
     * returns false without probing. Exceptions while decoding are printed and count as a failure.
     */
    public static boolean isWebpSupport() {
        if(webpSupport) {
            return true;
        } else {
            MmkvSharedPreferences spref = (new MMKVCompat.ModuleBuilder(MMKVModuleSource.Image, "module_pdd_glide")).setProcessMode(MMKVCompat.ProcessMode.appendProcessName).build();
            webpSupport = spref.getBoolean("key_is_webp_support");
            Logger.i("Image.GlideUtils", "" + webpSupport);
            if(!webpSupport) {
                int retryCount = spref.getInt("key_webp_retry_count");
                if(retryCount > 3) {
                    return false;
                }

                try {
                    byte[] bytes = Base64Utils.decode("".substring(23));
                    if(bytes != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds fills only outWidth and outHeight, so no bitmap is
                        // allocated for the probe.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        if(options.outHeight == 16 && options.outWidth == 16) {
                            webpSupport = true;
                            spref.putBoolean("key_is_webp_support", true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                spref.putInt("key_webp_retry_count", retryCount + 1);
            }

            return webpSupport;
        }
    }

    /**
     * Loads a data-url style string: everything after 'base64,' (7 is that marker's length) is
     * decoded and loaded as bytes with their md5 as signature, so identical payloads share a cache
     * entry and different payloads get different keys. A null context, an empty string, a missing
     * marker or an empty decode is only logged.
     */
    @UiThread
    public static void loadBase64StringImageResource(Context context, @NonNull ImageView imageView, String base64String) {
        if(context != null && !TextUtils.isEmpty(base64String)) {
            int index = base64String.indexOf("base64,");
            if(index != -1) {
                byte[] bytes = Base64Utils.decode(base64String.substring(index + 7));
                if(bytes != null && bytes.length != 0) {
                    String signature = HashUtils.md5(bytes);
                    ((GlideUtils.Builder)with(context).load(bytes).signature(signature)).into(imageView);
                } else {
                    Logger.w("Image.GlideUtils", "loadBase64StringImageResource Base64.decode failed, base64String:" + base64String);
                }
            } else {
                Logger.w("Image.GlideUtils", "loadBase64StringImageResource isn\'t match, base64String:" + base64String);
            }
        } else {
            Logger.i("Image.GlideUtils", "don\'t match compulsive condition");
        }

    }

    /**
     * Rescales a CDN watermark segment by percent. The base64 text starts 6 characters past
     * 'image', the 5 letters plus one separator, and ends at the next '/'; it is decoded, given a
     * thumbnail scale of the same percent, re-encoded and substituted back. An empty origin, a
     * non-positive percent or a payload of at most one byte returns an empty string; an exception
     * returns whatever had been built so far.
     */
    public static String modifyTencentYunWaterMark(String origin, int percent) {
        String ret = origin;

        try {
            if(!TextUtils.isEmpty(origin) && percent > 0) {
                String encoded = origin.substring(origin.indexOf("image") + 6);
                int index = encoded.indexOf("/");
                if(index != -1) {
                    encoded = encoded.substring(0, index);
                }

                byte[] decodeBytes = Base64Utils.decode(encoded);
                if(decodeBytes == null || decodeBytes.length <= 1) {
                    return "";
                }

                String json = new String(decodeBytes);
                String xString = json + "?imageMogr2/thumbnail/!" + percent + "";
                String new64 = HashUtils.encodeBase64(xString.getBytes(Charset.defaultCharset()));
                ret = origin.replace(encoded, new64);

                if(ret.indexOf("") != -1) {
                    int widthIndex = ret.indexOf("");
                    int heightIndex = ret.indexOf("");
                    String oldWidth = ret.substring(widthIndex + 3);
                    if(oldWidth.indexOf("/") != -1) {
                        oldWidth = oldWidth.substring(0, oldWidth.indexOf("/"));
                    }

                    // Sizes are scaled with integer division, e.g. 300 at percent 50 becomes 300 *
                    // 50 / 100 = 150.
                    int width = NumberUtil2.parseIntSafe(oldWidth) * percent / 100;
                    String oldHeight = ret.substring(heightIndex + 3);
                    if(oldHeight.indexOf("/") != -1) {
                        oldHeight = oldHeight.substring(0, oldHeight.indexOf("/"));
                    }

                    int height = NumberUtil2.parseIntSafe(oldHeight) * percent / 100;
                    ret = ret.replace("" + oldWidth, "" + width);
                    ret = ret.replace("" + oldHeight, "" + height);
                }

                return ret;
            } else {
                return "";
            }
        } catch (Exception e) {
            Logger.e("Image.GlideUtils", "modifyTencentYunWaterMark occur e:%s, percent:%d, watermark:%s", new Object[]{e.toString(), Integer.valueOf(percent), ret});
            return ret;
        }
    }

    /**
     * Central CDN rewrite, run by process() for http urls. Without addClientCDNParams, a url that
     * already has a query only gets its quality experiment applied. Urls of other hosts come back
     * unchanged. For a matching host the quality is settled first, then the watermark mode, then
     * imageMogr2 segments are appended if some option set paramsChanged, and a CDN watermark goes
     * last.
     */
    private static String modifyUrlQuery(@NonNull String originUrl, GlideUtils.Builder builder) {
        boolean urlHasQuery = checkHasCDNParams(originUrl);
        if(!builder.clientCdnParams && urlHasQuery) {
            return getExpQualityUrl(originUrl, builder);
        } else {
            if(checkIsDynamicImage(originUrl)) {
                // Dynamic images switch the builder to SOURCE disk caching even when the url
                // itself is returned unchanged just below, which happens unless forceCdnParams is
                // on and the url has no '.gif'.
                builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                if(!forceCdnParams || originUrl.contains(".gif")) {
                    return originUrl;
                }
            }

            if(!checkTencentyunOsUrl(originUrl)) {
                return originUrl;
            } else {
                StringBuilder sb = new StringBuilder(originUrl);
                int originQuality = builder.quality;
                // A preset supplies both the thumbnail width and the base quality, overriding
                // earlier width() or quality() calls; without one the builder's own quality goes
                // through the experiment.
                if(builder.imageCdnParams != null) {
                    builder.thumbnailWidth = builder.imageCdnParams.getWidth();
                    originQuality = builder.imageCdnParams.getQuality();
                    builder.quality = getExpQuality(builder.imageCdnParams, builder.pageSn);
                } else {
                    builder.quality = getCustomizeExpQuality(originQuality, builder.pageSn);
                }

                if(builder.requestInfo != null) {
                    builder.requestInfo.originQuality = originQuality;
                    builder.requestInfo.targetQuality = builder.quality;
                    builder.requestInfo.width = builder.thumbnailWidth;
                }

                // Local watermarking is tried only when ImageConfig enables it and a watermark is
                // set; if it fails, the same watermark is sent to the CDN instead.
                boolean localWatermark = false;
                if(ImageConfig.getInstance().isLocalWatermarkEnabled() && !TextUtils.isEmpty(builder.watermark)) {
                    localWatermark = checkEnableLocalWatermark(builder);
                }

                boolean cdnWatermark = !TextUtils.isEmpty(builder.watermark) && !localWatermark;
                // Without paramsChanged no segments are added, so a plain load of a CDN url keeps
                // its form apart from a CDN watermark appended below.
                if(builder.paramsChanged) {
                    if(!urlHasQuery) {
                        sb.append("?").append("imageMogr2");
                    }

                    // Webp is requested here only with no CDN watermark, a passed device probe,
                    // webp enabled on the builder and the png rule allowing it; with a CDN
                    // watermark the conversion is added after the watermark instead.
                    if(!cdnWatermark && isWebpSupport() && builder.webpEnabled && isNeedChangeToWebp(originUrl)) {
                        sb.append("/format/webp");
                    }

                    sb.append("/quality/").append(builder.quality);
                    // The two branches differ in precedence only: with suffixEnabled a thumbnail
                    // width wins over a scale percent, otherwise the scale percent wins, and a
                    // crop is used only when neither is set. Example: width 375 with scale 50
                    // yields a 375 thumbnail with the suffix on and a 50 percent thumbnail without
                    // it.
                    if(suffixEnabled) {
                        if(builder.thumbnailWidth != -1) {
                            sb.append("/thumbnail/").append(builder.thumbnailWidth).append("").append("");
                        } else if(builder.scalePercent != -1) {
                            sb.append("/thumbnail/").append("!").append(builder.scalePercent).append("");
                        } else if(builder.cropWidth != -1 && builder.cropHeight != -1) {
                            sb.append("/crop/").append(builder.cropWidth).append("").append(builder.cropHeight);
                        }
                    } else if(builder.scalePercent != -1) {
                        sb.append("/thumbnail/").append("!").append(builder.scalePercent).append("");
                    } else if(builder.thumbnailWidth != -1) {
                        sb.append("/thumbnail/").append(builder.thumbnailWidth).append("");
                    } else if(builder.cropWidth != -1 && builder.cropHeight != -1) {
                        sb.append("/crop/").append(builder.cropWidth).append("").append(builder.cropHeight);
                    }

                    // Blur is added whenever a radius was set, with sigma 5 unless changed.
                    if(builder.gaussRadius != -1) {
                        sb.append("/blur/").append(builder.gaussRadius).append("").append(builder.gaussSigma);
                    }
                }

                if(cdnWatermark) {
                    // Watermark sizes below 400, including the unset default 0, are raised to 400,
                    // which also keeps the percent below from dividing by zero. Example: thumbnail
                    // width 200 with watermark size 400 gives percent 200 * 100 / 400 = 50.
                    if(builder.watermarkSize < 400) {
                        Logger.i("Image.GlideUtils", "modify watermark percent, loadId:" + builder.loadId + ", origin wmSize:" + builder.watermarkSize + ", width:" + builder.thumbnailWidth);
                        builder.watermarkSize = 400;
                    }

                    if(builder.thumbnailWidth > 0) {
                        int percent = builder.thumbnailWidth * 100 / builder.watermarkSize;
                        builder.watermark = modifyTencentYunWaterMark(builder.watermark, percent);
                    }

                    sb.append("|").append(builder.watermark);
                    if(isWebpSupport() && isNeedChangeToWebp(originUrl)) {
                        sb.append("|").append("imageMogr2").append("/format/webp");
                    }

                    if(builder.requestInfo != null) {
                        builder.requestInfo.watermarkApplied = true;
                    }
                }

                return sb.toString();
            }
        }
    }

    /**
     * Same decoding as loadBase64StringImageResource, but preloads at the given decode size
     * instead of showing it; a decode size is applied only when width and height are both
     * positive.
     */
    @UiThread
    public static void preloadBase64StringImageResource(Context context, String base64String, int width, int height) {
        if(context != null && !TextUtils.isEmpty(base64String)) {
            int index = base64String.indexOf("base64,");
            if(index != -1) {
                byte[] bytes = Base64Utils.decode(base64String.substring(index + 7));
                if(bytes != null && bytes.length != 0) {
                    String signature = HashUtils.md5(bytes);
                    ((GlideUtils.Builder)with(context).load(bytes).decodeDesiredSize(width, height).signature(signature)).preload();
                } else {
                    Logger.w("Image.GlideUtils", "preloadBase64StringImageResource Base64.decode failed, base64String:" + base64String);
                }
            } else {
                Logger.w("Image.GlideUtils", "preloadBase64StringImageResource isn\'t match, base64String:" + base64String);
            }
        } else {
            Logger.i("Image.GlideUtils", "don\'t match compulsive condition");
        }

    }

    /**
     * Maps a CDN url's host plus path to the transfer url loaded for it, then preloads that
     * transfer url square, width by width, with no disk cache, so later lookups by the CDN url can
     * find it. A width of 0 or less becomes half the screen width, e.g. 540 on a 1080 px screen.
     */
    @UiThread
    public static void preloadImageIntoMemoryCache(Context context, String authCdnUrl, String transferUrl, int width) {
        if(context != null && !TextUtils.isEmpty(authCdnUrl) && !TextUtils.isEmpty(transferUrl)) {
            // Cleared before the insert once it holds 20 keys, so it never grows past 20.
            if(preloadHeaders.size() >= 20) {
                preloadHeaders.clear();
            }

            String urlHostPath = authCdnUrl;

            try {
                Uri uri = Uri.parse(authCdnUrl);
                urlHostPath = uri.getHost() + uri.getPath();
            } catch (Exception e) {
                Logger.e("Image.GlideUtils", "preloadImageIntoMemoryCache occur e:" + e + "" + authCdnUrl);
            }

            preloadHeaders.put(urlHostPath, transferUrl);
            if(width <= 0) {
                width = getScreenWidth() / 2;
            }

            ((GlideUtils.Builder)with(context).load(transferUrl).override(width, width).diskCacheStrategy(DiskCacheStrategy.NONE)).preload();
        }
    }

    /**
     * Worker-thread variant for bytes already fetched: the md5 signature and the bytes are stored
     * under the url's host plus path, then the bytes are preloaded under that signature with the
     * child-thread flag set. Missing or empty inputs are only logged.
     */
    @SuppressLint({"WrongThread"})
    @WorkerThread
    public static void preloadImageIntoMemoryCache(Context context, String cdnUrl, byte[] bytes, int width) {
        if(context != null && !TextUtils.isEmpty(cdnUrl) && bytes != null && bytes.length != 0) {
            String urlHostPath = cdnUrl;

            try {
                Uri uri = Uri.parse(cdnUrl);
                urlHostPath = uri.getHost() + uri.getPath();
            } catch (Exception e) {
                Logger.e("Image.GlideUtils", "preloadImageIntoMemoryCache occur e:" + e + "" + cdnUrl);
            }

            if(width <= 0) {
                width = getScreenWidth() / 2;
            }

            String signature = HashUtils.md5(bytes);
            // Cleared only when it holds more than 20 keys, so it can reach 21 after the put.
            if(preloadedUrls.size() > 20) {
                preloadedUrls.clear();
            }

            preloadedUrls.put(urlHostPath, signature);
            preloadBytesCache.put(urlHostPath, bytes);
            ((GlideUtils.Builder)with(context).load(bytes).signature(signature).override(width, width).childThreadPreload()).preload();
            return;
        }

        Logger.w("Image.GlideUtils", "preloadImageIntoMemoryCache return, cdnUrl:" + cdnUrl);
    }

    /**
     * Forwards the trim level only if Glide is already set up, so a trim never starts Glide.
     */
    @UiThread
    public static void trimMemory(Context context, int level) {
        if(Glide.isSetup()) {
            Logger.w("Image.GlideUtils", "trimMemory, level:" + level);
            Glide.get(context).trimMemory(level);
        }

    }

    /**
     * Chooses between the caller's fallback and a load of the memory-cached variant. The fallback
     * runs when the url is not cached, when no transform key is expected, or when the expected key
     * equals the cached transform id; otherwise, or whenever the fallback is null, the builder
     * loads the cached real url at the cached size with an IdTransformation carrying the cached
     * id. Either way the same builder is then sent into srcView with disk strategy ALL, so the
     * fallback's settings apply to that load.
     */
    @UiThread
    public static void tryToLoadImageFromMemoryCache(Context context, ImageView srcView, String originUrl, String expectTransformKey, GlideUtils.LoadCallback minimumGuarantee) {
        HashUtils.check();
        if(context != null && !TextUtils.isEmpty(originUrl)) {
            MemoryCacheInfo memoryCacheInfo = isInMemoryCache(context, originUrl);
            boolean useMinimumGuarantee = false;
            if(memoryCacheInfo.isCached() && !TextUtils.isEmpty(expectTransformKey)) {
                useMinimumGuarantee = expectTransformKey.equals(memoryCacheInfo.getTransformId());
            } else {
                useMinimumGuarantee = true;
            }

            GlideUtils.Builder builder = with(context);
            if(useMinimumGuarantee && minimumGuarantee != null) {
                Logger.i("Image.GlideUtils", "minimum guarantee to load image");
                minimumGuarantee.onLoadReady(builder, originUrl);
            } else {
                Logger.i("Image.GlideUtils", "use memory cache to load image");
                builder.override(memoryCacheInfo.getWidth(), memoryCacheInfo.getHeight()).load(memoryCacheInfo.getRealUrl()).listener(new GlideUtils.Listener() {
                    @Override
                    public boolean onException(Exception e, Object model, @Nullable Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, @Nullable Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        boolean isGif = resource instanceof GifDrawable;
                        // Returning true tells Glide the listener has handled the resource, so
                        // Glide does not set it on the target itself.
                        return true;
                    }
                }).transform(new IdTransformation(memoryCacheInfo.getTransformId()));
            }

            builder.diskCacheStrategy(DiskCacheStrategy.ALL).into(srcView);
        } else {
            Logger.i("Image.GlideUtils", "don\'t match compulsive condition");
        }

    }

    /**
     * Turns away a null context, an empty, watermarked or blurred url and an empty host plus path,
     * logging each and returning a new empty list.
     */
    @UiThread
    public static List<MemoryCacheInfo> getMemoryCacheInfoList(Context context, String url) {
        HashUtils.check();
        if(context != null && !TextUtils.isEmpty(url)) {
            if(!url.contains("watermark") && !url.contains("/blur/")) {
                String urlHostPath;
                try {
                    Uri uri = Uri.parse(url);
                    urlHostPath = uri.getHost() + uri.getPath();
                } catch (Exception e) {
                    Logger.e("Image.GlideUtils", "getMemoryCacheInfoList e:" + e + ", imageUrl:" + url);
                    urlHostPath = url;
                }

                if(TextUtils.isEmpty(urlHostPath)) {
                    Logger.w("Image.GlideUtils", "getMemoryCacheInfoList urlHostPath illegality, imageUrl:" + url);
                    return new ArrayList<>();
                }

                return new ArrayList<>();
            }

            Logger.w("Image.GlideUtils", "getMemoryCacheInfoList not satisfied for watermark or blur, imageUrl:" + url);
            return new ArrayList<>();
        }

        Logger.w("Image.GlideUtils", "getMemoryCacheInfoList context or imageUrl illegality, imageUrl:" + url);
        return new ArrayList<>();
    }

    /**
     * Cancels any Glide request attached to the view and releases its resources.
     */
    @UiThread
    public static void clear(@NonNull View view) {
        Glide.clear(view);
    }

    /**
     * Webp conversion is skipped only for urls ending in .png while ProcessJudge.keepPngFormat()
     * is on.
     */
    private static boolean isNeedChangeToWebp(@NonNull String cdnUrl) {
        return !ProcessJudge.keepPngFormat() || !cdnUrl.endsWith(".png");
    }

    /**
     * Urls with a query or a dynamic marker are left alone by the deprecated url builders.
     */
    private static boolean isNoNeedAddCDNParams(@NonNull String cdnUrl) {
        return checkHasCDNParams(cdnUrl) || checkIsDynamicImage(cdnUrl);
    }

    /**
     * Collects load options in public fields; the setters only record them, and the url is
     * rewritten later by process() when into, preload, fetch, downloadOnly or getRealLoadUrl runs.
     * Each builder holds the RequestManager chosen in its constructor and a loadId for monitoring.
     */
    public static class Builder<T> {
        @Nullable
        public RequestManager requestManager;
        @Nullable
        public Context context;
        /**
         * CDN quality; starts at the configured default and may be replaced by presets, hd sizing
         * or the quality experiment inside modifyUrlQuery.
         */
        public int quality;
        public DiskCacheStrategy cacheStrategy;
        public CacheConfig cacheConfig;
        public boolean memoryCacheEnabled;
        public boolean webpEnabled;
        public T model;
        public boolean hdEnabled;
        /**
         * Must be true for modifyUrlQuery to append any imageMogr2 segment; the size, quality,
         * blur, webp and watermark setters set it.
         */
        public boolean paramsChanged;
        public Key signatureKey;
        public GlideUtils.Listener listener;
        public String watermark;
        @Deprecated
        public String businessType;
        public Transformation<Bitmap>[] transformations;
        /**
         * Thumbnail width in px, -1 for none; cropWidth, cropHeight, scalePercent and gaussRadius
         * use the same -1 for unset.
         */
        public int thumbnailWidth;
        public int cropWidth;
        public int cropHeight;
        public int scalePercent;
        public Drawable placeholderDrawable;
        public Drawable errorDrawable;
        public Animation animation;
        public boolean crossFadeFlag;
        public int decodeWidth;
        public int decodeHeight;
        public boolean atMostFlag;
        public boolean dontTransformFlag;
        public boolean asBitmapFlag;
        public DecodeFormat decodeFormat;
        public Priority priority;
        public int watermarkSize;
        public int gaussRadius;
        public int gaussSigma;
        /**
         * Makes modifyUrlQuery build params even for urls that already carry a query.
         */
        public boolean clientCdnParams;
        public GlideUtils.ImageCDNParams imageCdnParams;
        public boolean childThreadFlag;
        public boolean atFrontOfQueueFlag;
        public String pageSn;
        public String customBizType;
        /**
         * Created by process(); null until then.
         */
        @Nullable
        public ImageInfo2 requestInfo;
        public GlideUtils.LoadMonitorListener loadMonitor;
        public boolean ignoreComponent;
        public Map<String, String> pageInfo;
        /**
         * Distinct per builder from loadIdGenerator; the copy constructor leaves it 0.
         */
        public long loadId;
        public long bizIdValue;
        /**
         * Makes process() run at most once, so repeated terminal calls do not append CDN params
         * twice.
         */
        public boolean processed;
        /**
         * Set by nonUsePdic or originImageFormat to keep tryToModifyUrlToPdic from rewriting the
         * url.
         */
        public boolean skipPdic;
        public String scene;
        /**
         * densityValue is the requested InDensity dpi and screenDensity the device dpi read at
         * that call; both are copied into requestInfo for non-empty string urls.
         */
        public int densityValue;
        public int screenDensity;
        public Map<String, String> requestHeaders;
        public boolean uniqueGif;

        /**
         * Defaults are config quality, RESULT disk cache, memory cache on, normal priority and the
         * shared listener. Glide.with rejects some contexts, such as a destroyed activity, with
         * IllegalArgumentException; the builder then keeps a null requestManager and the terminal
         * calls log and return early instead of loading.
         */
        @SuppressLint({"GlideUsage"})
        public Builder(Context context) {
            this.quality = GlideOptimizeParams.getInstance().getDefaultImageQuality();
            this.ignoreComponent = false;
            this.cacheStrategy = DiskCacheStrategy.RESULT;
            this.cacheConfig = DefaultCacheDir.getInstance();
            this.skipPdic = false;
            this.memoryCacheEnabled = true;
            this.webpEnabled = false;
            this.hdEnabled = false;
            this.clientCdnParams = false;
            this.transformations = null;
            this.dontTransformFlag = false;
            this.watermark = "";
            this.pageSn = "";
            this.placeholderDrawable = null;
            this.errorDrawable = null;
            this.paramsChanged = false;
            this.cropWidth = -1;
            this.cropHeight = -1;
            this.thumbnailWidth = -1;
            this.scalePercent = -1;
            this.gaussRadius = -1;
            this.gaussSigma = 5;
            this.decodeWidth = -1;
            this.decodeHeight = -1;
            this.asBitmapFlag = false;
            this.atMostFlag = false;
            this.animation = null;
            this.crossFadeFlag = false;
            this.signatureKey = null;
            this.priority = Priority.NORMAL;
            this.listener = GlideUtils.defaultListener;
            this.childThreadFlag = false;
            this.atFrontOfQueueFlag = false;
            this.customBizType = "";
            this.bizIdValue = 0L;
            this.scene = "";
            this.densityValue = 0;
            this.screenDensity = 0;
            this.uniqueGif = false;
            this.processed = false;

            try {
                this.requestManager = Glide.with(context);
            } catch (IllegalArgumentException e) {
                Logger.e("Image.GlideUtils", "Glide.with(context) occur e:" + Log.getStackTraceString(e));
                this.requestManager = null;
            }

            this.context = context;
            this.builderInit();
        }

        /**
         * Fragment variant; a NullPointerException from Glide.with is caught too, and a fragment
         * without a context falls back to the application context so resource lookups still work.
         */
        @SuppressLint({"GlideUsage"})
        public Builder(Fragment fragment) {
            this.quality = GlideOptimizeParams.getInstance().getDefaultImageQuality();
            this.ignoreComponent = false;
            this.cacheStrategy = DiskCacheStrategy.RESULT;
            this.cacheConfig = DefaultCacheDir.getInstance();
            this.skipPdic = false;
            this.memoryCacheEnabled = true;
            this.webpEnabled = false;
            this.hdEnabled = false;
            this.clientCdnParams = false;
            this.transformations = null;
            this.dontTransformFlag = false;
            this.watermark = "";
            this.pageSn = "";
            this.placeholderDrawable = null;
            this.errorDrawable = null;
            this.paramsChanged = false;
            this.cropWidth = -1;
            this.cropHeight = -1;
            this.thumbnailWidth = -1;
            this.scalePercent = -1;
            this.gaussRadius = -1;
            this.gaussSigma = 5;
            this.decodeWidth = -1;
            this.decodeHeight = -1;
            this.asBitmapFlag = false;
            this.atMostFlag = false;
            this.animation = null;
            this.crossFadeFlag = false;
            this.signatureKey = null;
            this.priority = Priority.NORMAL;
            this.listener = GlideUtils.defaultListener;
            this.childThreadFlag = false;
            this.atFrontOfQueueFlag = false;
            this.customBizType = "";
            this.bizIdValue = 0L;
            this.scene = "";
            this.densityValue = 0;
            this.screenDensity = 0;
            this.uniqueGif = false;
            this.processed = false;

            try {
                this.requestManager = Glide.with(fragment);
            } catch (IllegalArgumentException e) {
                Logger.e("Image.GlideUtils", "Glide.with(fragment) occur e:" + Log.getStackTraceString(e));
                this.requestManager = null;
            } catch (NullPointerException e) {
                Logger.e("Image.GlideUtils", "Glide.with(fragment) occur e:" + Log.getStackTraceString(e));
                this.requestManager = null;
            }

            this.context = fragment.getContext();
            if(this.context == null) {
                Logger.e("Image.GlideUtils", "fragment.getContext null, use Application instead");
                this.context = AppContext.getContext();
            }

            this.builderInit();
        }

        /**
         * Copies context, request manager, quality, caching, sizes, transformations, placeholders,
         * animation, signature, listener, watermark, blur, requestInfo and scene from another
         * builder. The model, paramsChanged, CDN preset, page data and processed flag are not
         * copied, and builderInit is not run, so loadId stays 0 and pageInfo null.
         */
        public Builder(GlideUtils.Builder compatible) {
            this.quality = GlideOptimizeParams.getInstance().getDefaultImageQuality();
            this.ignoreComponent = false;
            this.cacheStrategy = DiskCacheStrategy.RESULT;
            this.cacheConfig = DefaultCacheDir.getInstance();
            this.skipPdic = false;
            this.memoryCacheEnabled = true;
            this.webpEnabled = false;
            this.hdEnabled = false;
            this.clientCdnParams = false;
            this.transformations = null;
            this.dontTransformFlag = false;
            this.watermark = "";
            this.pageSn = "";
            this.placeholderDrawable = null;
            this.errorDrawable = null;
            this.paramsChanged = false;
            this.cropWidth = -1;
            this.cropHeight = -1;
            this.thumbnailWidth = -1;
            this.scalePercent = -1;
            this.gaussRadius = -1;
            this.gaussSigma = 5;
            this.decodeWidth = -1;
            this.decodeHeight = -1;
            this.asBitmapFlag = false;
            this.atMostFlag = false;
            this.animation = null;
            this.crossFadeFlag = false;
            this.signatureKey = null;
            this.priority = Priority.NORMAL;
            this.listener = GlideUtils.defaultListener;
            this.childThreadFlag = false;
            this.atFrontOfQueueFlag = false;
            this.customBizType = "";
            this.bizIdValue = 0L;
            this.scene = "";
            this.densityValue = 0;
            this.screenDensity = 0;
            this.uniqueGif = false;
            this.processed = false;
            this.context = compatible.context;
            this.requestManager = compatible.requestManager;
            this.quality = compatible.quality;
            this.cacheStrategy = compatible.cacheStrategy;
            this.memoryCacheEnabled = compatible.memoryCacheEnabled;
            this.webpEnabled = compatible.webpEnabled;
            this.hdEnabled = compatible.hdEnabled;
            this.transformations = compatible.transformations;
            this.watermark = compatible.watermark;
            this.placeholderDrawable = compatible.placeholderDrawable;
            this.errorDrawable = compatible.errorDrawable;
            this.thumbnailWidth = compatible.thumbnailWidth;
            this.decodeWidth = compatible.decodeWidth;
            this.decodeHeight = compatible.decodeHeight;
            this.asBitmapFlag = compatible.asBitmapFlag;
            this.animation = compatible.animation;
            this.signatureKey = compatible.signatureKey;
            this.priority = compatible.priority;
            this.watermarkSize = compatible.watermarkSize;
            this.listener = compatible.listener;
            this.scalePercent = compatible.scalePercent;
            this.cropWidth = compatible.cropWidth;
            this.cropHeight = compatible.cropHeight;
            this.gaussRadius = compatible.gaussRadius;
            this.gaussSigma = compatible.gaussSigma;
            this.cacheConfig = compatible.cacheConfig;
            this.requestInfo = compatible.requestInfo;
            this.scene = compatible.scene;
        }

        /**
         * Sets both animation fields together; a null animation with crossFade false means
         * animation is disabled when the request is built.
         */
        private GlideUtils.Builder<T> animate(Animation animation, boolean crossFade) {
            this.animation = animation;
            this.crossFadeFlag = crossFade;
            return this;
        }

        /**
         * Takes the page serial from the page's extra headers under page_sn and draws the next
         * loadId; an empty map leaves pageSn at its initial value.
         */
        private void builderInit() {
            Map info = GlideUtils.getPageInfo(this.context);
            if(!EmptyChecks.isMapEmpty(info)) {
                this.pageSn = (String)info.get("page_sn");
            }

            this.pageInfo = info;
            this.loadId = GlideUtils.loadIdGenerator.getAndIncrement();
        }

        /**
         * Only the lego_popup scene with a String model changes anything; any other scene is
         * ignored.
         */
        private void changeParamsForScene(String scene) {
            if(!TextUtils.isEmpty(scene)) {
                if(this.model instanceof String) {
                    String imageOriginUrl = (String)this.model;
                    if("lego_popup".equals(scene)) {
                        this.sceneForLegoPopup(imageOriginUrl);
                    }
                }

            }
        }

        /**
         * Turns the fields into a Glide bitmap request. An explicit animation wins over crossFade,
         * and without either animation is disabled; transformations win over dontTransform; the
         * decode size is applied only when both sides are positive. requestManager must be
         * non-null, which every caller of this method checks first.
         */
        @SuppressLint({"GlideUsage"})
        private BitmapRequestBuilder getBitmapBuilder() {
            // The listener is wrapped here, after process() has created requestInfo, so the
            // adapter reports under the final record.
            BitmapRequestBuilder builder = this.requestManager.load(this.model).asBitmap().diskCacheStrategy(this.cacheStrategy).skipMemoryCache(!this.memoryCacheEnabled).listener(new GlideUtils.Builder.RequestListenerAdapter(this.requestInfo, this.listener, this.loadMonitor)).priority(this.priority);
            if(this.atMostFlag) {
                builder.atMost();
            }

            if(this.decodeWidth > 0 && this.decodeHeight > 0) {
                builder = builder.override(this.decodeWidth, this.decodeHeight);
            }

            if(this.animation != null) {
                builder = builder.animate(this.animation);
            } else if(this.crossFadeFlag) {
                builder = builder.crossFade();
            } else {
                builder = builder.dontAnimate();
            }

            if(this.transformations != null && this.transformations.length > 0) {
                builder = builder.transform(this.transformations);
            } else if(this.dontTransformFlag) {
                builder = builder.dontTransform();
            }

            if(this.decodeFormat != null) {
                builder = builder.format(this.decodeFormat);
            }

            if(this.signatureKey != null) {
                builder = builder.signature(this.signatureKey);
            }

            if(this.placeholderDrawable != null) {
                builder = builder.placeholder(this.placeholderDrawable);
            }

            if(this.errorDrawable != null) {
                builder = builder.error(this.errorDrawable);
            }

            return builder;
        }

        /**
         * Text for logs that works with a null model.
         */
        private String getModelString() {
            return this.model != null?this.model.toString():"null model";
        }

        /**
         * process() must run before tryToModifyUrlToPdic, which reads requestInfo.httpUrl set by
         * process; the start is then logged with the final url.
         */
        private void loadIntoImageView(ImageView imageView) {
            this.process();
            this.model = this.tryToModifyUrlToPdic(this.model);
            GlideLoadMonitor.getInstance().logStartLoad(this.model.toString(), this.loadId, this.pageSn, this.requestInfo);
            this.checkTarget(imageView);
            if(this.asBitmapFlag) {
                this.getBitmapBuilder().into(imageView);
            } else {
                this.getDrawableBuilder().into(imageView);
            }

        }

        /**
         * Same steps as loadIntoImageView for any Glide target.
         */
        private void loadIntoTarget(Target target) {
            this.process();
            this.model = this.tryToModifyUrlToPdic(this.model);
            GlideLoadMonitor.getInstance().logStartLoad(this.model.toString(), this.loadId, this.pageSn, this.requestInfo);
            if(target instanceof ViewTarget) {
                View targetView = ((ViewTarget)target).getView();
                this.checkTarget(targetView);
            }

            if(this.asBitmapFlag) {
                this.getBitmapBuilder().into(target);
            } else {
                this.getDrawableBuilder().into(target);
            }

        }

        /**
         * Non-string models just get a requestInfo. For strings, request headers are attached, an
         * empty url is flagged with a 20-frame stack trace and left as it is, an http url gets hd
         * sizing and then modifyUrlQuery, and any other string is normalized by BusinessFacade;
         * the result replaces the model.
         */
        private void process() {
            if(!this.processed) {
                this.processed = true;
                if(!(this.model instanceof String)) {
                    this.requestInfo = ImageInfo2.create(this.model.toString(), this.pageSn, this.loadId, this.pageInfo, this.atFrontOfQueueFlag, this.bizIdValue, this.businessType, this.customBizType, this.ignoreComponent, false);
                } else {
                    ImageInfo2 originImageRequestInfo = this.requestInfo = ImageInfo2.create((String)this.model, this.pageSn, this.loadId, this.pageInfo, this.atFrontOfQueueFlag, this.bizIdValue, this.businessType, this.customBizType, this.ignoreComponent, true);
                    if(this.requestHeaders != null) {
                        originImageRequestInfo.extraInfo = this.requestHeaders;
                    }

                    if(TextUtils.isEmpty((String)this.model)) {
                        this.requestInfo.emptyUrl = true;
                        this.requestInfo.stackInfo = StackTraceUtils.getStackTrace(20);
                    } else {
                        // Only this copy is trimmed, so a whitespace-only url passes the empty
                        // check above and reaches normalizeKey as an empty string.
                        String originUrl = ((String)this.model).trim();
                        if(originUrl.startsWith("http")) {
                            this.requestInfo.httpUrl = true;
                            // hd replaces thumbnailWidth and quality from getWidthAndQuality and
                            // forces webp before modifyUrlQuery reads them; a preset set through
                            // imageCDNParams still overrides the width there.
                            if(this.hdEnabled) {
                                int[] adjust = GlideUtils.getWidthAndQuality(this.thumbnailWidth);
                                this.thumbnailWidth = adjust[0];
                                this.quality = adjust[1];
                                this.webpEnabled = true;
                            }

                            originUrl = GlideUtils.modifyUrlQuery(originUrl, this);
                        } else {
                            originUrl = BusinessFacade.normalizeKey(originUrl);
                        }

                        this.requestInfo.density = this.densityValue;
                        this.requestInfo.screenDensityDpi = this.screenDensity;
                        this.requestInfo.uniqueGifDecoder = this.uniqueGif;
                        this.model = (T)originUrl;
                    }
                }
            }
        }

        /**
         * When the url is in memory, the load is redirected to the cached real url at the cached
         * size with a pass-through transformation whose id is the cached transform id, so Glide's
         * cache key matches the cached entry; this replaces any earlier transformations. Otherwise
         * the load is sized 500 x 500 without transformation. This runs from into() before
         * process(), so the new url is still rewritten.
         */
        private void sceneForLegoPopup(String imageOriginUrl) {
            MemoryCacheInfo memoryInfo = GlideUtils.isInMemoryCache(this.context, imageOriginUrl);
            if(memoryInfo.isCached()) {
                int width = memoryInfo.getWidth();
                int height = memoryInfo.getHeight();
                final String realUrl = memoryInfo.getRealUrl();
                final String transformId = memoryInfo.getTransformId();
                this.override(width, height);
                this.load((T) realUrl);
                Logger.i("Image.GlideUtils", "sceneForLegoPopup matched memory cache, realUrl:" + realUrl + ", width:" + width + ", height:" + height + ", transformId:" + transformId);
                this.transform(new Transformation<Bitmap>() {
                    @Override
                    public String getId() {
                        return transformId;
                    }

                    @Override
                    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
                        return resource;
                    }
                });
            } else {
                this.width(0);
                this.override(500, 500);
                this.dontTransform();
                Logger.i("Image.GlideUtils", "sceneForLegoPopup has not match memory cache, may callback by preload request, imageOriginUrl:" + imageOriginUrl);
            }

        }

        /**
         * Rewrites a CDN url to ask for the pdic format on hosts listed in config. Non-http urls,
         * skipPdic and a reported pdic failure keep the url. A .jpg or .jpeg url gains a full pdic
         * query at the experiment quality based on 60; an imageMogr2 url with webp format has that
         * format swapped for pdic; anything else stays. A rewritten url no longer ends in .jpg or
         * contains /format/webp, so a second call, as getRealLoadUrl followed by into makes,
         * changes nothing.
         */
        private <M> M tryToModifyUrlToPdic(M original) {
            if(original instanceof String) {
                String originalStr = (String)original;
                // requestInfo is null only before process() has run, in which case the http check
                // is skipped.
                if(this.requestInfo != null && !this.requestInfo.httpUrl) {
                    return original;
                }

                if(this.skipPdic) {
                    return original;
                }

                if(ConfigurationManager.getInstance().containsPdicHost(originalStr)) {
                    if(ValvoNo.getInstance().isPdicFailed()) {
                        return (M) originalStr;
                    }

                    boolean converted;
                    String pdicUrl;
                    if(!originalStr.endsWith(".jpg") && !originalStr.endsWith(".jpeg")) {
                        if(originalStr.contains("/format/webp") && originalStr.contains("imageMogr2")) {
                            pdicUrl = originalStr.replace("/format/webp", "/format/pdic/decver/4");
                            converted = true;
                        } else {
                            pdicUrl = originalStr;
                            converted = false;
                        }
                    } else {
                        int targetQuality = GlideUtils.getCustomizeExpQuality(60, this.pageSn);
                        if(this.requestInfo != null) {
                            this.requestInfo.originQuality = 60;
                            this.requestInfo.targetQuality = targetQuality;
                        }

                        pdicUrl = originalStr + "?imageMogr2/format/pdic/decver/4/quality/" + targetQuality;
                        converted = true;
                    }

                    // With the startup flag, decoder setup is posted to the image pool once and
                    // the pdic url is used at once; without it, setup runs on the calling thread
                    // and a failed setup sends the original url instead.
                    if(ImageFlowControl.getInstance().isFixStartupAnr()) {
                        if(converted && !GlideUtils.pdicDecoderInited) {
                            GlideUtils.pdicDecoderInited = true;
                            ThreadPoolProxy.getInstance().post(ThreadBiz.Image, "", new Runnable() {
                                @Override
                                public void run() {
                                    GlideUtils.initPdicDecoder(AppContext.context);
                                }
                            });
                        }
                    } else {
                        if(converted && !GlideUtils.pdicDecoderInited) {
                            GlideUtils.initPdicDecoder(AppContext.context);
                            GlideUtils.pdicDecoderInited = true;
                        }

                        // Fall back to the original url when the pdic decoder could not be set up.
                        if(GlideUtils.pdicDecoderInited && pdicDecoder == null) {
                            return (M) originalStr;
                        }
                    }

                    return (M) pdicUrl;
                }
            }

            return original;
        }

        /**
         * Makes every terminal call build a bitmap request, which also applies atMost and format;
         * the drawable path ignores both.
         */
        public GlideUtils.Builder<T> asBitmap() {
            this.asBitmapFlag = true;
            return this;
        }

        @Deprecated
        @UiThread
        public GlideUtils.Builder<T> asDynamicWebp() {
            return this;
        }

        /**
         * Only recorded into requestInfo by process(); Glide's priority is set separately by
         * priority().
         */
        public GlideUtils.Builder<T> atFrontOfQueue() {
            this.atFrontOfQueueFlag = true;
            return this;
        }

        /**
         * Used only on the bitmap path.
         */
        public GlideUtils.Builder<T> atMost() {
            this.atMostFlag = true;
            return this;
        }

        public GlideUtils.Builder<T> bizId(long bizId) {
            this.bizIdValue = bizId;
            return this;
        }

        public GlideUtils.Builder<T> cacheConfig(@NonNull CacheConfig cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        /**
         * Replaces the config with the one CacheConfigFactory returns for this flag.
         */
        public GlideUtils.Builder<T> cacheConfig(int diskCacheFlag) {
            this.cacheConfig = CacheConfigFactory.fromType(diskCacheFlag);
            return this;
        }

        /**
         * centerCrop, fitCenter and fitXY go through transform(), which stores a new array, so
         * each replaces transformations set earlier instead of adding to them.
         */
        public GlideUtils.Builder<T> centerCrop() {
            return this.transform(new CenterCrop(this.context));
        }

        /**
         * Marks the load as a worker-thread preload; preload() copies the flag into
         * requestInfo.preload.
         */
        public GlideUtils.Builder<T> childThreadPreload() {
            this.childThreadFlag = true;
            return this;
        }

        public GlideUtils.Builder<T> addClientCDNParams() {
            this.clientCdnParams = true;
            return this;
        }

        /**
         * Only the map reference is kept; process() attaches it as requestInfo.extraInfo for
         * string models.
         */
        public GlideUtils.Builder<T> addRequestHeader(@NonNull Map<String, String> headers) {
            this.requestHeaders = headers;
            return this;
        }

        /**
         * Sets a CDN crop and clears thumbnail and scale so the crop is the only sizing segment,
         * with webp on and quality 60 before the experiment. Non-positive sizes reset the crop to
         * -1 but still apply the rest, leaving only quality and webp segments.
         */
        public GlideUtils.Builder<T> cropCdnWidthHeight(int width, int height) {
            if(width > 0 && height > 0) {
                this.cropWidth = width;
                this.cropHeight = height;
            } else {
                this.cropWidth = -1;
                this.cropHeight = -1;
            }

            this.webpEnabled = true;
            this.quality = 60;
            this.thumbnailWidth = -1;
            this.scalePercent = -1;
            this.paramsChanged = true;
            return this;
        }

        @UiThread
        public GlideUtils.Builder<T> crossFade(boolean crossFade) {
            return this.animate((Animation)null, crossFade);
        }

        public GlideUtils.Builder<T> customBizType(@NonNull String customBizType) {
            this.customBizType = customBizType;
            return this;
        }

        /**
         * Same fields as override; applied only when both values are positive.
         */
        public GlideUtils.Builder<T> decodeDesiredSize(int width, int height) {
            this.decodeWidth = width;
            this.decodeHeight = height;
            return this;
        }

        @Deprecated
        public GlideUtils.Builder<T> diskCache(DiskCacheStrategy cacheStrategy) {
            return this.diskCacheStrategy(cacheStrategy);
        }

        public GlideUtils.Builder<T> diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        @UiThread
        public GlideUtils.Builder<T> dontAnimate() {
            return this.animate((Animation)null, false);
        }

        public GlideUtils.Builder<T> dontTransform() {
            this.dontTransformFlag = true;
            return this;
        }

        /**
         * Blocks until the original-size source is downloaded and returns its file, or null on
         * failure or interruption; both outcomes are reported to GlideLoadMonitor. A missing
         * request manager is replaced with one for the application context, and the pdic rewrite
         * is not applied here.
         */
        @SuppressLint({"GlideUsage"})
        @WorkerThread
        public File downloadOnly() {
            if(this.requestManager == null) {
                Logger.e("Image.GlideUtils", "downloadOnly: requestManager null, url:" + this.getModelString());
                this.requestManager = Glide.with(AppContext.getContext());
            }

            if(this.model == null) {
                Logger.w("Image.GlideUtils", "downloadOnly(no params): model null");
                return null;
            } else {
                this.process();
                String url = this.model.toString();
                GlideLoadMonitor.getInstance().logStartLoad(url, this.loadId, this.pageSn, this.requestInfo);
                FutureTarget future = this.requestManager.load(this.model).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                File resourceFile = null;
                Exception loadException = null;

                try {
                    resourceFile = (File)future.get();
                } catch (InterruptedException | ExecutionException e) {
                    loadException = e;
                }

                if(resourceFile != null) {
                    GlideLoadMonitor.getInstance().reportResourceReady(future, false, this.requestInfo);
                } else {
                    GlideLoadMonitor.getInstance().reportLoadFailure(loadException == null?new Exception("sync downloadOnly failed"):loadException, future, this.requestInfo);
                }

                return resourceFile;
            }
        }

        public GlideUtils.Builder<T> format(DecodeFormat format) {
            this.decodeFormat = format;
            return this;
        }

        public T getModel() {
            return this.model;
        }

        /**
         * Runs the same rewrite as a real load and returns the url that would be requested;
         * process() and the pdic step are both idempotent, so a later into uses the same url. A
         * null model throws IllegalArgumentException.
         */
        public String getRealLoadUrl() {
            if(this.model == null) {
                throw new IllegalArgumentException("You must be called load(@NonNull T model) method before invoke this method");
            } else {
                this.process();
                this.model = this.tryToModifyUrlToPdic(this.model);
                return this.model.toString();
            }
        }

        /**
         * Recorded for process(), which sizes from the builder's thumbnailWidth at that time, so
         * width() set before the load still counts.
         */
        @Deprecated
        public GlideUtils.Builder<T> hd(boolean hdEnabled) {
            this.hdEnabled = hdEnabled;
            this.paramsChanged = true;
            return this;
        }

        public GlideUtils.Builder<T> ignoreComponentPackage() {
            this.ignoreComponent = true;
            return this;
        }

        @Deprecated
        public GlideUtils.Builder<T> imageBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        /**
         * Stores a preset whose width and quality take effect in modifyUrlQuery, overriding
         * width() and quality().
         */
        public GlideUtils.Builder<T> imageCDNParams(GlideUtils.ImageCDNParams params) {
            this.webpEnabled = true;
            this.imageCdnParams = params;
            this.paramsChanged = true;
            return this;
        }

        /**
         * Width goes through the same adjustment as width(); quality is adjusted with the false
         * flag, unlike quality(int).
         */
        public GlideUtils.Builder<T> imageCDNParams(@IntRange(from = 1L,to = 100L) int quality, int width) {
            this.webpEnabled = true;
            this.quality = ImageQualityUtil.adjustQuality(quality, false);
            this.thumbnailWidth = ImageSizeUtil.adjustWidth(width);
            this.paramsChanged = true;
            return this;
        }

        /**
         * Reads the device dpi at this call; both values only travel on through requestInfo.
         */
        public GlideUtils.Builder<T> inDensity(GlideUtils.InDensity screenType) {
            this.densityValue = screenType.value;
            this.screenDensity = GlideUtils.getScreenDensityDpi();
            return this;
        }

        /**
         * Returns the url handed to Glide, or a marker string when nothing was loaded: the model
         * text without a request manager or view, or an empty string for a null model, in which
         * case the view shows the error drawable, or nothing if none is set. Scene changes run
         * before process(), so a redirected model is still rewritten.
         */
        @UiThread
        public String into(ImageView imageView) {
            if(this.requestManager == null) {
                String ctxInfo = this.getModelString();
                Logger.e("Image.GlideUtils", "into(ImageView): requestManager null, url:" + ctxInfo);
                return ctxInfo;
            } else if(this.model == null) {
                Logger.w("Image.GlideUtils", "into(ImageView): model null");
                imageView.setImageDrawable(this.errorDrawable);
                return "";
            } else if(imageView == null) {
                String stackInfo = StackTraceUtils.getStackTrace(20);
                String modelString = this.getModelString();
                Logger.e("Image.GlideUtils", "into(ImageView): target null, url:" + modelString + ", stackInfo:" + stackInfo);
                return modelString;
            } else {
                this.changeParamsForScene(this.scene);
                this.loadIntoImageView(imageView);
                return this.model.toString();
            }
        }

        /**
         * Same contract as into(ImageView), except that a null model leaves the target untouched.
         */
        @UiThread
        public String into(Target target) {
            if(this.requestManager == null) {
                String ctxInfo = this.getModelString();
                Logger.e("Image.GlideUtils", "into(Target): requestManager null, url:" + ctxInfo);
                return ctxInfo;
            } else if(this.model == null) {
                Logger.w("Image.GlideUtils", "into(Target): model null");
                return "";
            } else if(target == null) {
                String stackInfo = StackTraceUtils.getStackTrace(20);
                String modelString = this.getModelString();
                Logger.e("Image.GlideUtils", "into(ImageView): target null, url:" + modelString + ", stackInfo:" + stackInfo);
                return modelString;
            } else {
                this.changeParamsForScene(this.scene);
                this.loadIntoTarget(target);
                return this.model.toString();
            }
        }

        @UiThread
        public GlideUtils.Builder<T> listener(GlideUtils.Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null model is accepted here, and the terminal calls treat it as nothing to load.
         */
        public GlideUtils.Builder<T> load(@Nullable T model) {
            this.model = model;
            return this;
        }

        public GlideUtils.Builder<T> loadMonitorListener(GlideUtils.LoadMonitorListener loadMonitorListener) {
            this.loadMonitor = loadMonitorListener;
            return this;
        }

        /**
         * Rebuilds a request from a MemoryCacheInfo: its model, signature, size and transform id
         * are copied so the request can match the cached entry. A null signature clears any
         * earlier one.
         */
        @UiThread
        public GlideUtils.Builder<T> loadMemoryCacheInfo(MemoryCacheInfo memoryCacheInfo) {
            this.model = (T) memoryCacheInfo.getModel();
            this.signatureKey = memoryCacheInfo.getSignature() == null?null:new StringSignature(memoryCacheInfo.getSignature());
            this.decodeWidth = memoryCacheInfo.getWidth();
            this.decodeHeight = memoryCacheInfo.getHeight();
            this.transform(new IdTransformation(memoryCacheInfo.getTransformId()));
            return this;
        }

        @UiThread
        public GlideUtils.Builder<T> placeHolder(@DrawableRes int placeholder) {
            return this.placeholder(placeholder);
        }

        public GlideUtils.Builder<T> memoryCache(boolean memoryCacheEnabled) {
            this.memoryCacheEnabled = memoryCacheEnabled;
            return this;
        }

        public GlideUtils.Builder<T> nonUsePdic() {
            this.skipPdic = true;
            return this;
        }

        /**
         * Keeps the url's own format for this builder: no pdic rewrite and no webp request, though
         * hd(), crop or CDN presets turn webp back on.
         */
        public GlideUtils.Builder<T> originImageFormat() {
            this.skipPdic = true;
            this.webpEnabled = false;
            return this;
        }

        @Deprecated
        public GlideUtils.Builder<T> override(int width, int height) {
            this.decodeWidth = width;
            this.decodeHeight = height;
            return this;
        }

        public GlideUtils.Builder<T> priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Resource 0 or a null context sets a null placeholder, replacing any earlier one.
         */
        @UiThread
        public GlideUtils.Builder<T> placeholder(@DrawableRes int placeholderResId) {
            if(this.context != null && placeholderResId != 0) {
                return this.placeholder(this.context.getResources().getDrawable(placeholderResId));
            }

            return this.placeholder(null);
        }

        @UiThread
        public GlideUtils.Builder<T> placeholder(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        /**
         * Maps a named level to a configured quality and caps 80 or more at 70; each of the four
         * constants has a case, so quality is reassigned before the cap.
         */
        @Deprecated
        public GlideUtils.Builder<T> quality(GlideUtils.ImageQuality imageQuality) {
            switch(imageQuality) {
                case DEFAULT:
                    this.quality = GlideOptimizeParams.getInstance().getDefaultImageQuality();
                    break;
                case HALF:
                    this.quality = GlideOptimizeParams.getInstance().getDefaultHalfImageQuality();
                    break;
                case FAST:
                    this.quality = GlideOptimizeParams.getInstance().getFastImageQuality();
                    break;
                case GOODS_DETAIL:
                    this.quality = GlideOptimizeParams.getInstance().getGoodsDetailImageQuality();
            }

            if(this.quality >= 80) {
                this.quality = 70;
            }

            this.paramsChanged = true;
            return this;
        }

        /**
         * Quality passes through adjustQuality with the true flag, as the static url builders do.
         */
        @Deprecated
        public GlideUtils.Builder<T> quality(@IntRange(from = 1L,to = 100L) int quality) {
            this.quality = ImageQualityUtil.adjustQuality(quality, true);
            this.paramsChanged = true;
            return this;
        }

        /**
         * An out-of-range percent keeps any earlier scale but still clears the thumbnail width and
         * marks params changed; scale(0) alone therefore leaves only quality and webp segments
         * unless a crop is set.
         */
        public GlideUtils.Builder<T> scale(@IntRange(from = 1L,to = 100L) int percent) {
            if(percent >= 1 && percent <= 100) {
                this.scalePercent = percent;
            }

            this.thumbnailWidth = -1;
            this.paramsChanged = true;
            return this;
        }

        public GlideUtils.Builder<T> signature(Key signatureKey) {
            this.signatureKey = signatureKey;
            return this;
        }

        /**
         * A null string clears the signature.
         */
        public GlideUtils.Builder<T> signature(String signature) {
            return this.signature((Key)(signature == null?null:new StringSignature(signature)));
        }

        public GlideUtils.Builder<T> scene(String scene) {
            this.scene = scene;
            return this;
        }

        public GlideUtils.Builder<T> thumbnail(GlideUtils.ThumbnailBuilder thumbnailBuilder) {
            return this;
        }

        /**
         * An empty watermark keeps the previous one, but paramsChanged is still set.
         */
        public GlideUtils.Builder<T> watermark(String watermark) {
            if(!TextUtils.isEmpty(watermark)) {
                this.watermark = watermark;
            }

            this.paramsChanged = true;
            return this;
        }

        /**
         * Divisor of the watermark scale percent in modifyUrlQuery, raised to 400 there when
         * smaller.
         */
        public GlideUtils.Builder<T> wmSize(int wmSize) {
            this.watermarkSize = wmSize;
            this.paramsChanged = true;
            return this;
        }

        /**
         * Only the thumbnail width changes, so an earlier scale percent can still win depending on
         * suffixEnabled.
         */
        @Deprecated
        public GlideUtils.Builder<T> width(int width) {
            this.thumbnailWidth = ImageSizeUtil.adjustWidth(width);
            this.paramsChanged = true;
            return this;
        }

        @Deprecated
        public GlideUtils.Builder<T> build() {
            return this;
        }

        /**
         * Stores the given array, replacing earlier transformations; checkEnableLocalWatermark
         * later prepends to it.
         */
        @SafeVarargs
        public final GlideUtils.Builder<T> transform(@NonNull Transformation<Bitmap>... transformations) {
            this.transformations = transformations;
            return this;
        }

        /**
         * Resource 0 or a null context leaves the error drawable unchanged, unlike
         * placeholder(int), which clears.
         */
        @UiThread
        public GlideUtils.Builder<T> error(@DrawableRes int errorResId) {
            if(this.context != null && errorResId != 0) {
                this.errorDrawable = ResourcesCompat.getDrawable(this.context.getResources(), errorResId, null);
            }

            return this;
        }

        @UiThread
        public GlideUtils.Builder<T> error(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        @UiThread
        public GlideUtils.Builder<T> fade() {
            return this.fade(200);
        }

        /**
         * A duration of 0 or less stores no animation, which with crossFade off disables
         * animation; fade() uses 200 ms.
         */
        @UiThread
        public GlideUtils.Builder<T> fade(int duration) {
            Object fadeIn = null;
            if(duration > 0) {
                fadeIn = AnimationUtils.loadAnimation(this.context, AnimRes.FADE_IN);
                ((Animation)fadeIn).setDuration((long)duration);
            }

            return this.animate((Animation)fadeIn, false);
        }

        public GlideUtils.Builder<T> fitCenter() {
            return this.transform(new FitCenter(this.context));
        }

        public GlideUtils.Builder<T> fitXY() {
            return this.transform(new FitXY(this.context));
        }

        /**
         * Adds a CDN blur of this radius; sigma stays 5 unless gaussSigma is called.
         */
        public GlideUtils.Builder<T> gaussRadius(@IntRange(from = 1L,to = 50L) int radius) {
            this.gaussRadius = radius;
            this.paramsChanged = true;
            return this;
        }

        public GlideUtils.Builder<T> gaussSigma(@IntRange(from = 1L) int sigma) {
            this.gaussSigma = sigma;
            this.paramsChanged = true;
            return this;
        }

        /**
         * Blocks for the decoded result at the given size. Sizes that are neither both positive
         * nor both Target.SIZE_ORIGINAL become Integer.MIN_VALUE, which is the value of
         * SIZE_ORIGINAL, so the image is fetched at full size. Without a request manager the model
         * text is returned instead of an image.
         */
        @WorkerThread
        @Nullable
        public Object fetch(int outWidth, int outHeight) throws ExecutionException, InterruptedException {
            if(this.requestManager == null) {
                String modelString = this.getModelString();
                Logger.e("Image.GlideUtils", "fetch: requestManager null, url:" + modelString);
                return modelString;
            } else if(this.model == null) {
                Logger.w("Image.GlideUtils", "fetch: model null");
                return null;
            } else {
                this.process();
                this.model = this.tryToModifyUrlToPdic(this.model);
                GlideLoadMonitor.getInstance().logStartLoad(this.model.toString(), this.loadId, this.pageSn, this.requestInfo);
                if(!(outWidth > 0 && outHeight > 0 || outWidth == Target.SIZE_ORIGINAL && outHeight == Target.SIZE_ORIGINAL)) {
                    Logger.w("Image.GlideUtils", "fetch assigned invalid width:" + outWidth + ", height:" + outHeight + ", loadId:" + this.loadId);
                    outWidth = Integer.MIN_VALUE;
                    outHeight = Integer.MIN_VALUE;
                }

                return this.asBitmapFlag?this.getBitmapBuilder().into(outWidth, outHeight).get():this.getDrawableBuilder().into(outWidth, outHeight).get();
            }
        }

        /**
         * Copied into requestInfo by process() for string models.
         */
        public GlideUtils.Builder<T> uniqueGifDecoder(boolean b) {
            this.uniqueGif = b;
            return this;
        }

        /**
         * Asynchronous download into the given target, which is given requestInfo as its listener
         * first. A null model fails the target at once. Like the blocking form, it skips the pdic
         * rewrite and returns the processed url.
         */
        @SuppressLint({"GlideUsage"})
        @UiThread
        public String downloadOnly(ImageTarget<File> imageTarget) {
            if(this.requestManager == null) {
                String model = this.getModelString();
                Logger.e("Image.GlideUtils", "downloadOnly: requestManager null, url:" + model);
                return model;
            } else if(this.model == null) {
                Logger.w("Image.GlideUtils", "downloadOnly: model null");
                if(imageTarget != null) {
                    imageTarget.onLoadFailed(new RuntimeException("model null"), null);
                }

                return "";
            } else {
                this.process();
                String url = this.model.toString();
                imageTarget.setListener(this.requestInfo);
                GlideLoadMonitor.getInstance().logStartLoad(url, this.loadId, this.pageSn, this.requestInfo);
                this.requestManager.load(this.model).downloadOnly(imageTarget);
                return url;
            }
        }

        /**
         * Fills Glide's caches without a view after the same process and pdic steps as into;
         * requestInfo.preload records whether the preload came from a worker thread.
         */
        @UiThread
        public String preload() {
            if(this.requestManager == null) {
                String ctxInfo = this.getModelString();
                Logger.e("Image.GlideUtils", "preload: requestManager null, url:" + ctxInfo);
                return ctxInfo;
            } else if(this.model == null) {
                Logger.w("Image.GlideUtils", "preload: model null");
                return "";
            } else {
                this.process();
                this.model = this.tryToModifyUrlToPdic(this.model);
                String url = this.model.toString();
                if(this.requestInfo != null) {
                    this.requestInfo.preload = this.childThreadFlag;
                }

                GlideLoadMonitor.getInstance().logStartLoad(url, this.loadId, this.pageSn, this.requestInfo);
                if(this.asBitmapFlag) {
                    this.getBitmapBuilder().preload();
                } else {
                    this.getDrawableBuilder().preload();
                }

                return url;
            }
        }

        /**
         * Recorded for modifyUrlQuery; webp is still asked for only when the device probe passed.
         */
        @Deprecated
        public GlideUtils.Builder<T> isWebp(boolean isWebp) {
            this.webpEnabled = isWebp;
            this.paramsChanged = true;
            return this;
        }

        @Deprecated
        public GlideUtils.Builder<T> reportEmptyUrlStack(boolean report) {
            return this;
        }

        /**
         * Drawable counterpart of getBitmapBuilder; transformations go through bitmapTransform,
         * and atMost and format are not applied. It is public, so a direct caller needs a non-null
         * requestManager and must have run process() for the model and requestInfo to be final.
         */
        @SuppressLint({"GlideUsage"})
        public DrawableRequestBuilder getDrawableBuilder() {
            DrawableRequestBuilder builder = this.requestManager.load(this.model).diskCacheStrategy(this.cacheStrategy).skipMemoryCache(!this.memoryCacheEnabled).listener(new GlideUtils.Builder.RequestListenerAdapter(this.requestInfo, this.listener, this.loadMonitor)).priority(this.priority);
            if(this.decodeWidth > 0 && this.decodeHeight > 0) {
                builder = builder.override(this.decodeWidth, this.decodeHeight);
            }

            if(this.animation != null) {
                builder = builder.animate(this.animation);
            } else if(this.crossFadeFlag) {
                builder = builder.crossFade();
            } else {
                builder = builder.dontAnimate();
            }

            if(this.transformations != null && this.transformations.length > 0) {
                builder = builder.bitmapTransform(this.transformations);
            } else if(this.dontTransformFlag) {
                builder = builder.dontTransform();
            }

            if(this.signatureKey != null) {
                builder = builder.signature(this.signatureKey);
            }

            if(this.placeholderDrawable != null) {
                builder = builder.placeholder(this.placeholderDrawable);
            }

            if(this.errorDrawable != null) {
                builder = builder.error(this.errorDrawable);
            }

            return builder;
        }

        private void checkTarget(Object target) {
            Class targetClz = target.getClass();
            if(targetClz.equals(ImageView.class)) {
                ;
            }

        }

        /**
         * Passes Glide callbacks to GlideLoadMonitor, then the optional load monitor, then the
         * caller's listener. For non-http models marked needResolve, the caller sees the model
         * resolved by BusinessFacade. With no listener it returns false, leaving Glide's default
         * handling.
         */
        public static class RequestListenerAdapter implements RequestListener {
            public final ImageInfo2 requestInfo;
            public final GlideUtils.Listener listener;
            public final GlideUtils.LoadMonitorListener loadMonitor;

            public RequestListenerAdapter(ImageInfo2 requestInfo, GlideUtils.Listener listener, GlideUtils.LoadMonitorListener loadMonitor) {
                this.requestInfo = requestInfo;
                this.listener = listener;
                this.loadMonitor = loadMonitor;
            }

            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                // A null exception is replaced so the monitor and listeners always get one.
                Exception cause = e != null?e:new Exception("decodeFailed");
                GlideLoadMonitor.getInstance().reportLoadFailure(cause, target, this.requestInfo);
                if(this.loadMonitor != null) {
                    this.loadMonitor.onLoadFailed(LoadRecord.fromLoadInfo(this.requestInfo), cause, model, target, isFirstResource);
                }

                Object mdl = model;
                if(this.requestInfo != null && this.requestInfo.needResolve && !this.requestInfo.httpUrl) {
                    mdl = BusinessFacade.resolveUrl(model.toString());
                }

                return this.listener != null && this.listener.onException(cause, mdl, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                GlideLoadMonitor.getInstance().reportResourceReady(target, isFromMemoryCache, this.requestInfo);
                if(this.loadMonitor != null) {
                    this.loadMonitor.onResourceReady(LoadRecord.fromLoadInfo(this.requestInfo), resource, model, target, isFromMemoryCache, isFirstResource);
                }

                Object mdl = model;
                if(this.requestInfo != null && this.requestInfo.needResolve && !this.requestInfo.httpUrl) {
                    mdl = BusinessFacade.resolveUrl(model.toString());
                }

                return this.listener != null && this.listener.onResourceReady(resource, mdl, target, isFromMemoryCache, isFirstResource);
            }
        }
    }

    /**
     * Built with a null context, which Glide rejects with IllegalArgumentException in
     * Builder(Context), leaving requestManager null; builderInit then gets an empty page map.
     */
    public static class ThumbnailBuilder extends GlideUtils.Builder {
        protected ThumbnailBuilder() {
            super((Context)null);
        }
    }

    /**
     * Fallback hook of tryToLoadImageFromMemoryCache; it receives the builder that is sent into
     * the view once it returns.
     */
    public interface LoadCallback {
        void onLoadReady(GlideUtils.Builder<String> builder, String url);
    }

    /**
     * Optional monitor whose callbacks run after GlideLoadMonitor and before the caller's
     * Listener, with a LoadRecord built from requestInfo.
     */
    public interface LoadMonitorListener {
        void onLoadFailed(@Nullable LoadRecord record, Exception e, Object model, Target target, boolean isFirstResource);

        void onResourceReady(@Nullable LoadRecord record, Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource);
    }

    /**
     * Same meaning as Glide's RequestListener: returning true claims the event, so Glide skips its
     * default handling.
     */
    public interface Listener {
        boolean onException(Exception e, Object model, @Nullable Target target, boolean isFirstResource);

        boolean onResourceReady(Object resource, Object model, @Nullable Target target, boolean isFromMemoryCache, boolean isFirstResource);
    }

    /**
     * Preset sizes and qualities, fixed when the enum initializes from the screen width at that
     * time. On screens under 1080 px, 800, 500 and 375 become 720, 400 and 240, and 200 becomes
     * 160; with suffixEnabled true at that moment, 200 or 160 becomes 144.
     */
    public static enum ImageCDNParams {
        FULL_SCREEN(800, 70),
        HALF_SCREEN(500, 60),
        THIRD_SCREEN(375, 50),
        QUARTER_SCREEN(200, 60);

        private int width;
        private int quality;

        private ImageCDNParams(int width, int quality) {
            this.width = width;
            this.quality = quality;
            if(GlideUtils.getScreenWidth() < 1080) {
                if(width == 800) {
                    this.width = 720;
                } else if(width == 500) {
                    this.width = 400;
                } else if(width == 375) {
                    this.width = 240;
                } else {
                    this.width = 160;
                }
            }

            if(GlideUtils.suffixEnabled && (this.width == 200 || this.width == 160)) {
                this.width = 144;
            }

        }

        public int getWidth() {
            return this.width;
        }

        /**
         * A 240 px preset, THIRD_SCREEN on narrow screens, reports quality 60 instead of 50 and
         * keeps that value afterwards.
         */
        public int getQuality() {
            if(this.width == 240) {
                this.quality = 60;
            }

            return this.quality;
        }
    }

    public static enum ImageQuality {
        HALF,
        DEFAULT,
        FAST,
        GOODS_DETAIL;
    }

    /**
     * Dpi values of Android's density buckets, from ldpi 120 to xxxhdpi 640.
     */
    public static enum InDensity {
        LOW(120),
        MEDIUM(160),
        HIGH(240),
        XHIGH(320),
        XXHIGH(480),
        XXXHIGH(640);

        private final int value;

        private InDensity(int value) {
            this.value = value;
        }
    }
}
