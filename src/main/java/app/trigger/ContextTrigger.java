/*
 * Base for the config triggers. It holds the event dispatcher and suppliers for the local, AB,
 * experiment and backup stores, and answers experiment and flag lookups on top of them.
 * getExpConfig returns a stored experiment only when the flag under romVersion is set or the
 * item's versionLimit allows the running version. getFlagLiveData reads an AB flag from the store,
 * or from the backup function while the header version lags the backup's version. Subclasses
 * supply the update entry points, and lock guards firstCheck and syncNeeded.
 */
package app.trigger;

import android.text.TextUtils;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.ConfigDelegate;
import com.valdanor.pinduoduo.arch.config.internal.ab.ABItem;
import com.valdanor.pinduoduo.arch.config.internal.ab.ABWorker;
import com.valdanor.pinduoduo.arch.config.internal.ab.AbNewStore;
import com.valdanor.pinduoduo.arch.config.internal.ab.BackupAbFunction;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpCache;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpNewStore;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpPairs;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.EventDispatcher;
import com.valdanor.pinduoduo.arch.config.internal.util.ConcurrentValueMap;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;

import app.foundation.Foundation;
import app.functional.Functions;
import app.functional.ObjectUtils;
import app.remoteconfig.ConfigUtils;
import apm.functional.Supplier;
import report.ConfigReport;
import config.store.BaseStore;
import config.store.CommonDataStore;
import remoteconfig.UpgradeReporter;

import java.util.HashMap;
import java.util.Map;

public abstract class ContextTrigger implements ConfigDelegate, ConfigDelegate.ConfigContext {

    private static final String LOG_TAG = "PinRC.ContextTrigger";

    public final EventDispatcher dispatcher;
    /**
     * Each store is wrapped in Functions.onceSupplier. The constructor never calls get, so no
     * store is built here, and the getters below return whatever get yields.
     */
    public final Supplier<CommonDataStore> localCache;
    public final Supplier<BackupAbFunction> abManager;
    public final Supplier<AbNewStore> abStore;
    public final Supplier<AbExpNewStore> abExpStore;
    public final Supplier<AbExpPairs> abExpWorker;
    public final Supplier<AbExpCache> abExpFlags;

    /**
     * These keys into localCache are set in the constructor. getExpConfig and getFlagLiveData
     * re-read them when they are empty.
     */
    public String appVersion;
    public String romVersion;

    public ContextTrigger(EventDispatcher dispatcher) {
        long t0 = System.currentTimeMillis();

        this.dispatcher = dispatcher;
        this.localCache = Functions.onceSupplier(new Supplier<CommonDataStore>() {
            @Override
            public CommonDataStore get() {
                return new CommonDataStore();
            }
        });
        this.abManager = Functions.onceSupplier(new Supplier<BackupAbFunction>() {
            @Override
            public BackupAbFunction get() {
                return new BackupAbFunction(Foundation.getInstance().getApplication());
            }
        });
        this.abStore = Functions.onceSupplier(new Supplier<AbNewStore>() {
            @Override
            public AbNewStore get() {
                return new AbNewStore();
            }
        });
        this.abExpStore = Functions.onceSupplier(new Supplier<AbExpNewStore>() {
            @Override
            public AbExpNewStore get() {
                return new AbExpNewStore();
            }
        });
        this.abExpWorker = Functions.onceSupplier(new Supplier<AbExpPairs>() {
            @Override
            public AbExpPairs get() {
                return new AbExpPairs();
            }
        });
        this.abExpFlags = Functions.onceSupplier(new Supplier<AbExpCache>() {
            @Override
            public AbExpCache get() {
                return new AbExpCache();
            }
        });
        appVersion = ConfigUtils.abUpgradedKey();
        romVersion = ConfigUtils.expUpdatedKey();

        // The reported time covers only the supplier setup and the two key lookups, since no store
        // is built yet.
        long cost = System.currentTimeMillis() - t0;
        Logger.i(LOG_TAG, "ContextTrigger init cost time: " + cost);
        ReportUtils.reportCostTime("context_trigger", cost);
    }

    /**
     * Returns null unless the store holds a non-empty envelope of type 1. The item is then
     * returned in three cases: the boolean under romVersion is true, its versionLimit is empty, or
     * the limit matches BuildInfo's version name. A failed match is logged and reported with the
     * limit, and null is returned.
     */
    @Override
    public AbExpPairs.AbExpItem getExpConfig(String key) {
        AbExpNewStore store = getAbExpService();
        Supplier<AbExpPairs.AbExpEnvelope> value = store.getAbValue(key);
        if (value == null) {
            return null;
        }
        AbExpPairs.AbExpEnvelope envelope = value.get();

        if (envelope == null || store.isEmptyEntity(envelope) || envelope.type != 1) {
            return null;
        }
        if (TextUtils.isEmpty(romVersion)) {
            romVersion = ConfigUtils.expUpdatedKey();
        }
        // The default false makes a missing flag send the item through the version check below.
        boolean applied = localCache.get().getBoolean(romVersion, false);


        AbExpPairs.AbExpItem item = envelope.item;
        if (applied) {
            return item;
        }
        // 校验version因符合要求
        String vLimit = item.versionLimit;
        if (TextUtils.isEmpty(vLimit)) {
            return item;
        }
        String version = BuildInfo.getVersionName();
        if (ConfigUtils.matchesVersionRange(version, vLimit)) {
            return item;
        }

        Logger.w(LOG_TAG, "get not meet app version exp, key is %s, value is %s", key, item);
        UpgradeReporter.reportInternal(ErrorCode.NotMeetAppVerExp.code,
                "get not meet app ver exp",
                key, ConcurrentValueMap.of("versionLimit", vLimit).getMap());


        return null;
    }


    /**
     * The AB store is read directly when the localCache string under appVersion equals "true", or
     * when ABWorker's header version is at least the backup's version. Otherwise updateSyncState
     * runs, then the backup function is asked. A null answer falls back to the store, and a
     * non-null one is reported before it is returned. Example: header 5 and backup 7 take the
     * backup path, while 7 and 7 read the store.
     */
    @Override
    public Supplier<Boolean> getFlagLiveData(String key) {
        BaseStore curStore = abStore.get();
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = ConfigUtils.abUpgradedKey();
        }
        // ab bypass already parsed
        if (ObjectUtils.equalsNullSafe(localCache.get().getString(appVersion, ""), Boolean.TRUE.toString())) {
            return toAbResult(key, curStore.getAbValue(key));
        }
        if (ABWorker.getHeaderVersion() >= abManager.get().getVersionSupplier().get()) {
            return toAbResult(key, curStore.getAbValue(key));
        }
        // This runs only on the backup path, so sync state changes only while the header version
        // is behind.
        updateSyncState();
        // 拿兜底数据
        Supplier<Boolean> phoenixVal = abManager.get().apply(key);
        if (phoenixVal == null) {
            return toAbResult(key, curStore.getAbValue(key));
        }
        // report and return
        ConfigReport.getInstance().reportAbValue(key, phoenixVal.get().toString(), false, true);
        return phoenixVal;
    }

    /**
     * Type 0 gives false, and types 1 and 3 give item.value. Type 2 gives item.value only when the
     * provider's session id equals ABWorker.getDataUid(). Any other type, a mismatch or a caught
     * exception yields a supplier of null. A missing box or item returns null itself rather than a
     * supplier, so callers must tell the two apart.
     */
    public final Supplier<Boolean> toAbResult(String key, Supplier<ABItem> valueBox) {
        if (valueBox == null || valueBox.get() == null) {
            return null;
        }
        Boolean result = null;
        try {
            ABItem item = valueBox.get();
            switch (item.type) {
                case 0:
                    result = false;
                    break;
                case 1:
                case 3:
                    result = item.value;
                    break;
                case 2:
                    String v = RemoteConfig.getProvider().getSessionId();
                    if (v != null && v.equals(ABWorker.getDataUid())) {
                        result = item.value;
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable tr) {
            Logger.e(LOG_TAG, "checkAccount exception", tr);
            Map<String, String> params = new HashMap<>();
            params.put("ab_key", key);
            params.put("report_error", tr.getMessage());
            UpgradeReporter.reportErrorWithParams(ErrorCode.GetAbException.code, "getAbException", params);
        }
        // The result is copied into a final local, so the returned supplier keeps this snapshot
        // even if the store changes later.
        final Boolean finalResult = result;
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return finalResult;
            }
        };
    }

    /**
     * @return if we need to sync ab
     */
    public synchronized boolean isSyncNeeded() {
        // This uses the same monitor that updateSyncState writes under.
        synchronized (lock) {
            return syncNeeded;
        }
    }


    /**
     * Does nothing unless ConfigUtils reports the upgrade frozen. The first qualifying call sets
     * syncNeeded and clears firstCheck, and each later one clears syncNeeded. Example: three calls
     * leave it true, then false, then false.
     */
    public final void updateSyncState() {
        if (!ConfigUtils.isUpgradeFrozen()) {
            return;
        }
        synchronized (lock) {
            if (firstCheck) {
                firstCheck = false;
                syncNeeded = true;
            } else {
                syncNeeded = false;
            }
        }
    }

    /**
     * Monitor for firstCheck and syncNeeded in updateSyncState and isSyncNeeded.
     */
    public final Object lock = new Object();

    public boolean firstCheck = true;


    public boolean syncNeeded = false;

    @Override
    public AbExpNewStore getAbExpService() {
        return abExpStore.get();
    }

    @Override
    public BackupAbFunction getAbService() {
        return abManager.get();
    }

    /**
     * The trigger is its own ConfigContext, so the delegate and context views share every
     * supplier.
     */
    @Override
    public final ConfigContext context() {
        return this;
    }

    @Override
    public final AbExpPairs getAbExpConfigService() {
        return abExpWorker.get();
    }

    @Override
    public AbNewStore getAbStore() {
        return abStore.get();
    }

    @Override
    public final AbExpCache getAbExpStore() {
        return this.abExpFlags.get();
    }

    @Override
    public final EventDispatcher getEventDispatcher() {
        return this.dispatcher;
    }

    public abstract void updateAbManually();

    public abstract void updateConfigManually(String key);

    /**
     * This is the same CommonDataStore that holds the appVersion and romVersion flags read above.
     */
    @Override
    public final CommonDataStore getTracker() {
        return localCache.get();
    }
}
