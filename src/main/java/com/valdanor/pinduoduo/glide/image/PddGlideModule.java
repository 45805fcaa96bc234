/*
 * Sets up Glide through two callbacks. applyOptions chooses and sizes the disk caches, then sets
 * the decode format, thread pools and load monitoring. registerComponents adds the image model
 * loader, the WebP decoder factory and the native library lookup. The default disk cache size
 * comes from ConfigurationManager in KB and is capped at 30 MB on devices reporting between 0 and
 * 16 GB of memory; the Titan process gets its own cache directory. Report sampling and, on the
 * pre-create path, cache opening run as posted background tasks.
 */
package com.valdanor.pinduoduo.glide.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DecodeJob;
import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;
import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.PMMReportType;
import com.valdanor.pinduoduo.glide.cdn.ImageStreamModelLoader;
import com.valdanor.pinduoduo.glide.config.ConfigurationManager;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;
import com.valdanor.pinduoduo.glide.util.ProcessJudge;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import image.business.BusinessFacade;

import image.cache.CommonCacheFactory;
import image.cache.CommonDiskCacheProvider;

import app.diskcache.BaseDiskCache;
import app.diskcache.DiskCache;

import app.imagecache.WebImageRelationCache;

import app.imageload.ImageConfig;

import app.valvono.ValvoNo;

import model.ImageModel;

import module.GlideModule;

import image.monitor.GlideLoadMonitor;
import image.monitor.MonitorReporterHolder;
import image.monitor.RunnableMonitor;

import relation.ImageRelationListener;
import relation.RelationCacheManager;

import nativelib.SoInfo;
import soload.SoLoadManager;

import app.tracker.TrackerHolder;

import util.HashUtils;
import util.TimeUtils;

import webp.WebpDecodeManager;
import webp.WebpDecoder;

import java.io.InputStream;

public class PddGlideModule implements GlideModule {

    private static final String TAG = "Image.PddGlideModule";

    /**
     * 是否内存小于 16G 的设备
     */
    private boolean is16GDevice() {
        // meminfo[0] is treated as total bytes, so dividing by 1024^3 gives GB; for example
        // 8589934592 gives 8.0 and true. A reading of zero or less returns false, which skips the
        // cap.
        long[] meminfo = HashUtils.getMemoryInfo();
        long totalSize = meminfo[0];
        float gb = (float) totalSize / (1024 * 1024 * 1024);
        return gb < 16 && gb > 0;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        BusinessFacade.clearCache();

        int defaultCacheSizeKb = ConfigurationManager.getInstance().getDefaultCacheSize();//磁盘缓存的大小(KB) 默认情况
        // Both operands are int, so defaultCacheSizeKb must be at most 2097151 for the byte count
        // to fit.
        int defaultCacheByte = defaultCacheSizeKb * 1024;

        boolean is16GDevice = is16GDevice();

        if (is16GDevice) {
            int threshold = 30 * 1024;// 缓存上限30M
            // Worked example: 102400 KB is cut to 30720 KB, which is 31457280 bytes, while 20480
            // KB stays as is, which is 20971520 bytes.
            int thresholdSizeKb = defaultCacheSizeKb >= threshold ? threshold : defaultCacheSizeKb;
            defaultCacheByte = thresholdSizeKb * 1024;
            Logger.i(TAG, "use storage opt byte cacheSize:" + defaultCacheByte);
        } else {
            Logger.i(TAG, "default glide byte cacheSize:" + defaultCacheByte);
        }

        if (ProcessJudge.isTitanProcess()) {

            // The Titan branch uses its own directory name and sets no disk cache provider or
            // pre-creation.
            builder.setDiskCache(new CommonCacheFactory(context, defaultCacheByte, DiskCacheDirType.DEFAULT, "titan_image_disk_cache"));
            Logger.i(TAG, "titan independent disk cache dir");
        } else if (ConfigurationManager.getInstance().isPreCreateDiskCache()) // 是否预创建磁盘缓存
        {
            DiskCacheDirType type = DiskCacheDirType.DEFAULT;
            CommonCacheFactory commonCacheFactory = new CommonCacheFactory(context, defaultCacheByte, type);
            CommonDiskCacheProvider commonDiskCacheProvider = new CommonDiskCacheProvider(commonCacheFactory);
            // The factory and the provider are built from the same CommonCacheFactory.
            builder.setDiskCache(commonCacheFactory).setDiskCacheProvider(commonDiskCacheProvider);
            // Posts the work to a background task; applyOptions returns without waiting for it.
            preCreateDiskLruCache(type, commonDiskCacheProvider);

            DiskCacheDirType permanentType = DiskCacheDirType.PERMANENT;
            // The permanent size comes from ImageConfig in bytes and is not subject to the 30
            // MB cap above.
            long permanentCacheByte = ImageConfig.getInstance().getDiskCacheSize(permanentType);
            CommonCacheFactory commonCacheFactoryPer = new CommonCacheFactory(context, permanentCacheByte, permanentType);
            CommonDiskCacheProvider commonDiskCacheProviderPer = new CommonDiskCacheProvider(commonCacheFactoryPer);
            builder.setPermanentDiskCacheProvider(commonDiskCacheProviderPer);
            preCreateDiskLruCache(permanentType, commonDiskCacheProviderPer);

        } else {
            // Plain path: only the default cache factory is set, with no provider and no
            // pre-creation.
            builder.setDiskCache(new CommonCacheFactory(context, defaultCacheByte, DiskCacheDirType.DEFAULT));
        }

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);//修改图片像素默认格式

        //设置监控
        builder.setRunnableMonitor(RunnableMonitor.getInstance())
                .setDiskCoreThreads(ConfigurationManager.getInstance().getDiskCoreThreads())
                .setSourceCoreThreadsIncrement(ConfigurationManager.getInstance().getSourceCoreThreadsIncrement())
                .setExecutor(BusinessFacade.getExecutor())
                .setCorePoolSize(ConfigurationManager.getInstance().getGlideCorePoolSize());

        //设置加载监听
        ValvoNo.getInstance().setListener(GlideLoadMonitor.getInstance());

        //计算各类上报的采样命中
        HandlerBuilder.ofWork(ThreadBiz.Image)
                .setAsync()
                .build()
                .post("PddGlideModule#applyOptions", new Runnable() {
                    @Override
                    public void run() {
                        // Runs on an async Image work handler, so the three shouldReport checks
                        // stay off the thread running applyOptions; until the task runs, the
                        // GlideLoadMonitor flags keep their earlier values.
                        long trace_for_report_sample_1 = TimeUtils.now();
                        boolean isHitCmtSampling = TrackerHolder.getEventTracker()
                                .shouldReport(PMMReportType.CUSTOM_REPORT, MonitorReporterHolder.getLoadReportId());

                        boolean isHitLargeImageSampling = TrackerHolder.getEventTracker()
                                .shouldReport(PMMReportType.CUSTOM_REPORT, MonitorReporterHolder.getLargeImageReportId());

                        boolean isHitStaticResSampling = TrackerHolder.getEventTracker()
                                .shouldReport(PMMReportType.IMAGE_RESOURCE_REPORT, PMMReportType.IMAGE_RESOURCE_REPORT.getType());

                        Logger.i(TAG, "isHitCmtSampling:" + isHitCmtSampling + ", isHitStaticResSampling:" + isHitStaticResSampling
                                + ", isHitLargeImageSampling:" + isHitLargeImageSampling + ", cost:" + TimeUtils.elapsedSince(trace_for_report_sample_1));

                        // Each flag takes its own sampling result; the large-image result drives
                        // setLargeValvoNoEnabled.
                        GlideLoadMonitor.getInstance().setReportEnabled(isHitCmtSampling);
                        GlideLoadMonitor.getInstance().setStaticResReportEnabled(isHitStaticResSampling);
                        GlideLoadMonitor.getInstance().setLargeValvoNoEnabled(isHitLargeImageSampling);

                    }
                });
        // Checked once here, so a later AB change neither adds nor removes the factory; the first
        // getInstance call may also build ImageFlowControl and run its init.
        if (ImageFlowControl.getInstance().isRelationCacheEnabled()) {
            RelationCacheManager.setFactory(new RelationCacheManager.Factory() {
                @Override
                public ImageRelationListener create() {
                    // Each create call returns a new WebImageRelationCache.
                    return new WebImageRelationCache();
                }
            });
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Requests for ImageModel are served as InputStream data through this loader factory.
        glide.register(ImageModel.class, InputStream.class, new ImageStreamModelLoader.Factory(context));

        Glide.setWebpDecoderFactory(new WebpDecodeManager.Factory() {
            @Override
            public WebpDecoder create() {
                // Each create call returns whatever BusinessFacade.getSettings() gives at that
                // moment.
                return BusinessFacade.getSettings();
            }
        });

        SoLoadManager.setSoInfoProvider(new SoLoadManager.SoInfoProvider() {
            @Override
            public SoInfo getSoInfo(String soName) {
                // The lookup for each library name is delegated to BusinessFacade.
                return BusinessFacade.getSoInfo(soName);
            }
        });
    }

    /**
     * 预创建DiskLruCache
     *
     * @param dirType    缓存目录类型
     * @param decodeJob  磁盘缓存提供者
     */
    private void preCreateDiskLruCache(DiskCacheDirType dirType, DecodeJob.DiskCacheProvider decodeJob) {
        ThreadPoolProxy.getInstance().post(ThreadBiz.Image, "GlideModule#createDiskCache", () -> {
            try {
                // The DiskLruCache returned below is discarded; it is obtained only so it is set
                // up on this background task, and cache types other than BaseDiskCache are only
                // fetched.
                DiskCache diskCache = decodeJob.getDiskCache();
                if (diskCache instanceof BaseDiskCache) {
                    ((BaseDiskCache) diskCache).getDiskLruCache();
                }
            } catch (Exception e) {
                // The exception is logged with the directory type and swallowed; applyOptions has
                // already returned, so it does not see the failure.
                Logger.e(TAG, "preCreateDiskLruCache throw:%s, dirType:%s", e, dirType);
            }
        });
    }
}
