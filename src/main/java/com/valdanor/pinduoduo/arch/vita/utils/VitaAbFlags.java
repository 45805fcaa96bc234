/*
 * Answers feature switches from experiment values read through the Vita config center, each parsed
 * with Boolean.parseBoolean so only the text true, in any case, turns a switch on. Most switches
 * are forced on when BuildInfo.enabled is set; isAllComponentPullPushEnabled and
 * isRefreshInSubThreadEnabled are not. The two recorder flags are cached in static fields on first
 * read, and auto-clean depends on both of them. The pull-push flags are consulted only after
 * ConfigUpdateState reports an update or the all-component switch is on.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;

public class VitaAbFlags {
    /**
     * Null means the flag has not been read yet; after the first call the result is kept for the
     * rest of the process, so later experiment changes are not seen.
     */
    private static Boolean accessRecorderCache = null;
    private static Boolean versionRecorderCache = null;

    public static boolean isAccessRecorderEnabled() {
        if (accessRecorderCache == null) {
            accessRecorderCache = BuildInfo.enabled || Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_access_recorder_6490", "false"));
        }
        return accessRecorderCache;
    }

    public static boolean isVersionRecorderEnabled() {
        if (versionRecorderCache == null) {
            versionRecorderCache = BuildInfo.enabled || Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_version_recorder_6490", "false"));
        }
        return versionRecorderCache;
    }

    public static boolean isPullPushFetchEnabled() {
        // When neither gate condition holds the result is false, even with BuildInfo.enabled set;
        // if the config update check is true, the all-component experiment is not read at all.
        if (ConfigUpdateState.isConfigUpdated() || isAllComponentPullPushEnabled()) {
            return BuildInfo.enabled || Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_pull_push_fetch_6380", "false"));
        }
        return false;
    }

    public static boolean isPullPushQueryEnabled() {
        if (ConfigUpdateState.isConfigUpdated() || isAllComponentPullPushEnabled()) {
            return BuildInfo.enabled || Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_pull_push_query_6380", "false"));
        }
        return false;
    }

    public static boolean isPatrolReportMetaEnabled() {
        return BuildInfo.enabled || Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_patrol_report_meta_info_6770", "false"));
    }

    public static boolean isAutoCleanEnabled() {
        // Outside BuildInfo.enabled, both cached recorder flags must be on before the auto-clean
        // experiment value is even fetched.
        return BuildInfo.enabled || (isAccessRecorderEnabled() && isVersionRecorderEnabled() && Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_auto_clean_6660", "false")));
    }

    public static boolean isAllComponentPullPushEnabled() {
        return Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_client_all_component_use_pull_push_6810", "false"));
    }

    public static boolean isCompSyncLoadEnabled() {
        return BuildInfo.enabled || Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_opt_load_comp_sync_6840", "false"));
    }
    public static boolean isRefreshInSubThreadEnabled() {
        // Unlike the other switches, this one passes true as its default and has no
        // BuildInfo.enabled override.
        return Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_refresh_in_sub)thread_6840", "true"));
    }

    public static boolean isClientTestEnabled() {
        return BuildInfo.enabled || Boolean.parseBoolean(VitaContext.getConfigCenter().getExpValue("ab_vita_client_test_6380", "false"));
    }
}
