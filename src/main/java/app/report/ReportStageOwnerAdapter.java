/*
 * Provides owner-level report maps by combining a stage's own floats, strings and tags with those
 * of an optional parent owner. That parent in turn combines its own parent, so values gather along
 * the whole chain.
 */
package app.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.ReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.ReportStageOwner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 适配器，合并父 root 的信息
 *
 */
@Domain(author = "sample-team")
public class ReportStageOwnerAdapter implements ReportStageOwner {
    @NonNull
    public final ReportStage stage;
    @Nullable
    public final ReportStageOwner parentOwner;

    public ReportStageOwnerAdapter(@NonNull ReportStage stage, @Nullable ReportStageOwner parentOwner) {
        this.stage = stage;
        this.parentOwner = parentOwner;
    }

    /**
     * When either map is null or empty, the other is returned as is, neither copied nor wrapped;
     * only when both have entries is a new unmodifiable map built.
     */
    @NonNull
    public static <K, V> Map<K, V> mergeMaps(@Nullable Map<K, V> map1, @Nullable Map<K, V> map2) {
        if (map1 == null && map2 == null) {
            return Collections.emptyMap();
        }
        if (map1 == null) {
            return map2;
        }
        if (map2 == null) {
            return map1;
        }
        if (map1.isEmpty()) {
            return map2;
        }
        if (map2.isEmpty()) {
            return map1;
        }
        Map<K, V> newMap = new HashMap<>();
        newMap.putAll(map1);
        // map2 is put last, so its values win on equal keys: merging {a=1} with {a=2, b=3} gives
        // {a=2, b=3}.
        newMap.putAll(map2);
        return Collections.unmodifiableMap(newMap);
    }

    @Override
    @NonNull
    public Map<String, Float> getReportOwnerFloats() {
        // The parent's maps go second, so a parent value overrides the stage's value for the same
        // key.
        return mergeMaps(stage.getReportFloats(), parentOwner == null ? null : parentOwner.getReportOwnerFloats());
    }

    @Override
    @NonNull
    public Map<String, String> getReportOwnerStrings() {
        return mergeMaps(stage.getReportStrings(), parentOwner == null ? null : parentOwner.getReportOwnerStrings());
    }

    @Override
    @NonNull
    public Map<String, String> getReportOwnerTags() {
        return mergeMaps(stage.getReportTags(), parentOwner == null ? null : parentOwner.getReportOwnerTags());
    }
}
