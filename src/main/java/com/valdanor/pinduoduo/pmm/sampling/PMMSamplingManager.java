/*
 * Decides whether a metric of a given model and type is reported, and returns that decision
 * together with a weight. The config is read from the "pmm.pmm-metric-sampling" configuration
 * entry at construction and reparsed on every change. Each decision chains a global check, an
 * optional custom-rate check for model "400" and a per-type check. Most of these use per-page,
 * per-day hashed values, so repeated calls agree. Types on a model's cold-start list are decided
 * once at init, and those results keep being reused even after later config changes.
 */
package com.valdanor.pinduoduo.pmm.sampling;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config5.ConfigChangeListener;
import pmm.report.PmmReporter;
import app.util2.EmptyChecks;

public class PMMSamplingManager {

    public static PMMSamplingManager instance;

    /**
     * Replaced as a whole on each successful parse. It stays null until one succeeds, and while
     * null every model counts as sampled.
     */
    public PMMSamplingConfig samplingConfig;

    /**
     * When true, every non-empty type is reported with weight 1.
     */
    public boolean closeSampling;

    /**
     * Keyed by model#type, and filled only by the parse done at init.
     */
    public final Map<String, Pair<Boolean, Integer>> coldStartResults = new ConcurrentHashMap();

    public static class SingletonHolder {
        public static final PMMSamplingManager instance = new PMMSamplingManager();
    }

    public static PMMSamplingManager getInstance() {
        if (instance == null) {
            instance = SingletonHolder.instance;
        }
        return instance;
    }

    @Nullable
    public final PMMModelConfig getModelConfig(String model) {
        PMMSamplingConfig PMMSamplingConfig = this.samplingConfig;
        if (PMMSamplingConfig == null) {
            return null;
        }
        switch (model) {
            case "100":
                return PMMSamplingConfig.getApiConfig();
            case "200":
                return PMMSamplingConfig.getAppPageConfig();
            case "201":
                return PMMSamplingConfig.getWebPageConfig();
            case "300":
                return PMMSamplingConfig.getPicResConfig();
            case "301":
                return PMMSamplingConfig.getFileResConfig();
            case "302":
                return PMMSamplingConfig.getVideoResConfig();
            case "400":
                return PMMSamplingConfig.getDefinedConfig();
            case "500":
                return PMMSamplingConfig.getApiErrorConfig();
            case "501":
                return PMMSamplingConfig.getResourceErrorConfig();
            case "502":
                return PMMSamplingConfig.getCustomErrorConfig();
            case "600":
                return PMMSamplingConfig.getFrontLogConfig();
            case "CONN_ACCESS":
                return PMMSamplingConfig.getConnAccessConfig();
            default:
                return null;
        }
    }

    /**
     * Returns whether to report, plus a weight equal to the product of the rounded inverses of
     * each rate passed. Example: a global rate of 5000 gives 2 and a type rate of 2500 gives 4, so
     * a sampled event carries weight 8. Any stage that rejects returns false at once, with the
     * weight accumulated so far or 0.
     */
    public final Pair<Boolean, Integer> computeSampling(String model, String type, int config) {
        int samplingRate;
        PMMModelConfig modelConfig = getModelConfig(model);
        int i = 1;
        if (modelConfig == null) {
            // An unknown or unconfigured model is always reported with weight 1.
            return new Pair<>(true, 1);
        }
        // Types on the ignore list skip the global check and contribute a factor of 1.
        if (modelConfig.isIgnoreGlobalSampling(type)) {
            samplingRate = 1;
        } else {
            int globalSamplingRate = modelConfig.getGlobalSamplingRate();
            if (globalSamplingRate == 0) {
                return new Pair<>(false, 0);
            }
            samplingRate = Math.round(10000.0f / globalSamplingRate);
            if (!SamplingUtil.isInGlobalSampling(globalSamplingRate)) {
                return new Pair<>(false, Integer.valueOf(samplingRate));
            }
        }
        // Model "400" adds a caller-supplied rate out of 10000. Values outside 0..10000 skip this
        // step, while a rate of 0 or a failed draw rejects with weight 0.
        if ("400".equals(model) && config >= 0 && config <= 10000) {
            if (config != 0 && SamplingUtil.isInCustomSampling(config)) {
                i = Math.round(10000.0f / config);
            } else {
                return new Pair<>(false, 0);
            }
        }
        int samplingRate2 = modelConfig.getSamplingRate(type);
        if (samplingRate2 == 0) {
            return new Pair<>(false, Integer.valueOf(samplingRate));
        }
        SamplingStrategyParams samplingStrategyParams = modelConfig.getSamplingStrategyParams(type);
        // With no strategy, the default hashed draw is used. "random" draws afresh on each call,
        // so it is the only branch where repeated calls may disagree. Any other algorithm value
        // hashes with the configured salts.
        boolean inDefaultSampling = samplingStrategyParams == null ? SamplingUtil.isInDefaultSampling(samplingRate2) : "random".equals(samplingStrategyParams.algorithm) ? SamplingUtil.isInRandomSampling(samplingRate2) : SamplingUtil.isInSampling(samplingRate2, samplingStrategyParams.fixedSalt, samplingStrategyParams.identity, samplingStrategyParams.variableSalt);
        return new Pair<>(Boolean.valueOf(inDefaultSampling), Integer.valueOf(samplingRate * Math.round(10000.0f / samplingRate2) * i));
    }

    public final void init() {
        String configuration = Configuration.getInstance().getConfiguration("pmm.pmm-metric-sampling", "");
        // This runs the cold-start pass because the opportunity is "init". Later changes through
        // the listener only swap the config.
        parseConfig(configuration, "init");
        Configuration.getInstance().registerListener("pmm.pmm-metric-sampling", new ConfigChangeListener() {
            @Override // app.config5.ConfigChangeListener
            public void onConfigChanged(@Nullable String key, @Nullable String value, @Nullable String str3) {
                if ("pmm.pmm-metric-sampling".equals(key)) {
                    PMMSamplingManager.this.parseConfig(Configuration.getInstance().getConfiguration("pmm.pmm-metric-sampling", ""), "onConfigChanged");
                }
            }
        });
        // Sampling is turned off when BuildInfo.enabled is set, when the reporter's debug mode is
        // on, or when the named AB flag is on. This is read once here and never refreshed.
        this.closeSampling = (BuildInfo.enabled || PmmReporter.getInstance().isDebugEnabled()) || AbTest.instance().isFlowControl("ab_pmm_ignore_sampling_5700", false);
        Logger.i("PddReport.PMMSamplingManager", "init, isCloseSampling: %b", Boolean.valueOf(this.closeSampling));
    }

    @NonNull
    public Pair<Boolean, Integer> isInSampling(String model, String type, int config) {
        try {
            // An empty type is never reported.
            if (TextUtils.isEmpty(type)) {
                return new Pair<>(false, 0);
            }
            if (this.closeSampling) {
                return new Pair<>(true, 1);
            }
            String samplingId = buildSamplingId(model, type);
            Pair<Boolean, Integer> pair = this.coldStartResults.get(samplingId);
            // Cached cold-start results take precedence over the current config.
            return pair != null ? pair : computeSampling(model, type, config);
        } catch (Exception unused) {
            Logger.e("PddReport.PMMSamplingManager", "isPMMInSampling throw e, type: %s, id: %s", model, type);
            // On failure the event is reported with weight 1.
            return new Pair<>(true, 1);
        }
    }

    public final void parseColdStartConfigs() {
        cacheColdStart("100");
        cacheColdStart("200");
        cacheColdStart("201");
        cacheColdStart("400");
        Logger.i("PddReport.PMMSamplingManager", "parseColdStartOnlyConfig: " + this.coldStartResults);
    }

    public final void cacheColdStart(String model) {
        PMMModelConfig modelConfig = getModelConfig(model);
        if (modelConfig == null) {
            return;
        }
        List<String> coldStartOnlyList = modelConfig.getColdStartOnlyList();
        if (EmptyChecks.isCollectionEmpty(coldStartOnlyList)) {
            return;
        }
        for (String coldStartType : coldStartOnlyList) {
            // Passing 10000 as the custom rate makes model "400" types always pass that step.
            // Hashed values are below 10000, and the factor is round(10000/10000) = 1.
            Pair<Boolean, Integer> result = computeSampling(model, coldStartType, 10000);
            String samplingId = buildSamplingId(model, coldStartType);
            this.coldStartResults.put(samplingId, result);
        }
    }

    public final void parseConfig(String samplingConfigStr, String opportunity) {
        try {
            Logger.i("PddReport.PMMSamplingManager", "parsePMMSamplingConfig, samplingConfigStr: %s, opportunity: %s", samplingConfigStr, opportunity);
            PMMSamplingConfig parsedConfig = JsonUtils2.fromJson(samplingConfigStr, PMMSamplingConfig.class);
            // A null parse keeps the previous config and skips the cold-start pass.
            if (parsedConfig == null) {
                return;
            }
            this.samplingConfig = parsedConfig;
            if ("init".equals(opportunity)) {
                parseColdStartConfigs();
            }
        } catch (Throwable th) {
            Logger.e("PddReport.PMMSamplingManager", "parsePMMSamplingConfig throw " + th);
        }
    }

    public PMMSamplingManager() {
        // The constructor reads the configuration and registers the listener, so the first
        // getInstance call does all of that work.
        init();
    }

    public final String buildSamplingId(String model, String type) {
        return model + "#" + type;
    }
}
