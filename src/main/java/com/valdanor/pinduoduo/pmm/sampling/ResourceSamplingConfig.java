/*
 * Sampling settings for resource models, where a type string is matched against configured
 * patterns rather than looked up exactly. The first entry in the map's iteration order whose
 * pattern matches supplies the rate. With no match, or on any exception while matching, the
 * model's default rate applies. The strategy lookup always gives null, so these models use default
 * hashed sampling.
 */
package com.valdanor.pinduoduo.pmm.sampling;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class ResourceSamplingConfig extends PMMModelConfig {

    @Nullable
    @SerializedName("config")
    Map<String, ResourceSamplingRule> configMap;

    public static class ResourceSamplingRule {

        /**
         * A value missing from the JSON leaves 0, which computeSampling treats as never sampled.
         */
        @SerializedName("sampling")
        int sampling;

        // 0: match by substring, 1: match by regular expression
        @SerializedName("type")
        int type;
    }

    @Override // com.valdanor.pinduoduo.pmm.sampling.PMMModelConfig
    public int getSamplingRate(@NonNull String key) {
        try {
            if (this.configMap != null) {
                Iterator<String> it = this.configMap.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String next = it.next();
                    ResourceSamplingRule resourceSamplingRule = this.configMap.get(next);
                    if (resourceSamplingRule != null) {
                        // Rules with a type other than 0 or 1, and null rules, are skipped.
                        int i = resourceSamplingRule.type;
                        if (i == 0) {
                            if (key.contains(next)) {
                                return resourceSamplingRule.sampling;
                            }
                        } else if (i == 1 && Pattern.compile(next).matcher(key).matches()) {
                            return resourceSamplingRule.sampling;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("ResourceSamplingConfig", "getSamplingRate throw:%s, id:%s", e, key);
        }
        return getDefaultSamplingRate();
    }

    @Override // com.valdanor.pinduoduo.pmm.sampling.PMMModelConfig
    @Nullable
    public SamplingStrategyParams getSamplingStrategyParams(@NonNull String key) {
        return null;
    }
}
