/*
 * Implements ReportStage for a BasicReportStage by reading its annotated members reflectively and
 * turning them into float, string and tag maps. Each getter asks forEachMember for the members of
 * one MemberType; their values come from readMemberValue and a per-member converter from
 * MemberConverterCache, and are collected under keys from withKeyPrefix. CHILD members hold nested
 * ReportStage objects whose own and child maps are flattened into this stage's maps under the
 * member key. Every returned map is a new unmodifiable map.
 */
package app.report;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.MemberConverterCache;
import com.valdanor.pinduoduo.effect.e_component.report.MemberTypeConverter;
import com.valdanor.pinduoduo.effect.e_component.report.ReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;

import app.effect2.Foundations;

import effect.component.ComponentKeys;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Domain(author = "sample-team")
public class ReportStageAdapter implements ReportStage {
    public static final String logTag = ComponentKeys.componentKey("ReportStageSupport");
    @NonNull
    public final BasicReportStage stage;

    public ReportStageAdapter(@NonNull BasicReportStage stage) {
        this.stage = stage;
    }

    /**
     * Prepends the stage's prefix; a null or empty prefix leaves the key unchanged. With prefix
     * "net_" and key "cost" the result is "net_cost".
     */
    public final String withKeyPrefix(String key) {
        String prefix = stage.keyPrefix();
        if (prefix == null || prefix.isEmpty()) {
            return key;
        }
        return prefix + key;
    }


    @Nullable
    public final Object readMemberValue(@NonNull ReportMemberInfo member) {
        try {
            // A field is read from the stage object; a method is called on it with no arguments,
            // which ReportMemberScanner already enforces.
            if (member.member instanceof Field) {
                return ((Field) member.member).get(stage);
            } else if (member.member instanceof Method) {
                return ((Method) member.member).invoke(stage);
            } else {
                throw new UnsupportedOperationException(member.member.toString());
            }
        } catch (Exception e) {
            Logger.e(logTag, "Invoke fail!!!", e);
            if (Foundations.foundation().APP_TOOLS().isDebug()) {
                throw new RuntimeException(e);
            } else {
                return null;
            }
        }
    }

    /**
     * Callback that receives each member whose converted value is non-null and of the requested
     * class.
     */
    public interface MemberConsumer<T> {
        void accept(@NonNull ReportMemberInfo memberInfo, @NonNull T value);
    }

    /**
     * Handles only members of the given memberType; clazz is checked at runtime against each
     * converted value, because the converters are untyped.
     */
    public final <T> void forEachMember(ReportMemberType.MemberType memberType, Class<T> clazz, MemberConsumer<T> consumer) {
        Map<ReportMemberType.MemberType, List<Pair<ReportMemberInfo, MemberTypeConverter<?>>>> memberConverters = MemberConverterCache.getMemberConverters(stage.getClass());
        List<Pair<ReportMemberInfo, MemberTypeConverter<?>>> integerConverters = memberConverters.get(memberType);
        // No members of this type means no callbacks at all, and the calling getter returns an
        // empty map.
        if (integerConverters == null || integerConverters.isEmpty()) {
            return;
        }
        for (Pair<ReportMemberInfo, MemberTypeConverter<?>> pair : integerConverters) {
            Object value = pair.second.convert(readMemberValue(pair.first));
            // Null converted values are skipped, so such a member leaves no key in the report.
            if (value == null) {
                continue;
            }
            // A value of the wrong class is logged with its owner class and member; debug builds
            // throw, and other builds drop that member and continue.
            if (clazz.isAssignableFrom(value.getClass())) {
                // The unchecked cast is backed by the isAssignableFrom check above.
                consumer.accept(pair.first, (T) value);
            } else {
                String msg = "ConvertFail:" + pair.first.ownerClass.getName() + " " + pair.first.member.toString();
                Logger.e(logTag, msg);
                if (Foundations.foundation().APP_TOOLS().isDebug()) {
                    throw new RuntimeException(msg);
                }
            }
        }
    }

    /**
     * Each CHILD member's own floats and its children's floats are stored under the member key, an
     * underscore and the child key, then prefixed. With prefix "p_", member key "net" and child
     * float "cost", the key is "p_net_cost".
     */
    @Override
    @NonNull
    public Map<String, Float> getChildrenReportFloats() {
        final Map<String, Float> infos = new HashMap<>();
        forEachMember(ReportMemberType.MemberType.CHILD, ReportStage.class, new MemberConsumer<ReportStage>() {
            @Override
            public void accept(@NonNull ReportMemberInfo memberInfo, @NonNull ReportStage value) {
                Map<String, Float> reportFloats = value.getReportFloats();
                for (Map.Entry<String, Float> floatEntry : reportFloats.entrySet()) {
                    infos.put(withKeyPrefix(memberInfo.key + "_" + floatEntry.getKey()), floatEntry.getValue());
                }
                // Recursing through the child's own children flattens nested stages to any depth;
                // these entries are put second, so on an equal key they replace the child's own.
                Map<String, Float> childFloats = value.getChildrenReportFloats();
                for (Map.Entry<String, Float> floatEntry : childFloats.entrySet()) {
                    infos.put(withKeyPrefix(memberInfo.key + "_" + floatEntry.getKey()), floatEntry.getValue());
                }
            }
        });
        return Collections.unmodifiableMap(infos);
    }

    /**
     * Same flattening as the float version, using each CHILD's report strings and child strings.
     */
    @Override
    @NonNull
    public Map<String, String> getChildrenReportStrings() {
        final Map<String, String> infos = new HashMap<>();
        forEachMember(ReportMemberType.MemberType.CHILD, ReportStage.class, new MemberConsumer<ReportStage>() {
            @Override
            public void accept(@NonNull ReportMemberInfo memberInfo, @NonNull ReportStage value) {
                Map<String, String> reportInfos = value.getReportStrings();
                for (Map.Entry<String, String> entry : reportInfos.entrySet()) {
                    infos.put(withKeyPrefix(memberInfo.key + "_" + entry.getKey()), entry.getValue());
                }
                Map<String, String> childInfos = value.getChildrenReportStrings();
                for (Map.Entry<String, String> entry : childInfos.entrySet()) {
                    infos.put(withKeyPrefix(memberInfo.key + "_" + entry.getKey()), entry.getValue());
                }
            }
        });
        return Collections.unmodifiableMap(infos);
    }

    /**
     * Same flattening for tags.
     */
    @Override
    @NonNull
    public Map<String, String> getChildrenReportTags() {
        final Map<String, String> infos = new HashMap<>();
        forEachMember(ReportMemberType.MemberType.CHILD, ReportStage.class, new MemberConsumer<ReportStage>() {
            @Override
            public void accept(@NonNull ReportMemberInfo memberInfo, @NonNull ReportStage value) {
                Map<String, String> reportInfos = value.getReportTags();
                for (Map.Entry<String, String> entry : reportInfos.entrySet()) {
                    infos.put(withKeyPrefix(memberInfo.key + "_" + entry.getKey()), entry.getValue());
                }
                Map<String, String> childInfos = value.getChildrenReportTags();
                for (Map.Entry<String, String> entry : childInfos.entrySet()) {
                    infos.put(withKeyPrefix(memberInfo.key + "_" + entry.getKey()), entry.getValue());
                }
            }
        });
        return Collections.unmodifiableMap(infos);
    }


    /**
     * FLOAT members whose converted value is a Float are reported under their prefixed key.
     */
    @Override
    @NonNull
    public Map<String, Float> getReportFloats() {
        final Map<String, Float> reportFloats = new HashMap<>();
        forEachMember(ReportMemberType.MemberType.FLOAT, Float.class, new MemberConsumer<Float>() {
            @Override
            public void accept(@NonNull ReportMemberInfo memberInfo, @NonNull Float value) {
                reportFloats.put(withKeyPrefix(memberInfo.key), value);
            }
        });
        return Collections.unmodifiableMap(reportFloats);
    }

    /**
     * STRING members with String values, keyed the same way.
     */
    @Override
    @NonNull
    public Map<String, String> getReportStrings() {
        final Map<String, String> reportStrings = new HashMap<>();
        forEachMember(ReportMemberType.MemberType.STRING, String.class, new MemberConsumer<String>() {
            @Override
            public void accept(@NonNull ReportMemberInfo memberInfo, @NonNull String value) {
                reportStrings.put(withKeyPrefix(memberInfo.key), value);
            }
        });
        return Collections.unmodifiableMap(reportStrings);
    }

    /**
     * TAG members also need String values, but they go into a map separate from the STRING
     * members.
     */
    @Override
    @NonNull
    public Map<String, String> getReportTags() {
        final Map<String, String> reportTags = new HashMap<>();
        forEachMember(ReportMemberType.MemberType.TAG, String.class, new MemberConsumer<String>() {
            @Override
            public void accept(@NonNull ReportMemberInfo memberInfo, @NonNull String value) {
                reportTags.put(withKeyPrefix(memberInfo.key), value);
            }
        });
        return Collections.unmodifiableMap(reportTags);
    }
}
