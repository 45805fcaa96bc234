/*
 * Builds, for each report-stage class, a table from member type to the ordered list of (member
 * info, converter) pairs for that class's report members, and caches it in a process-wide
 * concurrent map. getMemberConverters first reads the cache without a lock. On a miss it locks on
 * the class object, checks again, runs ReportMemberScanner once and stores the result, so later
 * calls get the same map. AUTO members are sorted into the float, child or string list by which
 * converter supports their value class. A FLOAT or CHILD member whose class is unsupported makes
 * the build throw, and nothing is cached for that class.
 */
package com.valdanor.pinduoduo.effect.e_component.report;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.report.ReportMemberInfo;
import app.report.ReportMemberScanner;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType.MemberType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Domain(author = "dev_one")
public class MemberConverterCache {
    /**
     * Keyed by class, with the EnumMap built below as the value. The map is public and mutable, so
     * entries can also be added without the locking in getMemberConverters.
     */
    public static final Map<Class<?>, Map<MemberType, List<Pair<ReportMemberInfo, MemberTypeConverter<?>>>>>
            cache = new ConcurrentHashMap<>();

    /**
     * Returns the member converters of the given class grouped by member type, building and caching them on first use.
     *
     * @param clazz BasicReportStage clazz
     */
    public static Map<MemberType, List<Pair<ReportMemberInfo, MemberTypeConverter<?>>>> getMemberConverters(
            @NonNull Class<? extends BasicReportStage> clazz) {

        // only one thread scans the class and puts the result; others read concurrently
        Map<MemberType, List<Pair<ReportMemberInfo, MemberTypeConverter<?>>>> select = cache.get(clazz);
        // Fast path: a hit needs no lock because ConcurrentHashMap reads can run safely alongside
        // the put below.
        if (select != null)
            return select;

        // The lock is per class, so different classes can build at the same time. The second
        // lookup serves a thread that waited while another thread built and cached this same
        // class.
        synchronized (clazz) {
            select = cache.get(clazz);
            if (select != null)
                return select;

            List<Pair<ReportMemberInfo, MemberTypeConverter<?>>> tagConverters = new ArrayList<>();
            List<Pair<ReportMemberInfo, MemberTypeConverter<?>>> strConverters = new ArrayList<>();
            List<Pair<ReportMemberInfo, MemberTypeConverter<?>>> floatConverters = new ArrayList<>();
            List<Pair<ReportMemberInfo, MemberTypeConverter<?>>> childConverters = new ArrayList<>();
            // Each list keeps the members in the order the scanner returns them.
            List<ReportMemberInfo> memberInfoSet = ReportMemberScanner.getReportMembers(clazz);

            for (ReportMemberInfo memberInfo : memberInfoSet) {

                switch (memberInfo.memberType) {
                    case FLOAT:
                        if (MemberTypeConverter.FloatConverter.sInstance.support(memberInfo.valueClass)) {
                            floatConverters.add(new Pair<ReportMemberInfo, MemberTypeConverter<?>>(memberInfo,
                                    MemberTypeConverter.FloatConverter.sInstance));
                        } else {
                            // Throwing abandons the whole build, so no partial map is cached and
                            // every later call for this class rescans and throws again.
                            throw new IllegalArgumentException("Error memberType on " + clazz.getName() + " "
                                    + memberInfo.member.toString()
                                    + ":MemberType.Float only support types for[float,int,long,double,short,byte]");
                        }
                        break;

                    case CHILD:
                        if (MemberTypeConverter.ReportStateConverter.sInstance.support(memberInfo.valueClass)) {
                            childConverters.add(new Pair<ReportMemberInfo, MemberTypeConverter<?>>(memberInfo,
                                    MemberTypeConverter.ReportStateConverter.sInstance));
                        } else {
                            throw new IllegalArgumentException("Error memberType on " + clazz.getName() + " "
                                    + memberInfo.member.toString()
                                    + ":MemberType.Float only support types for[float,int,long,double,short,byte]");
                        }
                        break;

                    // Checks run in order: numeric first, then child, then string as the fallback.
                    // A class supported by both converters goes to floatConverters, and this case
                    // never throws.
                    case AUTO:
                        if (MemberTypeConverter.FloatConverter.sInstance.support(memberInfo.valueClass)) {
                            floatConverters.add(new Pair<ReportMemberInfo, MemberTypeConverter<?>>(memberInfo,
                                    MemberTypeConverter.FloatConverter.sInstance));
                        } else if (MemberTypeConverter.ReportStateConverter.sInstance.support(memberInfo.valueClass)) {
                            childConverters.add(new Pair<ReportMemberInfo, MemberTypeConverter<?>>(memberInfo,
                                    MemberTypeConverter.ReportStateConverter.sInstance));
                        } else {
                            // A member with a non-null nullValue gets its own NullValueConverter
                            // instance; any other member shares the StringConverter singleton.
                            strConverters.add(new Pair<ReportMemberInfo, MemberTypeConverter<?>>(memberInfo,
                                    memberInfo.nullValue == null ?
                                            MemberTypeConverter.StringConverter.sInstance :
                                            new MemberTypeConverter.NullValueConverter(memberInfo.nullValue)));
                        }
                        break;

                    // Converted the same way as STRING members but kept in a separate list under
                    // the TAG key.
                    case TAG:
                        tagConverters.add(new Pair<ReportMemberInfo, MemberTypeConverter<?>>(memberInfo,
                                memberInfo.nullValue == null ?
                                        MemberTypeConverter.StringConverter.sInstance :
                                        new MemberTypeConverter.NullValueConverter(memberInfo.nullValue)));
                        break;

                    case STRING:
                        strConverters.add(new Pair<ReportMemberInfo, MemberTypeConverter<?>>(memberInfo,
                                memberInfo.nullValue == null ?
                                        MemberTypeConverter.StringConverter.sInstance :
                                        new MemberTypeConverter.NullValueConverter(memberInfo.nullValue)));
                        break;

                }
            }

            // All four keys are present even when their lists are empty, and AUTO never appears as
            // a key because AUTO members are spread into the other lists. Example: one AUTO int
            // field plus one TAG field gives FLOAT=[int member], TAG=[tag member], with CHILD and
            // STRING empty.
            select = new EnumMap<>(MemberType.class);
            select.put(MemberType.FLOAT, Collections.unmodifiableList(floatConverters));
            select.put(MemberType.CHILD, Collections.unmodifiableList(childConverters));
            select.put(MemberType.STRING, Collections.unmodifiableList(strConverters));
            select.put(MemberType.TAG, Collections.unmodifiableList(tagConverters));

            // The put runs before the lock is released, so a thread waiting on the lock finds the
            // map on its second lookup.
            cache.put(clazz, select);

            return select;
        }

    }
}
