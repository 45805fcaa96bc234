/*
 * Sampling settings for models whose types are looked up by exact key in two flat maps: one of
 * rates out of 10000 and one of strategy parameters.
 */
package com.valdanor.pinduoduo.pmm.sampling;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MapSamplingConfig extends PMMModelConfig {

    @Nullable
    @SerializedName("config")
    private Map<String, Integer> configMap;

    @Nullable
    @SerializedName("strategyConfig")
    private Map<String, SamplingStrategyParams> strategyConfigMap;

    @Override // com.valdanor.pinduoduo.pmm.sampling.PMMModelConfig
    public int getSamplingRate(@NonNull String key) {
        // A type with no entry gets the model's default rate, which is 10000 when unset.
        if (this.configMap != null && this.configMap.containsKey(key)) {
            return this.configMap.get(key).intValue();
        }
        return getDefaultSamplingRate();
    }

    @Override // com.valdanor.pinduoduo.pmm.sampling.PMMModelConfig
    @Nullable
    public SamplingStrategyParams getSamplingStrategyParams(@NonNull String key) {
        // Null here makes the manager fall back to default hashed sampling.
        if (this.strategyConfigMap != null && this.strategyConfigMap.containsKey(key)) {
            return this.strategyConfigMap.get(key);
        }
        return null;
    }
}
