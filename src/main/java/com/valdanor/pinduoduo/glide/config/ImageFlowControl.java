/*
 * Reads image-loading experiment switches from ConfigHelper, BusinessFacade and AbTest, and offers
 * them to the image pipeline through one lazily built instance. Some switches are kept in fields
 * and others are pushed into the shared ImageConfig. The constructor runs init once: it sets
 * forceAllSwitches first, then applies the ImageConfig-facing switches, reads the BusinessFacade
 * values and registers an AbTest listener. Many switches are ORed with forceAllSwitches, so a
 * build flag or a ready BusinessFacade turns them on whatever the experiment says. The listener
 * re-reads only the ConfigHelper-backed switches, so the IPv6 DNS, startup ANR and query-rule
 * values change only when their update methods are called again.
 */
package com.valdanor.pinduoduo.glide.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.build.BuildInfo;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.GlideUtils;

import image.business.BusinessFacade;

import app.exp.callback.ABChangeListener;

import app.imageload.ImageConfigProvider;
import app.imageload.ImageConfig;

import image.monitor.CustomConnectivityMonitor;

/**
 * 图片流控
 */
public class ImageFlowControl implements ImageConfigProvider {
    private static final String TAG = "Image.FlowControl";
    /**
     * Copy of InstanceHolder.instance, filled on the first getInstance call.
     */
    private static ImageFlowControl instance;
    /**
     * Written only by updatePdicDecodeMonitor, which init does not call, so it stays false until
     * the AB listener or another caller runs that method; the same holds for gifLibEnabled and
     * pnetEnabled.
     */
    private boolean pdicDecodeMonitorEnabled = false;
    /**
     * Set once in init and never recomputed; switches that OR it in report enabled whatever their
     * experiment value is, and isForceAllSwitches hands it to ImageConfig.
     */
    private boolean forceAllSwitches = false;
    private boolean gifLibEnabled = false;
    private boolean pnetEnabled = false;
    /**
     * Written by applyRelationCacheSwitch at init and on each AB change, and mirrored into
     * ImageConfig.setPreloadEnabled.
     */
    private boolean relationCacheEnabled = false;
    /**
     * This field and fixStartupAnr are read from BusinessFacade at init and are not refreshed by
     * the AB listener.
     */
    private boolean ipv6FirstDns = false;
    private boolean fixStartupAnr = false;

    /**
     * Private so only the holder builds the object; init runs here, so constructing it already
     * writes ImageConfig and registers the AB listener.
     */
    private ImageFlowControl() {
        init();
    }

    private static class InstanceHolder {

        /**
         * Built when the holder class is first initialised, which happens on the first getInstance
         * call.
         */
        private static ImageFlowControl instance = new ImageFlowControl();
    }

    public static ImageFlowControl getInstance() {
        // After the first call the field is non-null and the holder is not touched again; both
        // references point to the same object.
        if (instance == null) {
            instance = InstanceHolder.instance;
        }
        return instance;
    }

    public boolean isPageCloseClearMemory() {
        // Read on every call rather than cached, so it follows the latest config without going
        // through the AB listener.
        return ConfigHelper.getBoolean("ab_image_page_close_clear_memory_6550", false) || forceAllSwitches;
    }

    private void init() {
        // Must be set before the apply calls below, because several of them OR this flag into
        // their result.
        forceAllSwitches = BuildInfo.enabled || BusinessFacade.isReady();
        // Hands this object to ImageConfig as its provider for isForceAllSwitches and
        // createConnectivityMonitor.
        ImageConfig.getInstance().setConnectivityProvider(this);
        applyLoadStepsSwitch("init");
        applyDiskCacheSwitch("init");
        applyRelationCacheSwitch("init");
        applyLocalWatermarkSwitch("init");
        applyOversizeFixSwitch("init");
        applyBitmapRecycleSwitch("init");
        // These three read BusinessFacade only here; the AB listener does not call them.
        updateIpv6FirstDns();
        updateFixStartupAnr();
        updateNewQueryRules();
        // Registered last, so no change callback can run before the fields above hold their first
        // values.
        registerAbListener();
    }

    private void applyLoadStepsSwitch(String opportunity) {
        // Defaults to false when the key is absent, and forceAllSwitches is not ORed in, so only
        // the experiment value reaches setMemoryCacheDisabled.
        boolean isClose = ConfigHelper.getBoolean("ab_image_close_load_steps_5830", false);
        Logger.i(TAG, "opportunity:" + opportunity + ", isClose:" + isClose + ", abKey:ab_image_close_load_steps_5830");
        ImageConfig.getInstance().setMemoryCacheDisabled(isClose);
    }


    public void updateFixStartupAnr() {
        // Only the exact string "true" enables it, so "TRUE" leaves it false, unlike
        // isFastFallbackEnabled, whose Boolean.parseBoolean ignores case.
        fixStartupAnr = "true".equals(BusinessFacade.getValue("ab_image_fix_startup_anr_6840", "false"));
    }


    public void updateIpv6FirstDns() {
        ipv6FirstDns = "true".equals(BusinessFacade.getValue("ab_image_use_ipv6_first_dns_6820", "false"));
    }

    public void applyBitmapRecycleSwitch(String opportunity) {
        // Not forced by forceAllSwitches; the experiment value goes straight to
        // setNetworkDisabled.
        boolean isClose = ConfigHelper.getBoolean("ab_image_is_close_bitmap_recycle_6550", false);
        Logger.i(TAG, "opportunity:" + opportunity + ", isClose:" + isClose + ", abKey:ab_image_is_close_bitmap_recycle_6550");
        ImageConfig.getInstance().setNetworkDisabled(isClose);
    }

    private void applyDiskCacheSwitch(String opportunity) {
        // Also not forced; the value is passed unchanged to setSkipAnimation.
        boolean isClose = ConfigHelper.getBoolean("ab_image_close_disk_cache_6180", false);
        Logger.i(TAG, "opportunity:" + opportunity + ", isClose:" + isClose + ", abKey:ab_image_close_disk_cache_6180");
        ImageConfig.getInstance().setSkipAnimation(isClose);
    }

    public void applyOversizeFixSwitch(String opportunity) {
        // With forceAllSwitches true this is always true, so the experiment can only turn
        // compression on in other builds.
        boolean isFix = ConfigHelper.getBoolean("ab_image_is_fix_oversize_multiple_6550", false) || forceAllSwitches;
        Logger.i(TAG, "opportunity:" + opportunity + ", isFix:" + isFix + ", abKey:ab_image_is_fix_oversize_multiple_6550");
        ImageConfig.getInstance().setCompressEnabled(isFix);
    }

    private void applyLocalWatermarkSwitch(String opportunity) {
        boolean isOpen = ConfigHelper.getBoolean("ab_image_is_open_local_watermark_6530", false) || forceAllSwitches;
        Logger.i(TAG, "opportunity:" + opportunity + ", isOpen:" + isOpen + ", abKey:ab_image_is_open_local_watermark_6530");
        ImageConfig.getInstance().setLocalWatermarkEnabled(isOpen);
    }

    public void updatePdicDecodeMonitor(String opportunity) {
        pdicDecodeMonitorEnabled = ConfigHelper.getBoolean("ab_image_open_pdic_decode_monitor_5850", false) || forceAllSwitches;
        Logger.i(TAG, "opportunity:" + opportunity + ", isOpen:" + pdicDecodeMonitorEnabled + ", abKey:ab_image_open_pdic_decode_monitor_5850");
    }

    public void updatePnetSwitch(String opportunity) {
        pnetEnabled = ConfigHelper.getBoolean("ab_image_is_use_pnet_6540", false) || forceAllSwitches;
        Logger.i(TAG, "opportunity:" + opportunity + ", isUsePNet:" + pnetEnabled + ", abKey:ab_image_is_use_pnet_6540");
    }

    private void applyRelationCacheSwitch(String opportunity) {
        relationCacheEnabled = ConfigHelper.getBoolean("ab_image_is_use_relation_cache_6360", false) || forceAllSwitches;
        Logger.i(TAG, "opportunity:" + opportunity + ", isUseRelationCache:" + relationCacheEnabled + ", abKey:ab_image_is_use_relation_cache_6360");
        // ImageConfig receives the same combined value that is stored in relationCacheEnabled.
        ImageConfig.getInstance().setPreloadEnabled(relationCacheEnabled);
    }

    public void updateGifLibSwitch(String opportunity) {
        gifLibEnabled = ConfigHelper.getBoolean("ab_image_gif_lib_6100", false) || forceAllSwitches;
        Logger.i(TAG, "opportunity:" + opportunity + ", isUseGifLib:" + gifLibEnabled + ", abKey:ab_image_gif_lib_6100");
    }


    public void updateNewQueryRules() {
        // Writes a static field on GlideUtils rather than on this object, so the result applies
        // process-wide; it uses the same exact "true" match.
        GlideUtils.suffixEnabled = "true".equals(BusinessFacade.getValue("ab_image_use_new_query_rules_6820", "false"));
    }

    public boolean isCloseOkHttpH2() {
        // Logs on every call, so each caller that polls it adds a log line.
        boolean isClose = ConfigHelper.getBoolean("ab_image_close_okhttp_h2_6240", false);
        Logger.i(TAG, "isCloseOkHttpH2:" + isClose + ", abKey:ab_image_close_okhttp_h2_6240");
        return isClose;
    }

    public boolean isForceDowngradeIpv4() {
        // Read on each call, with no forceAllSwitches override.
        return ConfigHelper.getBoolean("ab_image_force_downgrade_ipv4_5760", false);
    }

    /**
     * Whether image requests go through flow control (parallel requests with timeouts).
     */
    public boolean isEnabled() {
        return ConfigHelper.getBoolean("ab_image_flow_control_enabled", false) || forceAllSwitches;
    }

    public boolean isPmmErrorLoadFailed() {
        return ConfigHelper.getBoolean("ab_image_pmm_error_load_failed_6440", false) || forceAllSwitches;
    }

    /**
     * Whether failed loads are reported to the error monitor; the same switch as isPmmErrorLoadFailed.
     */
    public boolean isPmmErrorReportEnabled() {
        return isPmmErrorLoadFailed();
    }

    public boolean isPdicDecodeMonitorEnabled() {
        return pdicDecodeMonitorEnabled;
    }

    /**
     * Whether the image pipeline logs its per-load details (debuggable builds).
     */
    public boolean isDebugEnabled() {
        return BuildInfo.isDebuggable;
    }

    public boolean isGifLibEnabled() {
        return gifLibEnabled;
    }

    public boolean isPnetEnabled() {
        return pnetEnabled;
    }

    public boolean isRelationCacheEnabled() {
        return relationCacheEnabled;
    }

    private void registerAbListener() {
        AbTest.instance().addAbChangeListener(new ABChangeListener() {
            @Override
            public void onABChanged() {
                // Each call reads its own key plus the fixed forceAllSwitches, so their order here
                // does not change the results.
                updatePdicDecodeMonitor("ab changed");
                applyLoadStepsSwitch("ab changed");
                updateGifLibSwitch("ab changed");
                applyDiskCacheSwitch("ab changed");
                updatePnetSwitch("ab changed");
                applyRelationCacheSwitch("ab changed");
                applyLocalWatermarkSwitch("ab changed");
                applyOversizeFixSwitch("ab changed");
                applyBitmapRecycleSwitch("ab changed");
            }
        });
    }


    @Override
    public boolean isForceAllSwitches() {
        // Fixed after init; experiment changes do not alter it.
        return forceAllSwitches;
    }

    @Override
    public @Nullable
    ConnectivityMonitor createConnectivityMonitor(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener factory) {
        // Builds a new monitor on each call, passing the listener argument through unchanged.
        return new CustomConnectivityMonitor(context, factory);
    }

    public boolean isFixStartupAnr() {
        return fixStartupAnr;
    }

    /**
     * 是否ipv6优先
     */
    public boolean isIpv6FirstDns() {
        return ipv6FirstDns;
    }

    public boolean isFastFallbackEnabled() {
        try {
            // Read on every call, with no forceAllSwitches override.
            return Boolean.parseBoolean(AbTest.instance().getExpValue("pinduoduo.Android_image_fast_fallback_6470", "false"));
        } catch (Exception e) {
            // ignore
        }
        // Any exception from the experiment lookup ends here, giving the same false as the default
        // string.
        return false;
    }

}
