/*
 * Sampling settings for one model whose type strings have the form configKey#errorCode. The part
 * before the first "#" selects a per-config rule, and the rest selects a per-error-code entry
 * inside that rule. When the error code is not listed, the rule-wide value applies, and after that
 * the inherited default. Failures inside each lookup are logged and turned into the fallback
 * result rather than thrown, so a malformed type string still produces a sampling decision.
 */
package com.valdanor.pinduoduo.pmm.sampling;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;

import java.util.List;
import java.util.Map;

import app.util2.EmptyChecks;

public class CustomErrorSamplingConfig extends PMMModelConfig {

    /**
     * Rules keyed by the configKey part. When the JSON has no "config" object this is null, and
     * every rate lookup falls to the model default.
     */
    @Nullable
    @SerializedName("config")
    Map<String, CustomErrorSamplingRule> configMap;

    @Nullable
    @SerializedName("strategyConfig")
    Map<String, CustomErrorStrategyConfig> strategyConfigMap;

    /**
     * Rates out of 10000 for individual error codes, plus one rate for codes that are not listed.
     */
    public static class CustomErrorSamplingRule {

        @Nullable
        @SerializedName("errorCodes")
        private Map<String, Integer> errorCodes;

        @Nullable
        @SerializedName("sampling")
        private Integer sampling;
    }

    /**
     * Strategy parameters for individual error codes, plus one used for any unlisted code under
     * the same configKey.
     */
    public static class CustomErrorStrategyConfig {

        @Nullable
        @SerializedName("errorCodes")
        private Map<String, SamplingStrategyParams> errorCodeStrategies;

        @Nullable
        @SerializedName("default")
        private SamplingStrategyParams defaultStrategy;
    }

    // The key has the form "<configKey>#<errorCode>".
    @Override // com.valdanor.pinduoduo.pmm.sampling.PMMModelConfig
    public int getSamplingRate(@NonNull String key) {
        try {
            // Without a "#", indexOf gives -1 and substring throws, so the catch below yields the
            // default rate. With several "#", only the first splits: "a#b#c" gives configKey "a"
            // and errorCode "b#c".
            String configKey = key.substring(0, key.indexOf("#"));
            String errorCode = key.substring(key.indexOf("#") + 1);
            if (this.configMap != null && this.configMap.containsKey(configKey)) {
                CustomErrorSamplingRule customErrorSamplingRule = this.configMap.get(configKey);
                Map errorCodes = customErrorSamplingRule.errorCodes;
                if (errorCodes != null && errorCodes.containsKey(errorCode)) {
                    return ((Integer) errorCodes.get(errorCode)).intValue();
                }
                // The error code is not listed, so the rule-wide rate applies. If that is also
                // absent, control falls through to the model default.
                Integer sampling = customErrorSamplingRule.sampling;
                if (sampling != null) {
                    return sampling.intValue();
                }
            }
        } catch (Throwable th) {
            Logger.e("CustomErrorSamplingConfig", "getSamplingRate throw:%s, samplingId:%s", th.toString(), key);
        }
        return getDefaultSamplingRate();
    }

    @Override // com.valdanor.pinduoduo.pmm.sampling.PMMModelConfig
    @Nullable
    public SamplingStrategyParams getSamplingStrategyParams(@NonNull String key) {
        try {
            String configKey = key.substring(0, key.indexOf("#"));
            String errorCode = key.substring(key.indexOf("#") + 1);
            if (this.strategyConfigMap != null && this.strategyConfigMap.containsKey(configKey)) {
                CustomErrorStrategyConfig customErrorStrategyConfig = this.strategyConfigMap.get(configKey);
                Map errorCodes = customErrorStrategyConfig.errorCodeStrategies;
                if (errorCodes != null && errorCodes.containsKey(errorCode)) {
                    return (SamplingStrategyParams) errorCodes.get(errorCode);
                }
                // The configKey is known but the error code is not listed, so the default strategy
                // is returned. It may be null, which makes the manager use default hashed
                // sampling.
                return customErrorStrategyConfig.defaultStrategy;
            }
        } catch (Throwable th) {
            Logger.e("CustomErrorSamplingConfig", "getSamplingRate throw:%s, samplingId:%s", th.toString(), key);
        }
        return null;
    }

    @Override // com.valdanor.pinduoduo.pmm.sampling.PMMModelConfig
    public boolean isIgnoreGlobalSampling(String key) {
        try {
            List<String> ignoreGlobalList = getIgnoreGlobalList();
            // Unlike the base class, which matches the whole id, only the configKey part is
            // checked against the list. Every error code under a listed key therefore bypasses
            // global sampling.
            String configKey = key.substring(0, key.indexOf("#"));
            if (EmptyChecks.isCollectionEmpty(ignoreGlobalList) || !ignoreGlobalList.contains(configKey)) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            Logger.e("CustomErrorSamplingConfig", "isIgnoreGlobalSampling throw:%s, samplingId:%s", th.toString(), key);
        }
        return false;
    }
}
