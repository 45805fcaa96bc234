/*
 * Configures a BaseStore for AB items kept in the "mango_ab" storage namespace and routes each of
 * its hooks to that namespace. Stored JSON strings become ABItem objects, with the parser picked
 * by ReportConfig on each call. Load, write and save outcomes are sent to AbUpdateSync reports.
 * Storage error codes live in MMKVFileErrorHelper, where they also steer the storage source:
 * reportErrorCode records a code, isUseLocalFile answers from containsError for the namespace, and
 * onMmkvSizeMatched removes the entry.
 */
package com.valdanor.pinduoduo.arch.config.internal.ab;

import remoteconfig.KVStorage;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.ValueHolder;
import com.valdanor.pinduoduo.arch.config.internal.AbUpdateSync;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.MMKVFileErrorHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;

import java.util.Set;

import apm.functional.Supplier;
import app.holder.StringHolder;
import config.store.BaseStore;
import app.remoteconfig.ReportConfig;

public class AbNewStore extends BaseStore<ABItem> {
    public AbNewStore() {
        migrateFlagKey = "ab_update_flag";
        updateTimeKey = "ab_update_time";
        isAb = true;
        // Seeds the last update time from the same key that updateTimeKey names, defaulting to an
        // empty string when nothing is stored.
        lastUpdateTime = ConfigInitializer.getConfigInstance().getString("ab_update_time", "");
        cacheMonitor = new FileLockHelper("ab_net_update_lock_prefix");
        switchFlag = StringHolder.getDefault();
    }

    @Override
    public void updateLoadState(boolean inited, boolean isMmkvLock, boolean isMmkvV2) {
        AbUpdateSync.reportAsync("mango_ab", inited, isMmkvLock, isMmkvV2);
    }

    @Override
    public void handleEncodeResult(ValueHolder valueHolder, boolean isMccAb) {
        AbUpdateSync.updateWriteRecord("mango_ab", valueHolder, isMccAb);
    }

    @Override
    public long getTimeThreshold() {
        // The threshold comes from the stored header version string; the default "0" yields 0, and
        // a non-numeric value such as "1.5" makes parseLong throw, gets logged, and also yields 0.
        String headerVer = ConfigInitializer.getConfigInstance().getString("abworker_ab_header_ver", "0");
        try {
            return Long.parseLong(headerVer);
        } catch (Throwable e) {
            Logger.e("PinRC.ABNewStore" , "getVersion Wrong headerVer: "+headerVer, e);
        }
        return 0;
    }

    @Override
    public Supplier<ABItem> parseValue(String key, String value) {
        // Parsing runs now, during this call, so the returned supplier only hands back the item
        // that was already built.
        ABItem item;
        if (ReportConfig.isOptFromJsonEnabled()) {
            item = ABItem.fromJson(value);
        } else {
            item = GsonUtil2.fromJson(value, ABItem.class);
        }
        return new Supplier<ABItem>() {
            @Override
            public ABItem get() {
                return item;
            }
        };
    }

    @Override
    public void logLoadWarning(String loadTime) {
        AbUpdateSync.reportLoadFailMsg("mango_ab", loadTime);
    }

    @Override
    public void reportLoadResult(boolean success, String error_info, boolean isMmkvV2, boolean isMmkvLock) {
        AbUpdateSync.reportLoadStatus("mango_ab", success,error_info,isMmkvV2, isMmkvLock);
    }

    @Override
    public void onSaveFileError(String msg) {
        AbUpdateSync.reportSaveFileFailed("mango_ab", msg);
    }

    @Override
    public void reportWrittenKeys(Set<String> keys) {
        // Error codes for the written keys are reported before the write record itself.
        AbUpdateSync.reportWriteErrorCodes("mango_ab", keys);
        AbUpdateSync.reportWriteRecord("mango_ab");
    }

    @Override
    public void reportErrorCode(int errorCode) {
        MMKVFileErrorHelper.getInstance().updateErrorInfo("mango_ab", errorCode);
    }

    @Override
    public Supplier<KVStorage> createKvHolder() {
        return RemoteConfig.getProvider().getStorage("mango_ab", true);
    }

    @Override
    public boolean isUseLocalFile() {
        return MMKVFileErrorHelper.getInstance().containsError("mango_ab");
    }

    @Override
    public void onMmkvSizeMatched() {
        MMKVFileErrorHelper.getInstance().removeErrorInfo("mango_ab");
    }
}
