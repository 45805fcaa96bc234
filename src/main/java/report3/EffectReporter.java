/*
 * Turns one EffectStats into a float map and a string map, derives three true/false tags from the
 * float values, logs each step, and sends all three maps through External.instance.cmt() with the
 * id 10474, the same number that appears in TAG. A null map from either builder stops the report
 * with an error log.
 */
package report3;

import com.valdanor.pinduoduo.effectservice.plgx.External;

import java.util.HashMap;
import java.util.Map;

import app.effectservice.EffectTagUtils;

public class EffectReporter {

    public static final String TAG = EffectTagUtils.withEffectPrefix("Reporter_10474");

    public static void report(EffectStats stats) {
        Map<String, Float> floatMap = buildFloatMap(stats);

        if (floatMap == null) {
            External.instance
                    .logger()
                    .e(TAG, "Report Fail, float map is null");
            return;
        }
        External.instance
                .logger()
                .d(TAG, "float report, floatMap: " + floatMap.toString());

        Map<String, String> stringMap = buildStringMap(stats);

        if (stringMap == null) {
            External.instance
                    .logger()
                    .e(TAG, "Report Fail, string map is null");
            return;
        }
        External.instance
                .logger()
                .d(TAG, "string report, stringMap: " + stringMap.toString());

        // The derived tags are "true" only when the float matches exactly: a download result of
        // 1.0 gives success "true", any other value such as 0.0 gives "false".
        String useEffectServiceKit =
                (floatMap.get("effect_use_effect_service_kit") == 1.0f) ? "true" : "false";
        String downloadSuccess =
                (floatMap.get("effect_download_success") == 1.0f) ? "true" : "false";
        // Valid means a positive duration; a duration of 0 gives "false".
        String downloadValid =
                (floatMap.get("effect_download_duration") > 0.0f) ? "true" : "false";
        Map<String, String> tagsMap = new HashMap<>();
        tagsMap.put("e_effect_use_effect_service_kit", useEffectServiceKit);
        tagsMap.put("e_effect_download_success", downloadSuccess);
        tagsMap.put("e_effect_download_valid", downloadValid);
        External.instance
                .logger()
                .d(TAG, "tags report, tagsMap: " + tagsMap.toString());

        // The tag map goes with both metric maps in one call, so all three describe the same
        // download.
        External.instance
                .cmt()
                .cmtPBReportWithTags(10474L, tagsMap, stringMap, floatMap);
    }

    public static Map<String, Float> buildFloatMap(EffectStats stats) {
        Map<String, Float> floatMap = new HashMap<>();
        // Report keys differ from field names: download_result is sent as effect_download_success,
        // ave_file_size as effect_download_speed and file_size as effect_material_size.
        floatMap.put("effect_download_success", stats.effect_download_result);
        floatMap.put("effect_download_errCode", stats.effect_download_errCode);
        floatMap.put("effect_download_speed", stats.effect_download_ave_file_size);
        floatMap.put("effect_material_size", stats.effect_download_file_size);
        // The download time is cast to float so it fits the float map.
        floatMap.put("effect_download_duration", (float) stats.effect_download_time);
        floatMap.put("effect_use_effect_service_kit", stats.effect_use_effect_service_kit);
        External.instance
                .logger()
                .d(TAG, floatMap.toString());
        return floatMap;
    }

    public static Map<String, String> buildStringMap(EffectStats stats) {
        Map<String, String> stringMap = new HashMap<>();
        // The CDN value is reported under the effect_download_url key.
        stringMap.put("effect_download_url", stats.effect_cdn);
        External.instance
                .logger()
                .d(TAG, stringMap.toString());
        return stringMap;
    }
}
