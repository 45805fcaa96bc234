package com.valdanor.pinduoduo.glide.config.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The image-loading settings of the remote configuration, parsed by Gson. The shared instance
 * takes the last parsed values through init; every getter treats a missing (zero) value as "use
 * the default".
 */
@Keep
public class GlideOptimizeParams {
    private static final GlideOptimizeParams INSTANCE = new GlideOptimizeParams();

    @SerializedName("max_image_width")
    private int maxImageWidth;
    @SerializedName("pdic_middle_width")
    private int pdicMiddleImageWidth;
    @SerializedName("disk_cache_find_queue_size")
    private int diskCacheFindQueueSize;
    @SerializedName("source_service_queue_size")
    private int sourceServiceQueueSize;
    @SerializedName("min_frame_interval")
    private int minFrameInterval;
    @SerializedName("recommend_frame_interval")
    private int recommendFrameInterval;
    @SerializedName("local_dns_timeout")
    private long localDnsTimeout;
    @SerializedName("http_dns_timeout")
    private long httpDnsTimeout;
    @SerializedName("ipv6_failed_count")
    private int ipv6FailedCount;
    @SerializedName("screen_width_times")
    private int screenWidthTimes;
    @SerializedName("view_width_times")
    private int viewWidthTimes;
    @SerializedName("large_valvo_no_width")
    private int largeValvoNoWidth;
    @SerializedName("default_image_quality")
    private int defaultImageQuality;
    @SerializedName("default_half_image_quality")
    private int defaultHalfImageQuality;
    @SerializedName("fast_image_quality")
    private int fastImageQuality;
    @SerializedName("goods_detail_image_quality")
    private int goodsDetailImageQuality;
    @SerializedName("size_small")
    private int sizeSmall;
    @SerializedName("size_medium")
    private int sizeMedium;
    @SerializedName("size_large")
    private int sizeLarge;
    @SerializedName("size_small_wide")
    private int sizeSmallWide;
    @SerializedName("size_medium_wide")
    private int sizeMediumWide;
    @SerializedName("size_large_wide")
    private int sizeLargeWide;
    @SerializedName("quality_small")
    private int smallSizeQuality;
    @SerializedName("quality_medium")
    private int mediumSizeQuality;
    @SerializedName("quality_large")
    private int largeSizeQuality;
    @SerializedName("quality_small_wide")
    private int smallSizeQualityWide;
    @SerializedName("quality_medium_wide")
    private int mediumSizeQualityWide;
    @SerializedName("quality_large_wide")
    private int largeSizeQualityWide;
    @SerializedName("split1")
    private float split1;
    @SerializedName("split2")
    private float split2;
    @SerializedName("component_resource_type")
    private String componentResourceType;
    @SerializedName("special_transform_ids")
    private List<String> specialTransFormIds;
    @SerializedName("cdn_params_list")
    private List<CdnParams> cdnParamsList;

    public static GlideOptimizeParams getInstance() {
        return INSTANCE;
    }

    /**
     * Takes over every value of a newly parsed configuration.
     */
    public synchronized void init(GlideOptimizeParams params) {
        maxImageWidth = params.maxImageWidth;
        pdicMiddleImageWidth = params.pdicMiddleImageWidth;
        diskCacheFindQueueSize = params.diskCacheFindQueueSize;
        sourceServiceQueueSize = params.sourceServiceQueueSize;
        minFrameInterval = params.minFrameInterval;
        recommendFrameInterval = params.recommendFrameInterval;
        localDnsTimeout = params.localDnsTimeout;
        httpDnsTimeout = params.httpDnsTimeout;
        ipv6FailedCount = params.ipv6FailedCount;
        screenWidthTimes = params.screenWidthTimes;
        viewWidthTimes = params.viewWidthTimes;
        largeValvoNoWidth = params.largeValvoNoWidth;
        defaultImageQuality = params.defaultImageQuality;
        defaultHalfImageQuality = params.defaultHalfImageQuality;
        fastImageQuality = params.fastImageQuality;
        goodsDetailImageQuality = params.goodsDetailImageQuality;
        sizeSmall = params.sizeSmall;
        sizeMedium = params.sizeMedium;
        sizeLarge = params.sizeLarge;
        sizeSmallWide = params.sizeSmallWide;
        sizeMediumWide = params.sizeMediumWide;
        sizeLargeWide = params.sizeLargeWide;
        smallSizeQuality = params.smallSizeQuality;
        mediumSizeQuality = params.mediumSizeQuality;
        largeSizeQuality = params.largeSizeQuality;
        smallSizeQualityWide = params.smallSizeQualityWide;
        mediumSizeQualityWide = params.mediumSizeQualityWide;
        largeSizeQualityWide = params.largeSizeQualityWide;
        split1 = params.split1;
        split2 = params.split2;
        componentResourceType = params.componentResourceType;
        specialTransFormIds = params.specialTransFormIds;
        cdnParamsList = params.cdnParamsList;
    }

    public int getMaxImageWidth() {
        return maxImageWidth > 0 ? maxImageWidth : 3000;
    }

    public int getPdicMiddleImageWidth() {
        return pdicMiddleImageWidth > 0 ? pdicMiddleImageWidth : 1600;
    }

    public int getDiskCacheFindQueueSize() {
        return diskCacheFindQueueSize > 0 ? diskCacheFindQueueSize : 30;
    }

    public int getSourceServiceQueueSize() {
        return sourceServiceQueueSize > 0 ? sourceServiceQueueSize : 15;
    }

    public int getMinFrameInterval() {
        return minFrameInterval > 0 ? minFrameInterval : 10;
    }

    public int getRecommendFrameInterval() {
        return recommendFrameInterval > 0 ? recommendFrameInterval : 20;
    }

    public long getLocalDnsTimeout() {
        return localDnsTimeout > 0 ? localDnsTimeout : 2000L;
    }

    public long getHttpDnsTimeout() {
        return httpDnsTimeout > 0 ? httpDnsTimeout : 2000L;
    }

    public int getIpv6FailedCount() {
        return ipv6FailedCount > 0 ? ipv6FailedCount : 10;
    }

    public int getScreenWidthTimes() {
        return screenWidthTimes > 0 ? screenWidthTimes : 3;
    }

    public int getViewWidthTimes() {
        return viewWidthTimes > 0 ? viewWidthTimes : 3;
    }

    public int getLargeValvoNoWidth() {
        return largeValvoNoWidth > 0 ? largeValvoNoWidth : 1500;
    }

    public int getDefaultImageQuality() {
        return defaultImageQuality > 0 ? defaultImageQuality : 80;
    }

    public int getDefaultHalfImageQuality() {
        return defaultHalfImageQuality > 0 ? defaultHalfImageQuality : 70;
    }

    public int getFastImageQuality() {
        return fastImageQuality > 0 ? fastImageQuality : 50;
    }

    public int getGoodsDetailImageQuality() {
        return goodsDetailImageQuality > 0 ? goodsDetailImageQuality : 80;
    }

    public int getSizeSmall() {
        return sizeSmall > 0 ? sizeSmall : 240;
    }

    public int getSizeMedium() {
        return sizeMedium > 0 ? sizeMedium : 400;
    }

    public int getSizeLarge() {
        return sizeLarge > 0 ? sizeLarge : 800;
    }

    public int getSizeSmallWide() {
        return sizeSmallWide > 0 ? sizeSmallWide : 360;
    }

    public int getSizeMediumWide() {
        return sizeMediumWide > 0 ? sizeMediumWide : 600;
    }

    public int getSizeLargeWide() {
        return sizeLargeWide > 0 ? sizeLargeWide : 1080;
    }

    public int getSmallSizeQuality() {
        return smallSizeQuality > 0 ? smallSizeQuality : 60;
    }

    public int getMediumSizeQuality() {
        return mediumSizeQuality > 0 ? mediumSizeQuality : 60;
    }

    public int getLargeSizeQuality() {
        return largeSizeQuality > 0 ? largeSizeQuality : 70;
    }

    public int getSmallSizeQualityWide() {
        return smallSizeQualityWide > 0 ? smallSizeQualityWide : 60;
    }

    public int getMediumSizeQualityWide() {
        return mediumSizeQualityWide > 0 ? mediumSizeQualityWide : 60;
    }

    public int getLargeSizeQualityWide() {
        return largeSizeQualityWide > 0 ? largeSizeQualityWide : 70;
    }

    /**
     * Shifts the first size bucket boundary (a third of the screen) by a sixth of the screen per
     * unit.
     */
    public float getSplit1() {
        return split1;
    }

    /**
     * Shifts the second size bucket boundary (half the screen) by half the screen per unit.
     */
    public float getSplit2() {
        return split2;
    }

    /**
     * Comma-separated resource types that the component loader handles; empty when none.
     */
    public String getComponentResourceType() {
        return componentResourceType != null ? componentResourceType : "";
    }

    public List<String> getSpecialTransFormIds() {
        return specialTransFormIds;
    }

    public List<CdnParams> getCdnParamsList() {
        return cdnParamsList != null ? cdnParamsList : new ArrayList<>();
    }
}
