/*
 * Posts configuration events through a shared event dispatcher: changed keys, update check
 * statistics, cv changes and versions, each wrapped in its own consumer object. One lazily created
 * instance serves the process. Cv changes are filtered against the last dispatched cv, held in
 * lastCv, so only a first valid cv or a newer one is sent.
 */
package app.gardetro;

import remoteconfig.KVStorage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.remoteconfig.CvParser;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.ConfigConsumer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.ConfigCvvConsumer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.ConfigStatConsumer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.EventDispatcher;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.VerConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置事件分发
 */
public class ConfigDispatcher {
    public static volatile ConfigDispatcher instance;
    public final EventDispatcher eventDispatcher;
    public final KVStorage configStore;

    public final Object lock = new Object();
    public volatile CvParser lastCv = null;


    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads from both creating one.
     */
    public static ConfigDispatcher getInstance() {
        if (instance == null) {
            synchronized (ConfigDispatcher.class) {
                if (instance == null) {
                    instance = new ConfigDispatcher();
                }
            }
        }
        return instance;
    }

    public ConfigDispatcher() {
        eventDispatcher = ConfigInitializer.getEventDispatcher();
        configStore = ConfigInitializer.getConfigInstance();
    }

    public void dispatchConfigChange(@NonNull Set<String> keys) {
        Logger.i("PinRC.Dispatcher", "dispatch config Change event");
        eventDispatcher.sendEvent(new ConfigConsumer(keys));
    }

    public void dispatchUpdateStat(@Nullable String checkUpdate, @Nullable String updateResult) {
        Map<String, String> updateStat = new HashMap<>();
        // Null inputs are sent as empty strings, so the stat map never holds null values.
        updateStat.put("key_check_update", checkUpdate == null ? "" : checkUpdate);
        updateStat.put("key_update_result", updateResult == null ? "" : updateResult);
        eventDispatcher.sendEvent(new ConfigStatConsumer(updateStat));
    }

    public void dispatchCvvChange(@NonNull CvParser newCv, @Nullable CvParser localCv) {
        // The lock makes the compare, send and lastCv update one step, so two concurrent calls
        // with the same cv cannot both send.
        synchronized (lock) {
            // 比较是否需要更新
            boolean needStart = !(lastCv != null && lastCv.isValid()) || newCv.isNewerThan(lastCv);
            // A send happens when no valid cv has been dispatched yet or the new cv is newer; when
            // lastCv is null the first operand is already true, so isNewerThan is never called
            // with null.
            if (needStart) {
                Logger.i("PinRC.Dispatcher", "dispatchCvvChangeEvent. newCv: %s, localCv: %s, lastCv: %s", newCv.getCv(), localCv != null ? localCv.getCv() : "0", lastCv != null ? lastCv.getCv() : "0");
                // A missing local cv is reported as "0".
                eventDispatcher.sendEvent(new ConfigCvvConsumer(localCv != null ? localCv.getCv() : "0", newCv.getCv()));
                lastCv = newCv;
            }
        }
    }

    public void dispatchVersion(String version) {
        eventDispatcher.sendEvent(new VerConsumer(version, 2));
    }
}
