/*
 * Reads the A/B flow-control switches that gate effect-service reporting, resource memory caching,
 * deleting unzipped files and material filtering; each switch is read fresh on every call.
 */
package app.effectservice;

import com.valdanor.pinduoduo.effectservice.plgx.External;

public class EffectFlowControl {

    /**
     * 埋点流控，默认开启上报
     */
    public static boolean isNeedReport() {
        // Every switch here passes true as the second argument, the value the comments below call
        // the default.
        return External.instance.ab().isFlowControl("ab_effect_service_need_report", true);
    }

    public static boolean isResourceMemoryCacheEnabled() {
        return External.instance.ab().isFlowControl("ab_effect_service_enable_resource_memory_cache_60600", true);
    }

    // default is ON
    public static boolean isDeleteUnzipFileEnabled() {
        return External.instance.ab().isFlowControl("ab_effect_delete_unzip_file_61000", true);
    }

    // default is ON
    public static boolean isUseMaterialFilter() {
        return External.instance.ab().isFlowControl("ab_effect_use_material_filter_61900", true);
    }
}
