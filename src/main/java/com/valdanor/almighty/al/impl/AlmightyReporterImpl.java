/*
 * Implements the reporter interface. Every reporting method ends by fetching CmtReporter's
 * instance and logging a warning. reportCount(group, event) delegates to the three-argument form
 * with a count of 1, and reportPMM delegates to the four-map reportKV. The single-map reportKV
 * first drops events whose EventId is in the ignore set, but only for groups on the white list.
 * The constructor fills both id sets once, and setTags replaces the tag set as a whole.
 */
package com.valdanor.almighty.al.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.almighty.report.AlmightyReporter;
import com.valdanor.core.log.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import report.CmtReporter;

public class AlmightyReporterImpl implements AlmightyReporter {

    /**
     * Starts as an empty read-only set; it is not final so setTags can swap it.
     */
    public Set<String> tags = Collections.unmodifiableSet(new HashSet<>());

    /**
     * Event ids to drop; they only matter for groups listed in mWhiteIds.
     */
    public final Set<Integer> mIgnoreIds = new HashSet<>();

    public final Set<Integer> mWhiteIds = new HashSet<>();

    public AlmightyReporterImpl(Context pContext) {
        initIgnoreSets();
    }

    /**
     * public final, so a subclass cannot override a method the constructor calls before the
     * subclass is initialised; calling it again adds nothing, since sets ignore duplicates.
     */
    public final void initIgnoreSets() {
        mIgnoreIds.add(2);
        mIgnoreIds.add(5);
        mIgnoreIds.add(6);
        mIgnoreIds.add(7);
        mIgnoreIds.add(8);
        mIgnoreIds.add(9);
        mIgnoreIds.add(10);
        mIgnoreIds.add(13);
        mIgnoreIds.add(14);

        mWhiteIds.add(10066);
        mWhiteIds.add(10208);
        mWhiteIds.add(10025);
    }

    @Override
    public void reportCount(int groupId, int eventId) {
        // Count 1 sends a single event through the same path as an explicit count.
        reportCount(groupId, eventId, 1);
    }

    @Override
    public void reportCountDaily(int pGroupId, int pEventId) {
        CmtReporter.getInstance();
        Logger.w("Almighty.AlmightyReporterImpl", "reportCount, cmtReporter is null");
    }

    @Override
    public void reportKV(int groupId, @NonNull Map<String, Object> map) {
        Object idObj = map.get("EventId");
        // 列表内分组中需忽略的事件不上报
        if (idObj instanceof Number && mWhiteIds.contains(groupId)) {
            Number eventId = (Number) idObj;
            if (mIgnoreIds.contains(eventId.intValue())) {
                Logger.d("TAG", "reportKV: groupId:%d eventId: %d is ignore", Integer.valueOf(groupId),
                        Integer.valueOf(eventId.intValue()));
                return;
            }
        }
        CmtReporter.getInstance();
        Logger.w("Almighty.AlmightyReporterImpl", "reportKV, cmtReporter is null");
    }

    @Override
    public void reportCount(int groupId, int eventId, int count) {
        CmtReporter.getInstance();
        Logger.w("Almighty.AlmightyReporterImpl", "reportCount, cmtReporter is null");
    }

    @Override
    public void reportKV(int groupId,
                         @Nullable Map<String, String> map1,
                         @Nullable Map<String, String> map2,
                         @Nullable Map<String, Long> map3,
                         @Nullable Map<String, Float> map4) {
        CmtReporter.getInstance();
        Logger.w("Almighty.AlmightyReporterImpl", "reportKV, cmtReporter is null");
    }

    @Override
    public void reportPMM(long groupId,
                          @Nullable Map<String, String> map1,
                          @Nullable Map<String, String> map2,
                          @Nullable Map<String, Long> map3,
                          @Nullable Map<String, Float> map4) {
        // The (int) cast keeps only the low 32 bits, so a groupId of 2147483648 arrives as
        // -2147483648.
        reportKV((int) groupId, map1, map2, map3, map4);
    }

    @Override
    public void setTags(@NonNull Set<String> set) {
        // unmodifiableSet wraps the caller's set as a view, not a copy, so later changes the
        // caller makes to it show through, while writes through tags throw
        // UnsupportedOperationException.
        tags = Collections.unmodifiableSet(set);
    }
}
