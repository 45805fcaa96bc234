/*
 * Helpers for effect-service callers: encoding and decoding a tab id and material id pair as JSON,
 * and getting the service either freshly from the factory or once per process through a memoized
 * supplier.
 */
package com.valdanor.pinduoduo.effectserivce_plugin.legacy;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.utils.Supplier;
import com.valdanor.pinduoduo.effect.e_component.utils.Suppliers;
import com.valdanor.pinduoduo.effectservice.service.IEffectService;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectServiceUtils {
    public static final Supplier<IEffectService> serviceSupplier = Suppliers.memoize(EffectServiceUtils::getEffectService);

    /**
     * Produces, for example, {"tab_id":3,"material_id":42} for tabId 3 and materialId 42.
     */
    public static String buildTabMaterialJson(long tabId, long materialId) {
        JSONObject json = new JSONObject();
        try {
            json.put("tab_id", tabId);
            json.put("material_id", materialId);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    @NonNull
    public static long[] parseTabMaterialIds(String params) {
        final long[] tabMaterial = new long[2];
        try {
            JSONObject json = new JSONObject(params);
            tabMaterial[0] = json.optLong("tab_id", -1);
            tabMaterial[1] = json.optLong("material_id", -1);
        } catch (JSONException e) {
        }
        return tabMaterial;
    }


    /**
     * Calls the factory each time, so the report, the wait and the proxy or built-in instance may
     * be produced again.
     */
    @NonNull
    public static IEffectService getEffectService() {
        return EffectServiceFactory.getEffectService();
    }

    /**
     * Returns the service produced by the first call, so all callers share that one instance for
     * the life of the process.
     */
    @NonNull
    public static IEffectService getCachedService() {
        return serviceSupplier.get();
    }
}
