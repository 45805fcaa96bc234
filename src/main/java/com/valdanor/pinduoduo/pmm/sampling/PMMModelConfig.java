/*
 * Common base for per-model sampling settings deserialized by Gson. It holds the default and
 * global rates, both out of 10000 and 10000 when absent. It also holds the list of types that
 * bypass global sampling and the list of types whose decision is computed once at cold start.
 * Subclasses supply the per-type rate and strategy lookup.
 */
package com.valdanor.pinduoduo.pmm.sampling;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.util2.EmptyChecks;

@Keep
public abstract class PMMModelConfig {

    @Nullable
    @SerializedName("coldStartOnlyList")
    private List<String> coldStartOnlyList;

    @SerializedName("default")
    @Nullable
    private Integer defaultSamplingRate;

    @SerializedName("global")
    @Nullable
    private Integer globalSamplingRate;

    @Nullable
    @SerializedName("ignoreGlobalList")
    private List<String> ignoreGlobalList;

    @Nullable
    public List<String> getColdStartOnlyList() {
        return this.coldStartOnlyList;
    }

    public int getDefaultSamplingRate() {
        Integer num = this.defaultSamplingRate;
        if (num == null) {
            return 10000;
        }
        return num.intValue();
    }

    public int getGlobalSamplingRate() {
        Integer num = this.globalSamplingRate;
        if (num == null) {
            return 10000;
        }
        return num.intValue();
    }

    @Nullable
    public List<String> getIgnoreGlobalList() {
        return this.ignoreGlobalList;
    }

    public abstract int getSamplingRate(@NonNull String samplingId);

    @Nullable
    public abstract SamplingStrategyParams getSamplingStrategyParams(@NonNull String samplingId);

    /**
     * Matches the whole type string, and returns false when the list is null or empty.
     */
    public boolean isIgnoreGlobalSampling(String samplingId) {
        return !EmptyChecks.isCollectionEmpty(this.ignoreGlobalList) && this.ignoreGlobalList.contains(samplingId);
    }
}
