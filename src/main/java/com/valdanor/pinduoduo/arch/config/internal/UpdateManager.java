/*
 * Tracks device and app properties for each resource type and compares the values stored in
 * KVStorage with current ones, telling listeners what changed. About two seconds after
 * scheduleInitExp, checkInitLocalProperty walks each listener's properties, notifies it of the
 * first changed one, and then registers change callbacks. The monica version is handled apart: the
 * stored config version is compared numerically with the ab_center.cur_version config value and,
 * when that is newer, passed to the delegate as a trigger. updateAllLocalProperty writes current
 * values back so the next check sees them as unchanged.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import remoteconfig.ConfigProvider;
import remoteconfig.TripleStringListener;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.foundation.Foundation;
import app.info.KttAppInfo;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import app.trigger.MainTrigger;
import app.functional.ObjectUtils;

/**
 * @description: 负责本地ab变化时，切换monica
 */
public class UpdateManager {

    private static final String TAG = "PinRC.UpdateManager";
    /**
     * Stored keys join this prefix, the resource type name and the property value with no
     * separator, e.g. AB and UID give KEY_LOCAL_PROPERTY_PREFIX_ABuid.
     */
    private static final String KEY_LOCAL_PROPERTY_PREFIX = "KEY_LOCAL_PROPERTY_PREFIX_";
    public Foundation appInfo;
    public final ConfigDelegate configDelegate;
    /**
     * When this is null, checkInitLocalProperty returns early and does not register the change
     * callbacks.
     */
    public final List<LocalPropertyListener> listeners;

    public enum ResourceType {
        MONICA,
        AB,
        Config
        ;
    }

    public enum LocalProperty {
        APP_VERSION("app_version"),
        ROM_VERSION("rom_version"),
        UID("uid"),
        CITY("city"),
        CHANNEL("channel"),
        MONICA_VERSION("monica_version"),
        PDD_ID("pdd_id")
        ;
        /**
         * This value, not the enum name, forms the stored key suffix and appears in logs.
         */
        public String val;
        LocalProperty(String val) {
            this.val = val;
        }
    }

    public UpdateManager(ConfigDelegate configDelegate, List<LocalPropertyListener> list) {
        this.configDelegate = configDelegate;
        this.listeners = list;
        this.appInfo = Foundation.getInstance();
    }

    /**
     * A listener belongs to one resource type. checkInitLocalProperty skips a listener whose
     * localProperties is null, while updateAllLocalProperty needs both localProperties and
     * pendingProperties to be non-null.
     */
    public static abstract class LocalPropertyListener {
        public ResourceType resourceType;
        public abstract void onPropertyChanged(LocalProperty localProperty, String prevValue, String newValue);

        public LocalPropertyListener(@NonNull ResourceType resourceType) {
            this.resourceType = resourceType;
        }
        public static ResourceType getResourceType(LocalPropertyListener listener) {
            return listener.resourceType;
        }

        public Set<LocalProperty> localProperties;
        public Set<LocalProperty> pendingProperties;
    }

    public final void checkInitLocalProperty() {
        Logger.i(TAG, "checkInitLocalProperty. listeners size: %d", listeners == null ? 0 : listeners.size());
        if (listeners == null) return;
        for (LocalPropertyListener listener : listeners) {
            ResourceType resourceType = LocalPropertyListener.getResourceType(listener);
            if (listener.localProperties == null) continue;
            for (LocalProperty lp : listener.localProperties) {
                // The monica version is not compared as a string: if a newer config version was
                // applied, this listener's loop stops; otherwise the next property is checked.
                if (lp == LocalProperty.MONICA_VERSION) {
                    if (updateMonicaVersionFromConfig()) break;
                    else continue;
                }
                String originValue = getStoredValue(resourceType, lp);
                String newValue = getCurrentValue(lp);
                // Empty strings become null on both sides, so empty and missing count as equal,
                // e.g. a stored "" and a current null is no change.
                if (TextUtils.isEmpty(originValue)) originValue = null;
                if (TextUtils.isEmpty(newValue)) newValue = null;
                // Only the first changed property is reported for each listener before moving to
                // the next listener; nothing here stores the new value.
                if (!ObjectUtils.equalsNullSafe(originValue, newValue)) {
                    Logger.i(TAG, "checkInitLocalProperty. property %s changes from %s to %s", lp.val, originValue, newValue);
                    // localProperty changed
                    listener.onPropertyChanged(lp, newValue, "coldLaunch");
                    break;
                }
            }
        }
        // Callbacks are registered only after the start-up comparison has finished.
        registerConfigCallbacks();
    }

    /**
     * Compares the stored config version with ab_center.cur_version parsed as a long, default "0";
     * e.g. stored 100 and config 105 triggers an update to 105 and returns true, while 105 against
     * 105 returns false. The delegate must be a MainTrigger or the cast throws ClassCastException.
     */
    public final boolean updateMonicaVersionFromConfig() {
        long monicaVerInMMKV = RemoteConfig.getInstance().getConfigVersion();
        long newMonicaVersionInConf = NumberUtil2.parseLong(RemoteConfig.getInstance().getString("ab_center.cur_version", "0"));
        if (newMonicaVersionInConf > monicaVerInMMKV) {
            Logger.i(TAG, "Monica version updates from config from %d to %s", monicaVerInMMKV, newMonicaVersionInConf);
            MainTrigger trigger = (MainTrigger) configDelegate;
            trigger.updateAbExp(null, newMonicaVersionInConf, "byConfig");
            return true;
        }
        return false;
    }

    /**
     * Returns null for MONICA_VERSION, which the default branch covers because it is read
     * elsewhere; CITY turns a missing value into an empty string.
     */
    public final String getCurrentValue(LocalProperty localProperty) {
        switch (localProperty) {
            case UID:       return RemoteConfig.getProvider().getSessionId();
            case CHANNEL:   return appInfo.getTools().getChannel();
            case APP_VERSION:   return appInfo.getTools().getVersionName();
            case ROM_VERSION:   return appInfo.getConfig().getRomVersion();
            case CITY:
                String city = LocalInfoManager.getInstance().getValue("city");
                return TextUtils.isEmpty(city) ? "" : city;
            case PDD_ID:   return KttAppInfo.getPddId();
            default: return null;
        }
    }

    /**
     * MONICA_VERSION comes from the live config version, not from storage; the others come from
     * KVStorage and are null when no value was stored.
     */
    public final String getStoredValue(@NonNull ResourceType resourceType, @NonNull LocalProperty localProperty) {
        if (localProperty == LocalProperty.MONICA_VERSION) {
            return String.valueOf(RemoteConfig.getInstance().getConfigVersion());
        }
        return ConfigInitializer.getConfigInstance().getString(KEY_LOCAL_PROPERTY_PREFIX + resourceType + localProperty.val, null);
    }

    public final void registerConfigCallbacks() {
        // The boolean result is discarded; the call is made for its listener, which rechecks the
        // monica version whenever ab_center.cur_version changes.
        RemoteConfig.getInstance().fetchBooleanWithListener("ab_center.cur_version", false, new TripleStringListener() {
            @Override
            public void onChanged(@Nullable String key, @Nullable String prevValue, @Nullable String currValue) {
                if (ObjectUtils.equalsNullSafe("ab_center.cur_version", key)) {
                    UpdateManager.this.updateMonicaVersionFromConfig();
                }
            }
        });

        // This listener and the provider listener below override no methods.
        LocalInfoManager.getInstance().addListener(new LocalInfoManager.ChangeListener() {});

        RemoteConfig.getProvider().setListener(new ConfigProvider.ProviderListener() {});
    }

    /**
     * For each listener of the given type, stores the current value of every property in
     * localProperties and pendingProperties, skipping MONICA_VERSION; the union goes into a new
     * set so the listener's own sets are not changed.
     */
    public void updateAllLocalProperty(@NonNull ResourceType resourceType) {
        Logger.i(TAG, "updateAllLocalProperty with latest value. resourceType: " + resourceType);
        for (LocalPropertyListener listener : listeners) {
            if (resourceType != LocalPropertyListener.getResourceType(listener)) continue;
            Set<LocalProperty> localProperties = new HashSet<>(listener.localProperties);
            localProperties.addAll(listener.pendingProperties);
            for (LocalProperty localProperty : localProperties) {
                if (localProperty == LocalProperty.MONICA_VERSION) continue;
                updateLocalProperty(resourceType, localProperty, getCurrentValue(localProperty));
            }
        }
    }

    /**
     * Writes only when the value differs, and stores an empty string in place of null, e.g. stored
     * "x" with a null current value stores "".
     */
    public final void updateLocalProperty(@NonNull ResourceType resourceType, @NonNull LocalProperty localProperty, String newValue) {
        if (localProperty == LocalProperty.MONICA_VERSION) return;
        String oldValue = getStoredValue(resourceType, localProperty);
        if (!ObjectUtils.equalsNullSafe(oldValue, newValue)) {
            if (TextUtils.isEmpty(newValue)) newValue = "";
            Logger.i(TAG, "update property %s for resourceType: %s with newValue: %s",
                    localProperty.val, resourceType, newValue);
            ConfigInitializer.getConfigInstance().putString(KEY_LOCAL_PROPERTY_PREFIX + resourceType + localProperty.val, newValue);
        }
    }

    /**
     * Runs the start-up check two seconds later on a background thread, so the caller is not
     * blocked by the storage reads.
     */
    public void scheduleInitExp() {
        ThreadPoolProxy.getInstance().scheduleWithUnit(ThreadBiz.BS, "RemoteConfig#initExpAsync", new Runnable() {
            @Override
            public void run() {
                checkInitLocalProperty();
            }
        }, 2L, TimeUnit.SECONDS);
    }

    /**
     * Built by Gson from the force_update_keys JSON field, which Gson can do through the private
     * constructor; the list stays null when the field is absent.
     */
    public static class MonicaPushPayload implements Serializable {
        @SerializedName("force_update_keys")
        @Nullable
        List<String> forceUpdateKeys;

        private MonicaPushPayload() {
        }
    }
}
