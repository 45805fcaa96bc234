/*
 * Answers feature-switch questions for the Vita code by asking the config center held by
 * VitaContext. Each public method maps to one fixed key and default. Most switches are read again
 * on every call through getSwitch or getSwitchWithFallback, so they follow config changes. The
 * so-diff level and the index-optimize flag are read once and then kept for the life of the
 * process, so every caller sees the same value. When no config center is set, a fallback default
 * is returned instead.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IConfigCenter;
import com.valdanor.pinduoduo.arch.vita.IVitaProvider;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;

import java.util.concurrent.atomic.AtomicBoolean;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class ABUtils {

    private static final String TAG = "Vita.ABUtils";
    private static final String AB_MMKV_NAME = "vita_ab_mmkv";

    /**
     * Created on the first getAbMmkv call that finds a provider, under the name vita_ab_mmkv, and
     * reused afterwards.
     */
    private static IVitaMMKV abMmkv;
    private static final AtomicBoolean indexOptimizeLock = new AtomicBoolean(false);
    private static boolean indexOptimizeEnabled = false;

    private static boolean getSwitch(@NonNull String key, boolean def) {
        return getSwitchWithFallback(key, def, def);
    }

    /**
     * expValDef is passed to isFlowControl as its default when the center exists. ctxNullDef is
     * returned when VitaContext has no config center yet. getSwitch passes the same value for
     * both.
     */
    private static boolean getSwitchWithFallback(@NonNull String key, boolean expValDef, boolean ctxNullDef) {
        IConfigCenter configCenter = VitaContext.getConfigCenter();
        if (configCenter == null) {
            return ctxNullDef;
        }

        return configCenter.isFlowControl(key, expValDef);
    }

    /**
     * -1 means not yet read; once read, it holds the parsed experiment value for the rest of the
     * process.
     */
    private static volatile int soDiffAb = -1;

    // 0: 旧接口; 1: 启用新的组件移动接口; 2: 同时启用 soDiff
    // 只读取一次，保证多处取值一致
    private static int getSoDiffAb() {
        // When the config center is missing, 0 is returned without caching, so a later call can
        // still read the real value.
        if (soDiffAb == -1) {
            IConfigCenter configCenter = VitaContext.getConfigCenter();
            if (configCenter == null) {
                return 0;
            }
            String abStr = configCenter.getExpValue("ab_vita_so_diff_and_new_move_api_6820", String.valueOf(0));
            // 0 is passed as the fallback for a value that cannot be parsed, which means the old
            // interface. "1" turns on only the new move API, and "2" turns on both it and so diff.
            soDiffAb = NumberUtil2.parseInt(abStr, 0);
            Logger.i("Vita.SoDiff", "getSoDiffAb ab=" + soDiffAb);
        }
        return soDiffAb;
    }

    private static IVitaMMKV getAbMmkv() {
        if (abMmkv == null) {
            IVitaProvider vitaProvider = VitaContext.getVitaProvider();
            if (vitaProvider == null) return null;
            abMmkv = vitaProvider.provideMmkv(AB_MMKV_NAME, true, null);
        }
        return abMmkv;
    }

    public static boolean isOpenVisitStatistics() {
        return getSwitch("ab_comp_visit_statistics_5550", true);
    }

    public static boolean isOpenAutoDownloadClean() {
        return getSwitch("comp_auto_clean_5630", true);
    }

    // 双重检查，开关只读取一次
    public static boolean openIndexOptimize() {
        // The AtomicBoolean is both the "already read" flag and the monitor. The value is written
        // before lock.set(true), so a caller that sees true through the atomic also sees the
        // stored value. The synchronized recheck keeps concurrent first calls from reading the
        // switch twice.
        AtomicBoolean lock = indexOptimizeLock;
        if (lock.get()) {
            return indexOptimizeEnabled;
        }
        synchronized (lock) {
            if (lock.get()) {
                return indexOptimizeEnabled;
            }

            indexOptimizeEnabled = getSwitch("open_index_optimize", false);
            lock.set(true);

            return indexOptimizeEnabled;
        }
    }

    public static boolean enableToOptimizeManualCompUpdate() {
        return getSwitch("ab_vita_manual_qps_5570", true);
    }

    public static boolean isCompManualUpdateSwitch() {
        return getSwitch("ab_comp_manual_update_5700", true);
    }

    public static boolean isPrefixMatchSwitch() {
        return getSwitch("ab_vita_prefix_match_5740", true);
    }

    public static boolean isRetryDownloadSwitch() {
        return getSwitch("ab_vita_retry_download_5790", false);
    }

    public static boolean isCompFirstHitUpdateSwitch() {
        return getSwitch("ab_comp_first_hit_update_5800", true);
    }

    public static boolean isNoUpdateLocalNullSwitch() {
        return getSwitch("ab_vita_no_update_local_null_5800", false);
    }

    public static boolean isInterceptLoadFileSwitch() {
        return getSwitch("ab_vita_Intercept_load_file_5790", false);
    }

    public static boolean isCompConversionRateReportSwitch() {
        return getSwitch("ab_vita_comp_conversion_rate_report_5740", true);
    }

    public static boolean enableSoDiff() {
        return getSoDiffAb() == 2;
    }

    /**
     * True for levels 1 and 2, while enableSoDiff needs exactly 2.
     */
    public static boolean isEnableNewMoveCompApi() {
        return getSoDiffAb() >= 1;
    }

    public static boolean isRetriedCallbackSwitch() {
        return getSwitch("retried_callback_switch", true);
    }

    public static boolean enableDailyUsageReport() {
        return getSwitch("ab_comp_daily_usage_report_5630", true);
    }

    /**
     * Defaults to true when the experiment gives no value, but to false when there is no config
     * center yet; enableSoRequestOptimize uses the same pair.
     */
    public static boolean enableDeleteNotify() {
        return getSwitchWithFallback("ab_comp_delete_notify_5590", true, false);
    }

    public static boolean enableIrisDownloadUrlCheck() {
        return getSwitch("ab_comp_download_url_check_5590", true);
    }

    public static boolean enableSoRequestOptimize() {
        return getSwitchWithFallback("ab_comp_so_optimize_5590", true, false);
    }

    /**
     * Gives the same result as getSwitchWithFallback with true and false, but also logs a warning
     * when the config center is missing.
     */
    public static boolean isOpenVisitedRatio() {
        IConfigCenter configCenter = VitaContext.getConfigCenter();
        if (configCenter == null) {
            Logger.w(TAG, "isOpenCreateCompIndex configCenter is null");
            return false;
        }
        return configCenter.isFlowControl("ab_open_comp_usage_report_new_5540", true);
    }

    public static boolean compAutoUpdateSwitch() {
        return getSwitch("ab_vita_comp_auto_update_swtich_5880", false);
    }

    public static boolean enableToCleanCompByServer() {
        return getSwitch("ab_vita_clean_by_server_5560", true);
    }

    public static boolean isSupportZipDiff() {
        return getSwitch("support_zip_diff_switch", false);
    }
}
