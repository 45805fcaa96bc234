/*
 * Root of the sampling JSON, where each top-level key holds the settings of one model. Each entry
 * is deserialized into a map-based, resource-pattern or custom-error config, depending on the
 * field's declared type. PMMSamplingManager.getModelConfig selects a field by the same key
 * strings, so a key added here needs a matching case there. A key absent from the JSON leaves its
 * field null, and the manager then treats that model as always sampled with weight 1.
 */
package com.valdanor.pinduoduo.pmm.sampling;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class PMMSamplingConfig {

    @Nullable
    @SerializedName("100")
    private MapSamplingConfig apiConfig;

    @Nullable
    @SerializedName("500")
    private MapSamplingConfig apiErrorConfig;

    @Nullable
    @SerializedName("200")
    private MapSamplingConfig appPageConfig;

    @Nullable
    @SerializedName("CONN_ACCESS")
    private MapSamplingConfig connAccessConfig;

    /**
     * The only model whose types are split at "#" into a configKey and an error code.
     */
    @Nullable
    @SerializedName("502")
    private CustomErrorSamplingConfig customErrorConfig;

    @SerializedName("400")
    @Nullable
    private MapSamplingConfig definedConfig;

    /**
     * The three resource models match types against substring or regex patterns instead of exact
     * keys.
     */
    @SerializedName("301")
    @Nullable
    private ResourceSamplingConfig fileResConfig;

    @Nullable
    @SerializedName("600")
    private MapSamplingConfig frontLogConfig;

    @Nullable
    @SerializedName("300")
    private ResourceSamplingConfig picResConfig;

    @Nullable
    @SerializedName("501")
    private MapSamplingConfig resourceErrorConfig;

    @Nullable
    @SerializedName("302")
    private ResourceSamplingConfig videoResConfig;

    @Nullable
    @SerializedName("201")
    private MapSamplingConfig webPageConfig;

    @Nullable
    public MapSamplingConfig getApiConfig() {
        return this.apiConfig;
    }

    @Nullable
    public MapSamplingConfig getApiErrorConfig() {
        return this.apiErrorConfig;
    }

    @Nullable
    public MapSamplingConfig getAppPageConfig() {
        return this.appPageConfig;
    }

    @Nullable
    public MapSamplingConfig getConnAccessConfig() {
        return this.connAccessConfig;
    }

    @Nullable
    public CustomErrorSamplingConfig getCustomErrorConfig() {
        return this.customErrorConfig;
    }

    @Nullable
    public MapSamplingConfig getDefinedConfig() {
        return this.definedConfig;
    }

    @Nullable
    public ResourceSamplingConfig getFileResConfig() {
        return this.fileResConfig;
    }

    @Nullable
    public MapSamplingConfig getFrontLogConfig() {
        return this.frontLogConfig;
    }

    @Nullable
    public ResourceSamplingConfig getPicResConfig() {
        return this.picResConfig;
    }

    @Nullable
    public MapSamplingConfig getResourceErrorConfig() {
        return this.resourceErrorConfig;
    }

    @Nullable
    public ResourceSamplingConfig getVideoResConfig() {
        return this.videoResConfig;
    }

    @Nullable
    public MapSamplingConfig getWebPageConfig() {
        return this.webPageConfig;
    }
}
