/*
 * Holds the list of dynamic effect types and answers, by feature name, whether a type is enabled
 * and its native libraries are ready. loadSoLibraries and preloadAll run loadSO or preload on each
 * enabled type. One shared instance comes from the nested holder class.
 */
package dynamicfeature;

import android.text.TextUtils;

import com.valdanor.effect.render_engine_sdk.soload.dynamic.DynamicSupportEffectType;

import renderengine.EffectKeyUtils;
import app.goku.ExceptionReporter;

public class DynamicFeatureManager {

    public static final String LOG_TAG = EffectKeyUtils.addPrefix("DynamicFeatureManager");

    public final DynamicSupportEffectType[] supportedTypes;

    public DynamicFeatureManager() {
        // Snapshot of all enum values used by the load and preload loops; isFeatureReady scans
        // values() again instead.
        supportedTypes = DynamicSupportEffectType.values();
    }

    public static DynamicFeatureManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static final DynamicFeatureManager INSTANCE = new DynamicFeatureManager();

        public static DynamicFeatureManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 未知的特性视为已就绪
     */
    public boolean isFeatureReady(String feature) {
        // The first type whose name matches decides the answer: true only when it is enabled and
        // its libraries are ready. A thrown exception is reported and, like a name that matches no
        // type, yields true.
        try {
            for (DynamicSupportEffectType supportedType : DynamicSupportEffectType.values()) {
                if (TextUtils.equals(supportedType.getName(), feature)) {
                    return supportedType.enable() && supportedType.isSoloadReady();
                }
            }
        } catch (Exception e) {
            ExceptionReporter.getInstance().report(e);
        }
        return true;
    }

    public void loadSoLibraries() {
        for (DynamicSupportEffectType supportedType : supportedTypes) {
            // Disabled types are skipped, so their libraries are never loaded or preloaded here.
            if (!supportedType.enable()) {
                continue;
            }
            supportedType.loadSO();
        }
    }

    public void preloadAll() {
        for (DynamicSupportEffectType supportedType : supportedTypes) {
            if (!supportedType.enable()) {
                continue;
            }
            supportedType.preload();
        }
    }

}
