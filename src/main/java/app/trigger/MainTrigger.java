/*
 * Drives AB, config and experiment updates from gateway version strings and from manual requests.
 * The AB worker, a lazily built UpdateManager and the experiment worker are created only when
 * ConfigUtils reports upgrades or AB frozen. Otherwise they stay null, and every path that would
 * use them is skipped. onConfigChanged validates a comma-separated version string. It then hands
 * the third field to the AB worker, the second to ConfigFacade and an optional fourth to the
 * experiment worker. The UpdateManager's listener routes local property changes back into the
 * experiment worker.
 */
package app.trigger;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.ConfigFacade;
import com.valdanor.pinduoduo.arch.config.internal.StartupCostUtil;
import com.valdanor.pinduoduo.arch.config.internal.UpdateManager;
import com.valdanor.pinduoduo.arch.config.internal.UpdateManager.LocalProperty;
import com.valdanor.pinduoduo.arch.config.internal.ab.ABWorker;
import com.valdanor.pinduoduo.arch.config.internal.abexp.ABExpWorker;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.EventDispatcher;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;
import com.valdanor.pinduoduo.arch.config.internal.util.TimeTask;

import app.config.local.LocalConfigFile;
import app.foundation.Foundation;
import app.functional.Functions;
import app.remoteconfig.ConfigUtils;
import apm.functional.Supplier;
import remoteconfig.UpgradeReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MainTrigger extends ContextTrigger {
    private static final String LOG_TAG = "PinRC.MainTrigger";

    /**
     * These are the properties the UpdateManager listener watches, and tagProperties become its
     * pending set.
     */
    public LocalProperty[] localProperties;
    public LocalProperty[] tagProperties;
    public Supplier<UpdateManager> updateManagerProvider;

    // update ab
    public ABWorker abWorker;
    // update exp
    public ABExpWorker abExpWorker2;

    public MainTrigger(EventDispatcher dispatcher) {
        super(dispatcher);
        // Both arrays must be assigned before the block below. updateManagerProvider.get() builds
        // the listener, which copies them.
        localProperties = new LocalProperty[]{
                LocalProperty.APP_VERSION, LocalProperty.ROM_VERSION, LocalProperty.MONICA_VERSION,
                LocalProperty.UID, LocalProperty.CITY, LocalProperty.CHANNEL, LocalProperty.PDD_ID,
        };
        tagProperties = new LocalProperty[]{
                LocalProperty.UID, LocalProperty.CITY
        };

        long t0 = System.currentTimeMillis();
        if (ConfigUtils.isUpgradeFrozen() || ConfigUtils.isAbFrozen()) {
            abWorker = new ABWorker(this);
            updateManagerProvider = createUpdateManager();
            abExpWorker2 = new ABExpWorker(this, updateManagerProvider);
            Logger.i(LOG_TAG, "updateManager.get().initAsync();");
            updateManagerProvider.get().scheduleInitExp();
        }
        // Timing and the time task happen only when the upgrade is frozen. With only AB frozen,
        // the workers are still built.
        if (ConfigUtils.isUpgradeFrozen()) {
            new TimeTask().initAsync();
            long cost = System.currentTimeMillis() - t0;
            ReportUtils.reportCostTime("main_trigger", cost);
        }


    }

    /**
     * Each rejection is logged and reported, and it stops processing. The rejections are: empty
     * input, a process where shouldMigrateOldData is false, fewer than three fields, or a wrong
     * environment character. Example: in production "x,1,5,7" passes verifyEnv because index 2 is
     * '1'. Then 5 goes to the AB worker, 1 is stored in ConfigFacade with synced, and 7 reaches
     * the experiment worker.
     */
    @Override
    public void onConfigChanged(String pddConfig, boolean synced) {
        if (TextUtils.isEmpty(pddConfig)) {
            Logger.w(LOG_TAG, "onGatewayVersionChanged pddConfig is empty");
            UpgradeReporter.reportErrorMsg(ErrorCode.UpdateExceptionError.code, "pddConfig is empty");
            return;
        }

        if (!ConfigUtils.shouldMigrateOldData()) {
            Logger.w(LOG_TAG, "onGatewayVersionChanged should not update");
            UpgradeReporter.reportErrorMsg(ErrorCode.UpdateExceptionError.code, "can not update in other process");
            return;
        }
        // 开启定时器
        TimeTask.tryStartTimeCheck();
        // The timer above starts before parsing, so it starts even for input rejected below.
        String[] info = pddConfig.split(",");
        if (info.length < 3) {
            Logger.d(LOG_TAG, "Unexpected receiving version: " + pddConfig);
            Map<String, String> params = new HashMap<>();
            params.put("PDD-CONFIG", pddConfig);
            UpgradeReporter.reportErrorWithParams(ErrorCode.UpdateExceptionError.code, "unexpected pddConfig", params);
            return;
        }

        if (!verifyEnv(pddConfig)) {
            Logger.d(LOG_TAG, "Filter unexpected Env config env-prod: %s, Cvv: %s", Foundation.getInstance().getEnvironment().isProd(), pddConfig);
            Map<String, String> params = new HashMap<>();
            params.put("PDD-CONFIG", pddConfig);
            UpgradeReporter.reportErrorWithParams(ErrorCode.UpdateExceptionError.code, "verifyEnv pddConfig failed", params);
            return;
        }
        Logger.d(LOG_TAG, "onGatewayVersionChanged: %s", pddConfig);
        String abVer = info[2];
        if (abWorker != null) {
            abWorker.updateFromGateway(StartupCostUtil.parseLong(abVer), synced);
        }


        String cVer = info[1];
        ConfigFacade.getInstance().putBoolean(cVer, synced);
        ReportUtils.reportColdStartConfigUpdate(LocalConfigFile.getInstance().getCurrentVersion().cv, cVer, false);

        // Without a fourth field, the AB and config steps above still take effect and only the
        // experiment step is skipped.
        if (info.length < 4) {
            // this has no monica info.
            return;
        }

        // preMonica is read from the tracker (0 if absent) before the worker is notified, so the
        // report pairs the value stored at that moment with the new one.
        long monicaVer = StartupCostUtil.parseLong(info[3]);
        long preMonica = getTracker().getLong("key_monica_version", 0L);
        if (abExpWorker2 != null) {
            abExpWorker2.onGatewayVersion(monicaVer);
        }
        ReportUtils.reportColdStartExpUpdate(preMonica, monicaVer, true);

    }

    /**
     * Requests an AB update with false and the source "other". It does so only where migration is
     * allowed and the AB worker exists.
     */
    @Override
    public void updateAbManually() {
        if (!ConfigUtils.shouldMigrateOldData()) {
            return;
        }
        if (abWorker != null) {
            abWorker.requestUpdate(false, "other");
        }
    }

    @Override
    public void updateConfigManually(String cv) {
        if (!ConfigUtils.shouldMigrateOldData()) {
            return;
        }
        ConfigFacade.getInstance().remove(cv);
    }

    /**
     * A null keys or ver is passed through unchanged, as the UpdateManager listener does for
     * non-UID changes.
     */
    public void updateAbExp(@Nullable List<String> keys, @Nullable Long ver, String fromOrWay) {
        if (!ConfigUtils.shouldMigrateOldData()) {
            return;
        }
        if (abExpWorker2 != null) {
            abExpWorker2.updateManually(keys, ver, fromOrWay);
        }
    }

    /**
     * Checks the character at index 2 of the raw string, not a parsed field. Production requires
     * '1' and other environments require '0', so any other character fails. The string needs at
     * least three characters or charAt throws.
     */
    public final boolean verifyEnv(String verConfig) {
        if (TextUtils.isEmpty(verConfig)) {
            return false;
        }
        boolean runningInProd = Foundation.getInstance().getEnvironment().isProd();
        char envFlag = verConfig.charAt(2);
        if (runningInProd) {
            return envFlag == '1';
        } else {
            return envFlag == '0';
        }
    }

    // extends for UpdateManager
    public static ABExpWorker getAbExpWorker(MainTrigger trigger) {
        return trigger.abExpWorker2;
    }

    public static LocalProperty[] getLocalProperties(MainTrigger trigger) {
        return trigger.localProperties;
    }

    public static LocalProperty[] getTagProperties(MainTrigger trigger) {
        return trigger.tagProperties;
    }


    /**
     * The UpdateManager is built only when the returned supplier's get runs, and it has a single
     * MONICA listener. A UID change goes to the experiment worker's onLoggingChanged with the new
     * value. Any other watched property calls updateAbExp with null keys and version, passing the
     * change's way. The property arrays are copied into new sets.
     */
    public final Supplier<UpdateManager> createUpdateManager() {
        return Functions.onceSupplier(new Supplier<UpdateManager>() {
            @Override
            public UpdateManager get() {
                List<UpdateManager.LocalPropertyListener> listeners = new ArrayList<>(1);
                UpdateManager.LocalPropertyListener listener = new UpdateManager.LocalPropertyListener(UpdateManager.ResourceType.MONICA) {
                    @Override
                    public void onPropertyChanged(LocalProperty lp, String newVal, String way) {
                        Logger.i(LOG_TAG, "UpdateManager onPropertyChanged trigger updateABExpManual :  " + lp.val + " newVal: " + newVal);
                        if (lp == UpdateManager.LocalProperty.UID) {
                            Logger.i(LOG_TAG, "lp is equal");
                            // abExpWorker2 is assigned before the constructor first calls get on
                            // this supplier.
                            MainTrigger.getAbExpWorker(MainTrigger.this).onLoggingChanged(newVal);
                        } else {
                            updateAbExp(null, null, way);
                        }
                    }
                };
                listener.localProperties = new HashSet<>();
                listener.localProperties.addAll(Arrays.asList(MainTrigger.getLocalProperties(MainTrigger.this)));
                listener.pendingProperties = new HashSet<>();
                listener.pendingProperties.addAll(Arrays.asList(MainTrigger.getTagProperties(MainTrigger.this)));
                listeners.add(listener);
                return new UpdateManager(MainTrigger.this, listeners);
            }
        });
    }

}
