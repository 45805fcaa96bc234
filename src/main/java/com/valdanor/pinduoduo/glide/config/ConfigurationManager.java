/*
 * Holds the image pipeline's tunable settings, parsed from JSON strings read through ConfigHelper
 * and BusinessFacade, and pushes many of them into ImageConfig as they are parsed. The constructor
 * runs loadConfigs, which decides what to read at startup. Each watch method parses its key once
 * and then registers a listener that reparses on change, and part of the work runs on an image
 * pool thread, so several fields can be replaced at any moment. Getters therefore copy a field
 * into a local before testing it and fall back to fixed numbers when nothing was parsed. Per-page
 * quality lookups consult qualityExpConfig before qualityIncreaseConfig.
 */
package com.valdanor.pinduoduo.glide.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config5.ConfigChangeListener;

import app.imageload.CacheState;
import app.imageload.ImageConfig;

import app.util2.EmptyChecks;

import com.melvetor.android.common.build.BuildInfo;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.glide.config.model.GlideOptimizeParams;
import com.valdanor.pinduoduo.glide.config.model.ParallelRequestConfig;
import com.valdanor.pinduoduo.glide.config.model.QualityExpConfig;
import com.valdanor.pinduoduo.glide.config.model.QualityExpPageSnModel;
import com.valdanor.pinduoduo.glide.config.model.StartupConfig;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import image.business.BusinessFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @Description: Glide优化的配置
 */
public class ConfigurationManager {
    /**
     * Cached by getInstance from InstanceHolder2. The holder is initialized on first access, which
     * is when the constructor, and so loadConfigs, first runs.
     */
    public static ConfigurationManager instance = null;

    /**
     * Path fragments that containsPdicHost matches by substring. A copy-on-write set lets that
     * loop iterate while a listener clears and refills the set.
     */
    public final Set<String> pdicHosts = new CopyOnWriteArraySet<>();

    /**
     * Parsed from the remote quality-increase key and replaced on each change. It is the second
     * source consulted for per-page quality.
     */
    public QualityExpConfig qualityIncreaseConfig;
    /**
     * Parsed once from BusinessFacade.getDefaultName(). It is checked first, so a page listed here
     * wins over qualityIncreaseConfig.
     */
    public QualityExpConfig qualityExpConfig;
    /**
     * Null until parsed, or when the JSON does not parse. The StartupConfig getters then return
     * their hard-coded numbers.
     */
    @Nullable
    public StartupConfig startupConfig;
    /**
     * Parsed once in loadConfigs with no listener, so changes after construction are not seen.
     */
    public ThreadModelConfig threadModelConfig;

    public static ConfigurationManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder2.instance;
        }
        return instance;
    }

    /**
     * Loading runs inside the constructor, so the first getInstance call pays for the synchronous
     * parsing steps and posts the rest to a pool thread.
     */
    public ConfigurationManager() {
        loadConfigs();
    }

    public static class InstanceHolder2 {
        public static ConfigurationManager instance = new ConfigurationManager();
    }

    /**
     * Set first in loadConfigs because parsePdicHostConfig reads it to choose its default host
     * list. It is true only in sandbox builds on a device that passes the RomOsUtil check, with
     * the switch on (default on).
     */
    public boolean marketActivityEnabled;

    public final void loadConfigs() {
        marketActivityEnabled = BuildInfo.isSandbox && RomOsUtil.isXiaomiOrRedmi() && BusinessFacade.getBoolean("ab_image_market_activity_switch_6650", true);

        // The same flag turns ImageConfig thumbnails on or off.
        ImageConfig.getInstance().setThumbnailEnabled(marketActivityEnabled);

        // 不阻塞加载配置
        if (CacheState.initialized) {
            // When CacheState.initialized is already set, only the built-in host list is loaded.
            // No listeners are registered for hosts, optimize, quality or parallel settings, and
            // their fields stay unset.
            loadDefaultPdicHosts();
            Logger.i("Image.Configuration", "init config from local default");
        } else {
            // Host and optimize settings are parsed on the calling thread. The quality and
            // parallel-request work is posted to the image pool, so right after construction those
            // fields may still be null and their readers use fallbacks.
            watchPdicHostConfig("init");
            watchGlideOptimizeConfig("init");
            ThreadPoolProxy.getInstance().post(ThreadBiz.Image, "ConfigurationManager#QualityExp", new Runnable() {
                @Override
                public void run() {
                    parseQualityExpConfig("init");
                    watchQualityIncreaseConfig("init");

                    parseParallelRequestExp("init");
                    watchParallelRequestConfig("init");
                }
            });
        }
        // Startup and thread-model settings are read on both paths, whatever CacheState says.
        watchStartupConfig();

        parseThreadModelConfig();
    }

    /**
     * Replaces the set with thirteen fixed fragments. This is the same list, in the same order,
     * that parsePdicHostConfig uses as its default when marketActivityEnabled is false.
     */
    public final void loadDefaultPdicHosts() {
        List<String> defHosts = new ArrayList<>();
        defHosts.add("/t22img.shop.example");
        defHosts.add("/review.pics.example");
        defHosts.add("/t00img.shop.example");
        defHosts.add("/img.pics.example");
        defHosts.add("/funimg.pics.example");
        defHosts.add("/commimg.pics.example");
        defHosts.add("/promotion.pics.example");
        defHosts.add("/t16img.shop.example");
        defHosts.add("/chat-img.ugc.example");
        defHosts.add("/himg.ugc.example");
        defHosts.add("/img.ugc.example");
        defHosts.add("/video-snapshot01.pics.example");
        defHosts.add("/omsproductionimg.shop.example");
        // Clearing first keeps fragments from an earlier remote list from lingering.
        pdicHosts.clear();
        pdicHosts.addAll(defHosts);
    }

    /**
     * 监听画质提升config配置变化
     *
     * @param opportunity 触发
     */
    public void watchQualityIncreaseConfig(String opportunity) {
        // The value is parsed once before the listener is added, so the field has one even if no
        // change ever arrives. The listener recomputes the key on each event and ignores events
        // for other keys.
        parseQualityIncreaseConfig(opportunity);
        ConfigHelper.addConfigListener(ConfigKeys.getQualityIncreaseKey(), new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                if (ConfigKeys.getQualityIncreaseKey().equals(key))
                    parseQualityIncreaseConfig("config changed");
            }
        });
    }

    /**
     * 监听glide优化config的配置变更
     *
     * @param opportunity 触发
     */
    public void watchGlideOptimizeConfig(String opportunity) {
        // Each change re-runs parseGlideOptimizeConfig, which also re-pushes its values into
        // ImageConfig and GlideOptimizeParams.
        parseGlideOptimizeConfig(opportunity);
        ConfigHelper.addConfigListener(ConfigKeys.getOptimizeKey(), new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                if (ConfigKeys.getOptimizeKey().equals(key))
                    parseGlideOptimizeConfig("config changed");
            }
        });
    }

    /**
     * 监听是否 启动并行请求 配置变更
     *
     * @param opportunity 触发
     */
    public void watchParallelRequestConfig(String opportunity) {
        // The key is a fixed literal rather than one from ConfigKeys. It is final so the anonymous
        // listener can capture it, and it must match the literal in parseParallelRequestConfig.
        parseParallelRequestConfig(opportunity);
        // 并行请求配置的 key
        final String RequestExpEnableKey = "image.parallel_request_config_2";
        ConfigHelper.addConfigListener(RequestExpEnableKey, new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                if (RequestExpEnableKey.equals(key))
                    parseParallelRequestConfig("config changed");
            }
        });
    }

    /**
     * 监听图片域名配置变更
     *
     * @param opportunity 触发
     */
    public void watchPdicHostConfig(String opportunity) {
        // Each change replaces the whole host set with the newly parsed list.
        parsePdicHostConfig(opportunity);
        ConfigHelper.addConfigListener(ConfigKeys.getPdicHostKey(), new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                if (ConfigKeys.getPdicHostKey().equals(key))
                    parsePdicHostConfig("config changed");
            }
        });
    }

    public void parseThreadModelConfig() {
        // A missing key gives an empty string. If that does not parse, threadModelConfig stays
        // null and every thread getter returns its fixed default.
        String threadModelConfigStr = BusinessFacade.getValue("ab_image_thread_model_exp", "");
        threadModelConfig = JsonUtils2.fromJson(threadModelConfigStr, ThreadModelConfig.class);
        if (threadModelConfig != null) {
            // Prefetch is only touched when a config parsed; otherwise ImageConfig keeps its own
            // setting.
            ImageConfig.getInstance().setPrefetchEnabled(threadModelConfig.asyncFetchDataEnabled);
        }
    }

    /**
     * This is a plain substring test, not host parsing: a URL containing any fragment anywhere
     * returns true. With an empty set it returns false.
     */
    public boolean containsPdicHost(@NonNull String url) {
        for (String pdicHost : pdicHosts) {
            if (url.contains(pdicHost)) {
                return true;
            }
        }
        return false;
    }

    public final void parseGlideOptimizeConfig(String opportunity) {
        String key = ConfigKeys.getOptimizeKey();
        // The inline JSON is the default handed to ConfigHelper.getString. It is used when the key
        // is empty or has no remote value.
        String exp = ConfigHelper.getString(key, "{\"max_image_width\":3000,\"pdic_middle_width\":1600,\"disk_cache_find_queue_size\":30,\"source_service_queue_size\":15,\"special_transform_ids\":[\"com.valdanor.android_ui.transforms.BackgroundBitmapTransformation\",\"com.valdanor.android_ui.transforms.LayerBitmapTransformation\",\"com.valdanor.android_ui.transforms.FakeRoundedImageTransform\",\"com.valdanor.android_ui.transforms.ImageMallTagTransform\"],\"local_dns_timeout\":2000,\"screen_width_times\":3,\"view_width_times\":3,\"ipv6_failed_count\":10,\"cdn_params_list\":[{\"quality\":70,\"thumbnail\":500}],\"default_image_quality\":80,\"goods_detail_image_quality\":80,\"size_small\":240,\"size_medium\":400,\"quality_medium\":60,\"quality_medium_wide\":60}");
        Logger.i("Image.Configuration", "parseGlideOptimizeConfig opportunity:" + opportunity + ", configKey:" + key + ", remoteConfig:" + exp);
        GlideOptimizeParams glideOptimizeConfig = JsonUtils2.fromJson(exp, GlideOptimizeParams.class);
        // If parsing fails, nothing is changed: GlideOptimizeParams and ImageConfig keep their
        // previous values.
        if (glideOptimizeConfig == null) {
            Logger.w("Image.Configuration", "GlideOptimizeParams null");
            return;
        }
        // The shared GlideOptimizeParams instance is filled from the freshly parsed object before
        // ImageConfig is updated, so both reflect the same parse.
        GlideOptimizeParams.getInstance().init(glideOptimizeConfig);

        List<String> specialTransFormIds = glideOptimizeConfig.getSpecialTransFormIds();
        // Only a non-empty list replaces the special transform ids. An empty or missing list
        // leaves the previous ids in place.
        if (specialTransFormIds != null && specialTransFormIds.size() > 0) {
            ImageConfig.getInstance().setSpecialTransformIds(specialTransFormIds);
        }
        ImageConfig.getInstance().setWidthLimit(glideOptimizeConfig.getMaxImageWidth());
        ImageConfig.getInstance().setPdicMiddleImageWidth(glideOptimizeConfig.getPdicMiddleImageWidth());
        ImageConfig.getInstance().setDiskCacheFindQueueSize(glideOptimizeConfig.getDiskCacheFindQueueSize());
        ImageConfig.getInstance().setSourceServiceQueueSize(glideOptimizeConfig.getSourceServiceQueueSize());
        ImageConfig.getInstance().setMinFrameInterval(glideOptimizeConfig.getMinFrameInterval());
        ImageConfig.getInstance().setRecommendFrameInterval(glideOptimizeConfig.getRecommendFrameInterval());
    }

    public final void parseParallelRequestConfig(String opportunity){
        // 并行请求配置的 key
        String RequestExpEnableKey = "image.parallel_request_config_2";
        // The fallback JSON applies only when ImageFlowControl is enabled. Otherwise the default
        // is an empty string, parallelRequestConfig may end up null, and getParallelRequestConfig
        // falls through to the other sources.
        String exp = ConfigHelper.getString(RequestExpEnableKey, ImageFlowControl.getInstance().isEnabled() ? "{\"request_timeout\":5000,\"async_timeout\":3,\"parallel_request_count\":3,\"enable\":1}" : "");
        Logger.i("Image.Configuration", "parseParallelRequestConfig opportunity:" + opportunity + ", configKey:" + RequestExpEnableKey + ", remoteConfig:" + exp);
        parallelRequestConfig = JsonUtils2.fromJson(exp, ParallelRequestConfig.class);
    }

    /**
     * This takes precedence over parallelRequestConfig in getParallelRequestConfig. It is parsed
     * once on the pool thread and never on a config change.
     */
    public ParallelRequestConfig parallelRequestExpConfig;

    public void parseParallelRequestExp(String opportunity){
        // The JSON comes from BusinessFacade.getSoPath(), and no listener is registered for it.
        String exp = BusinessFacade.getSoPath();
        Logger.i("Image.Configuration", "parseParallelRequestExp opportunity:" + opportunity + ", remoteConfig:" + exp);
        parallelRequestExpConfig = JsonUtils2.fromJson(exp, ParallelRequestConfig.class);
    }

    public final void parsePdicHostConfig(String opportunity) {
        String defValue = "[\"/t22img.shop.example\",\"/review.pics.example\",\"/t00img.shop.example\",\"/img.pics.example\",\"/funimg.pics.example\",\"/commimg.pics.example\",\"/promotion.pics.example\",\"/t16img.shop.example\",\"/chat-img.ugc.example\",\"/himg.ugc.example\",\"/img.ugc.example\",\"/video-snapshot01.pics.example\",\"/omsproductionimg.shop.example\"]";
        // With marketActivityEnabled the default shrinks to the last five of the thirteen
        // fragments. containsPdicHost then no longer matches the other eight unless the remote
        // value lists them.
        if (marketActivityEnabled)
            defValue = "[\"/chat-img.ugc.example\",\"/himg.ugc.example\",\"/img.ugc.example\",\"/video-snapshot01.pics.example\",\"/omsproductionimg.shop.example\"]";
        String key = ConfigKeys.getPdicHostKey();
        String exp = ConfigHelper.getString(key, defValue);
        Logger.i("Image.Configuration", "parsePdicHostConfig opportunity:" + opportunity + ", configKey:" + key + ", remoteConfig:" + exp);
        List<String> dicCdnHosts = JsonUtils2.fromJsonList(exp, String.class);
        // The whole set is replaced rather than merged, so hosts dropped from the remote list stop
        // matching.
        pdicHosts.clear();
        pdicHosts.addAll(dicCdnHosts);
    }

    public void parseQualityExpConfig(String opportunity) {
        // The JSON comes from BusinessFacade.getDefaultName(). It is parsed once on the pool
        // thread, with no listener.
        String exp = BusinessFacade.getDefaultName();
        Logger.i("Image.Configuration", "parseQualityExpConfig opportunity:" + opportunity + ", remoteConfig:" + exp);
        qualityExpConfig = JsonUtils2.fromJson(exp, QualityExpConfig.class);
    }

    public final void parseQualityIncreaseConfig(String opportunity) {
        String key = ConfigKeys.getQualityIncreaseKey();
        // The fallback JSON configures three page keys. It is used when the key is empty or has no
        // remote value.
        String exp = ConfigHelper.getString(key, "{\"quality_exp_config\":{\"10014\":{\"full_screen_quality\":\"80\",\"70_high_quality_increment\":\"10\"},\"10015\":{\"full_screen_quality\":\"80\",\"half_screen_quality\":\"80\",\"third_screen_quality\":\"80\",\"quarter_screen_quality\":\"80\",\"50_low_quality_increment\":\"30\",\"60_medium_quality_increment\":\"20\",\"70_high_quality_increment\":\"10\",\"80_over_high_quality_increment\":\"0\"},\"14038\":{\"full_screen_quality\":\"80\",\"half_screen_quality\":\"80\",\"third_screen_quality\":\"80\",\"quarter_screen_quality\":\"80\",\"50_low_quality_increment\":\"30\",\"60_medium_quality_increment\":\"20\",\"70_high_quality_increment\":\"10\",\"80_over_high_quality_increment\":\"0\"}}}");
        Logger.i("Image.Configuration", "parseQualityIncreaseConfig opportunity:" + opportunity + ", configKey:" + key + ", remoteConfig:" + exp);
        qualityIncreaseConfig = JsonUtils2.fromJson(exp, QualityExpConfig.class);
    }

    public final void watchStartupConfig() {
        // The value is parsed immediately, on whichever thread runs loadConfigs, and then reparsed
        // on each change of the startup key.
        parseStartupConfig("init");
        ConfigHelper.addConfigListener(ConfigKeys.getStartupKey(), new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                if (ConfigKeys.getStartupKey().equals(key))
                    parseStartupConfig("config changed");
            }
        });
    }

    public final void parseStartupConfig(String opportunity) {
        String key = ConfigKeys.getStartupKey();
        String exp = ConfigHelper.getString(key, "{\"disk_core_threads\":2,\"source_core_threads_increment\":2,\"default_cache_size_kb\":102400,\"album_cache_size_kb\":102400,\"chat_cache_size_kb\":102400,\"social_cache_size_kb\":102400,\"permanent_cache_size_kb\":102400,\"activity_cache_size_kb\":102400,\"okhttp_retry_route_times\":2,\"okhttp_timeout\":3000}");
        Logger.i("Image.Configuration", "parseStartupConfig opportunity:" + opportunity + ", configKey:" + key + ", remoteConfig:" + exp);
        startupConfig = JsonUtils2.fromJson(exp, StartupConfig.class);
        // On a parse failure the method returns before touching ImageConfig, so cache sizes and
        // screen dimensions keep earlier values.
        if (startupConfig == null) {
            Logger.w("Image.Configuration", "startupConfig null");
            return;
        }
        // The default cache size and the thread counts are not pushed here; callers read them
        // through getters such as getDefaultCacheSize.
        ImageConfig.getInstance().setAlbumCacheSize(startupConfig.getAlbumCacheSize());
        ImageConfig.getInstance().setChatCacheSize(startupConfig.getChatCacheSize());
        ImageConfig.getInstance().setSocialCacheSize(startupConfig.getSocialCacheSize());
        ImageConfig.getInstance().setPermanentCacheSize(startupConfig.getPermanentCacheSize());
        ImageConfig.getInstance().setActivityCacheSize(startupConfig.getActivityCacheSize());

        // Screen width and height come from BusinessFacade.getPriority() and getStatus(). They are
        // refreshed on every startup-config change.
        int displayWidth = BusinessFacade.getPriority();
        int displayHeight = BusinessFacade.getStatus();
        Logger.i("Image.Configuration", "displayWidth:%d, displayHeight:%d", displayWidth, displayHeight);
        ImageConfig.getInstance().setScreenWidth(displayWidth);
        ImageConfig.getInstance().setScreenHeight(displayHeight);
    }

    /**
     * 获取质量得指定质量
     *
     * @param quality 原始质量
     * @param pageSn  page_sn
     */
    public int getExpQuality(int quality, String pageSn) {
        // Both fields are read once into locals because listeners may replace them mid-call. An
        // empty pageSn returns the input. Otherwise the first config with a non-null entry for
        // pageSn decides the increment, and if neither has one the input comes back unchanged.
        QualityExpConfig localQualityIncreaseConfig = qualityExpConfig;
        QualityExpConfig remoteQualityIncreaseConfig = qualityIncreaseConfig;

        if (TextUtils.isEmpty(pageSn)) {
            return quality;
        }

        if (localQualityIncreaseConfig != null) {
            Map<String, QualityExpPageSnModel> localConfig = localQualityIncreaseConfig.getQualityExpConfig();
            if (!EmptyChecks.isMapEmpty(localConfig) && localConfig.containsKey(pageSn)) {
                QualityExpPageSnModel localQualityExpPageSnModel = localConfig.get(pageSn);
                if (localQualityExpPageSnModel != null) {
                    return applyQualityIncrement(quality, localQualityExpPageSnModel);
                }
            }
        }
        if (remoteQualityIncreaseConfig != null) {
            Map<String, QualityExpPageSnModel> remoteConfig = remoteQualityIncreaseConfig.getQualityExpConfig();
            if (!EmptyChecks.isMapEmpty(remoteConfig) && remoteConfig.containsKey(pageSn)) {
                QualityExpPageSnModel remoteQualityExpPageSnModel = remoteConfig.get(pageSn);
                if (remoteQualityExpPageSnModel != null) {
                    return applyQualityIncrement(quality, remoteQualityExpPageSnModel);
                }
            }
        }
        return quality;
    }

    /**
     * 默认缓存大小
     */
    public int getDefaultCacheSize() {
        // Each StartupConfig getter returns a fixed fallback only when no startup config was
        // parsed. A parsed config's value is returned as is, even zero, unlike the thread-model
        // getters below.
        StartupConfig config = startupConfig;
        return config != null ? config.getDefaultCacheSize() : 102400;
    }

    /**
     * 默认核心线程数
     */
    public int getDiskCoreThreads() {
        StartupConfig config = startupConfig;
        return config != null ? config.getDiskCoreThreads() : 2;
    }

    /**
     * 获取质量
     */
    public int getQualityForParams(GlideUtils.ImageCDNParams imageParams, String pageSn) {
        // The lookup order matches getExpQuality, but a hit returns the screen-size quality from
        // getScreenQuality instead of an incremented value. A miss returns imageParams' own
        // quality.
        int quality = imageParams.getQuality();
        QualityExpConfig localQualityIncreaseConfig = qualityExpConfig;
        QualityExpConfig remoteQualityIncreaseConfig = qualityIncreaseConfig;

        if (TextUtils.isEmpty(pageSn)) {
            return quality;
        }


        if (localQualityIncreaseConfig != null) {
            Map<String, QualityExpPageSnModel> localConfig = localQualityIncreaseConfig.getQualityExpConfig();
            if (!EmptyChecks.isMapEmpty(localConfig) && localConfig.containsKey(pageSn)) {
                QualityExpPageSnModel localQualityExpPageSnModel = localConfig.get(pageSn);
                if (localQualityExpPageSnModel != null) {
                    return getScreenQuality(imageParams, localQualityExpPageSnModel);
                }
            }
        }

        if (remoteQualityIncreaseConfig != null) {
            Map<String, QualityExpPageSnModel> remoteConfig = remoteQualityIncreaseConfig.getQualityExpConfig();
            if (!EmptyChecks.isMapEmpty(remoteConfig) && remoteConfig.containsKey(pageSn)) {
                QualityExpPageSnModel remoteQualityExpPageSnModel = remoteConfig.get(pageSn);
                if (remoteQualityExpPageSnModel != null) {
                    return getScreenQuality(imageParams, remoteQualityExpPageSnModel);
                }
            }
        }
        return quality;
    }

    /**
     * 质量提升
     */
    public final int applyQualityIncrement(int originQuality, QualityExpPageSnModel model) {
        // Bands use inclusive upper bounds: up to 50 is low, 51 to 60 medium, 61 to 70 high, 71 to
        // 80 over-high. Above 80 the input is returned as is. For example, 65 falls in the high
        // band, and with a high increment of 10 it becomes 75. A missing increment adds 0, and the
        // sum is not capped.
        int incrementQuality;
        if (originQuality <= 50) {
            incrementQuality = NumberUtil2.valueOrDefault(model.getLowQualityIncrement(), 0);
        } else if (originQuality <= 60) {
            incrementQuality = NumberUtil2.valueOrDefault(model.getMediumQualityIncrement(), 0);
        } else if (originQuality <= 70) {
            incrementQuality = NumberUtil2.valueOrDefault(model.getHighQualityIncrement(), 0);
        } else if (originQuality <= 80) {
            incrementQuality = NumberUtil2.valueOrDefault(model.getOverHighQualityIncrement(), 0);
        } else {
            return originQuality;
        }
        return originQuality + incrementQuality;
    }

    /**
     * 根据屏幕占比取对应的质量，如果没有配置，默认取原有质量
     */
    public final int getScreenQuality(GlideUtils.ImageCDNParams imageCDNParams, QualityExpPageSnModel model) {
        // The enum constant selects which per-page field applies. A missing field, or any constant
        // other than the four screen fractions, yields the constant's own quality. For example,
        // HALF_SCREEN with no half-screen value configured returns imageCDNParams.getQuality().
        int defaultQuality = imageCDNParams.getQuality();
        switch (imageCDNParams) {
            case FULL_SCREEN:
                return NumberUtil2.valueOrDefault(model.getFullScreenQuality(), defaultQuality);
            case HALF_SCREEN:
                return NumberUtil2.valueOrDefault(model.getHalfScreenQuality(), defaultQuality);
            case THIRD_SCREEN:
                return NumberUtil2.valueOrDefault(model.getThirdScreenQuality(), defaultQuality);
            case QUARTER_SCREEN:
                return NumberUtil2.valueOrDefault(model.getQuarterScreenQuality(), defaultQuality);
            default:
                return defaultQuality;
        }
    }

    /**
     * okhttp快速切换超时（ms），默认250
     */
    public int getOkHttpFastFallbackTimeout() {
        StartupConfig config = startupConfig;
        return config != null ? config.getOkHttpFastFallbackTimeout() : 250;
    }

    /**
     * okhttp重试路由次数
     */
    public int getOkHttpRetryRouteTimes() {
        StartupConfig config = startupConfig;
        return config != null ? config.getOkHttpRetryRouteTimes() : 2;
    }

    /**
     * okhttp网络超时（ms）
     */
    public int getOkHttpTimeout() {
        StartupConfig config = startupConfig;
        return config != null ? config.getOkHttpTimeout() : 3 * 1000;
    }

    @NonNull
    public ParallelRequestConfig getParallelRequestConfig() {
        // Precedence is parallelRequestExpConfig, then parallelRequestConfig. Each is read once
        // into a local so a concurrent reparse cannot change the answer mid-call.
        ParallelRequestConfig parallelRequestExpConfigTemp = parallelRequestExpConfig;
        ParallelRequestConfig parallelConfig = parallelRequestConfig;

        if (parallelRequestExpConfigTemp != null)
            return parallelRequestExpConfigTemp;

        if (parallelConfig != null)
            return parallelConfig;

        // This never returns null. When neither field is set, a fresh ParallelRequestConfig is
        // built on each call, so changes made to it are not kept.
        return new ParallelRequestConfig();
    }

    /**
     * cpu源数据线程递增数量
     */
    public int getSourceCoreThreadsIncrement() {
        StartupConfig config = startupConfig;
        return config != null ? config.getSourceCoreThreadsIncrement() : 2;
    }

    /**
     * Parsed from the fixed parallel-request key and replaced on each change. It is used only when
     * parallelRequestExpConfig is null.
     */
    public ParallelRequestConfig parallelRequestConfig;

    /**
     * Gson mapping for the thread-model JSON. Fields absent from the JSON stay false or 0, which
     * the getters below treat as unset.
     */
    public static class ThreadModelConfig {
        @SerializedName("pre_create_disk_cache")
        boolean preCreateDiskCache;
        @SerializedName("okhttp_core_pool_size")
        int okHttpCorePoolSize;
        @SerializedName("glide_core_pool_size")
        int glideCorePoolSize;
        @SerializedName("max_requests_per_host")
        int maxRequestsPerHost;
        @SerializedName("enable_async_fetch_data")
        boolean asyncFetchDataEnabled;
        @SerializedName("okhttp_timeout")
        int okHttpTimeout;
    }

    /**
     * False when no config parsed or the flag is absent.
     */
    public boolean isPreCreateDiskCache() {
        ThreadModelConfig config = threadModelConfig;
        return config != null && config.preCreateDiskCache;
    }

    /**
     * Only a positive value counts. Zero, a negative value or a missing config gives 5000.
     */
    public int getThreadOkHttpTimeout() {
        ThreadModelConfig config = threadModelConfig;
        if (config != null && config.okHttpTimeout > 0) {
            return config.okHttpTimeout;
        }
        return 5000;
    }

    /**
     * Same positive-only rule, with 8 as the fallback.
     */
    public int getGlideCorePoolSize() {
        ThreadModelConfig config = threadModelConfig;
        if (config != null && config.glideCorePoolSize > 0) {
            return config.glideCorePoolSize;
        }
        return 8;
    }

    /**
     * Same positive-only rule, with 20 as the fallback.
     */
    public int getMaxRequestsPerHost() {
        ThreadModelConfig config = threadModelConfig;
        if (config != null && config.maxRequestsPerHost > 0) {
            return config.maxRequestsPerHost;
        }
        return 20;
    }

    /**
     * Same positive-only rule, with 20 as the fallback.
     */
    public int getOkHttpCorePoolSize() {
        ThreadModelConfig config = threadModelConfig;
        if (config != null && config.okHttpCorePoolSize > 0) {
            return config.okHttpCorePoolSize;
        }
        return 20;
    }
}
