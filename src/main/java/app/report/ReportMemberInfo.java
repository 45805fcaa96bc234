/*
 * Immutable description of one reported member of a report stage class, built by
 * ReportMemberScanner from its annotations: where the member lives, how to read it, its report key
 * and its type.
 */
package app.report;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;

import java.lang.reflect.Member;

@Domain(author = "sample-team")
public class ReportMemberInfo {
    public final Class<?> ownerClass;
    /**
     * Either a Field or a no-argument Method; ReportStageAdapter reads it by get or by invoke.
     */
    public final Member member;
    public final Class<?> valueClass;
    public final String key;
    public final ReportMemberType.MemberType memberType;
    @Nullable
    public final String nullValue;

    public ReportMemberInfo(Class<?> ownerClass, Member field, Class<?> valueClass, String key, ReportMemberType.MemberType memberType, @Nullable String nullValue) {
        this.ownerClass = ownerClass;
        this.member = field;
        this.valueClass = valueClass;
        this.key = key;
        this.memberType = memberType;
        this.nullValue = nullValue;
    }
}
