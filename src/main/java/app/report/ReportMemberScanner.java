/*
 * Finds, by reflection, the members of a direct BasicReportStage subclass that feed a report, and
 * describes each one as a ReportMemberInfo. Fields take part unless excluded and must then carry
 * @ReportMember; methods take part only when annotated. Results are computed once per class and
 * kept in memberCache for all later calls.
 */
package app.report;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMember;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberNullValue;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportTransient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Domain(author = "sample-team")
public class ReportMemberScanner {

    /**
     * Keyed by stage class; the cached list is handed to every caller as is, so callers must not
     * modify it.
     */
    public static final Map<Class<?>, List<ReportMemberInfo>> memberCache = new ConcurrentHashMap<>();


    @NonNull
    public static List<ReportMemberInfo> getReportMembers(@NonNull Class<? extends BasicReportStage> ownerClass) {
        // Only classes whose immediate superclass is BasicReportStage pass; scanMembers looks at
        // declared members only, so inherited members are never collected.
        if (ownerClass.getSuperclass() != BasicReportStage.class) {
            throw new IllegalArgumentException(ownerClass.getName() + " is not assignable from BasicReportStage");
        }
        List<ReportMemberInfo> reportMemberInfos = memberCache.get(ownerClass);
        if (reportMemberInfos != null) {
            return reportMemberInfos;
        }
        // Locking on the class object lets different classes scan in parallel, and the re-check
        // inside the lock keeps two threads from scanning the same class twice.
        synchronized (ownerClass) {
            if ((reportMemberInfos = memberCache.get(ownerClass)) != null) {
                return reportMemberInfos;
            }
            reportMemberInfos = scanMembers(ownerClass);
            memberCache.put(ownerClass, reportMemberInfos);
            return reportMemberInfos;
        }
    }

    @NonNull
    public static List<ReportMemberInfo> scanMembers(@NonNull Class<?> clazz) {
        List<ReportMemberInfo> members = new ArrayList<>();
        Field[] declaredFields = clazz.getDeclaredFields();
        for (Field field : declaredFields) {
            // Synthetic, static, transient and @ReportTransient fields are skipped; every other
            // field must be annotated, or the whole scan fails.
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())
                    || Modifier.isTransient(field.getModifiers()) || field.getAnnotation(ReportTransient.class) != null) {
                continue;
            }
            ReportMember annotation = field.getAnnotation(ReportMember.class);
            if (annotation == null) {
                throw new IllegalArgumentException("Can not find annotation " + "@ReportMember on Field " + field.toString());
            }
            ReportMemberNullValue nullValueAnnotation = field.getAnnotation(ReportMemberNullValue.class);
            ReportMemberType typeAnnotation = field.getAnnotation(ReportMemberType.class);
            // Made accessible so private fields can be read later without an access error.
            field.setAccessible(true);
            // The type defaults to AUTO and the null value to null when their annotations are
            // absent; the field's declared type becomes valueClass.
            ReportMemberInfo info = new ReportMemberInfo(clazz, field, field.getType(),
                    annotation.value(), typeAnnotation == null ? ReportMemberType.MemberType.AUTO : typeAnnotation.value(), nullValueAnnotation == null ? null : nullValueAnnotation.value());
            members.add(info);
        }
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isSynthetic() || Modifier.isStatic(method.getModifiers())
                    || method.getAnnotation(ReportTransient.class) != null) {
                continue;
            }
            ReportMember reportMember = method.getAnnotation(ReportMember.class);
            // Unlike fields, unannotated methods are ignored silently.
            if (reportMember == null) {
                continue;
            }
            // Reported methods are later invoked with no arguments, so any parameter is rejected;
            // the return type becomes valueClass.
            if (method.getParameterTypes().length != 0) {
                throw new IllegalArgumentException("Annotated by @ReportMember can not contains any parameter " + method.toString());
            }
            ReportMemberNullValue nullValueAnnotation = method.getAnnotation(ReportMemberNullValue.class);
            ReportMemberType typeAnnotation = method.getAnnotation(ReportMemberType.class);
            method.setAccessible(true);
            ReportMemberInfo info = new ReportMemberInfo(clazz, method, method.getReturnType(),
                    reportMember.value(), typeAnnotation == null ? ReportMemberType.MemberType.AUTO : typeAnnotation.value(), nullValueAnnotation == null ? null : nullValueAnnotation.value());
            members.add(info);
        }
        return members;
    }
}
