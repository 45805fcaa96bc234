/*
 * Base for a reportable stage that gathers its own tags, strings and floats, plus those passed up
 * from its children and optionally from a parent owner. It sends them as one custom report under a
 * group id. Map storage and merging are delegated to ReportStageAdapter and
 * ReportStageOwnerAdapter. report always does its work on the IO executor, where it prepends
 * experiment flags and remote experiment values listed in this group's configuration. A stage
 * created with reportAuto true sends one report from finalize if none was sent before.
 */
package com.valdanor.pinduoduo.effect.e_component.report;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report.ReportStageOwnerAdapter;
import app.report.ReportStageAdapter;

import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportGroupId;
import com.valdanor.pinduoduo.effect.e_component.thread.THREAD_TYPE;

import app.tracker.TrackerHolder;

import app.effect2.Foundations;

import app.report4.CustomReport;

import app.goku.ExceptionReporter;

import effect.component.ComponentKeys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Domain(author = "Hazel")
public abstract class BasicReportStage implements ReportStage, ReportStageOwner, Serializable {

    /**
     * Used when neither the constructor argument nor a ReportGroupId annotation supplies a group
     * id.
     */
    private static final long DEFAULT_GROUP_ID = 70056;
    private static final String TAG = ComponentKeys.componentKey("BasicReportStage");

    private final long groupId;
    /**
     * Backs every getReport* and getChildren* getter below.
     */
    private final transient ReportStageAdapter reportStageSupport = new ReportStageAdapter(this);
    /**
     * Combines this stage with its owner to serve the getReportOwner* getters.
     */
    private final transient ReportStageOwnerAdapter reportStageOwnerSupport;
    private final boolean reportAuto;
    /**
     * Counts calls to report, not successful sends. reportFirstTime reads it to decide whether to
     * send.
     */
    private final transient AtomicInteger reportTimes = new AtomicInteger();

    @Nullable
    private SparseArray<Object> mKeyedTags;

    public BasicReportStage() {
        this(-1, null, true);
    }

    public BasicReportStage(long groupId) {
        this(groupId, null, true);
    }

    public BasicReportStage(@Nullable ReportStageOwner reportStageOwner) {
        // Auto-reporting is enabled only when there is no owner. A stage with an owner therefore
        // never reports from finalize.
        this(-1, reportStageOwner, reportStageOwner == null);
    }

    public BasicReportStage(long groupId, @Nullable ReportStageOwner reportStageOwner, boolean reportAuto) {
        // A negative id means the id should be resolved: first from ReportGroupId on the runtime
        // class, otherwise 70056. For example, a subclass annotated ReportGroupId(123) and built
        // with the no-argument constructor gets group 123.
        if (groupId < 0) {
            ReportGroupId groupIdAnno = this.getClass().getAnnotation(ReportGroupId.class);
            if (groupIdAnno == null) {
                groupId = DEFAULT_GROUP_ID;
            } else {
                groupId = groupIdAnno.value();
            }
        }

        this.groupId = groupId;
        this.reportAuto = reportAuto;
        this.reportStageOwnerSupport = new ReportStageOwnerAdapter(this, reportStageOwner);
    }

    @Override
    public void finalize() throws Throwable {
        if (reportAuto) {
            reportFirstTime(true);
        }
        super.finalize();
    }

    /**
     * 生成上报Map
     *
     * @param withOwnerData 是否带上父级上报的数据
     * @return 上报Map
     */
    private Map<String, String> buildReportTags(boolean withOwnerData) {
        // withOwnerData chooses between the owner-inclusive tags from the owner adapter and this
        // stage's own tags. The children's tags are always merged in as the second map.
        return ReportStageOwnerAdapter.mergeMaps(withOwnerData ? getReportOwnerTags() : getReportTags(), getChildrenReportTags());
    }

    private Map<String, String> buildReportExtras(boolean withOwnerData) {
        return ReportStageOwnerAdapter.mergeMaps(withOwnerData ? getReportOwnerStrings() : getReportStrings(), getChildrenReportStrings());
    }

    private Map<String, Float> buildReportFloats(boolean withOwnerData) {
        return ReportStageOwnerAdapter.mergeMaps(withOwnerData ? getReportOwnerFloats() : getReportFloats(), getChildrenReportFloats());
    }

    public final void report(boolean withOwnerData) {
        // The count rises before the task runs. A reportFirstTime call made right afterwards
        // therefore skips, even if the asynchronous send has not happened yet or later fails.
        reportTimes.incrementAndGet();
        ExceptionReporter.runOnExecutor(() -> {
            try {
                Map<String, String> tags = buildReportTags(withOwnerData);

                // Reads a comma-separated list of flag keys for this group, such as the key
                // "effect_reporter.report_stage_ab_70056". Each listed flag becomes a tag with the
                // text "true" or "false". An empty setting skips this step.
                final String expList = Configuration.getInstance().getConfiguration("effect_reporter.report_stage_ab_" + groupId, "");
                if (expList != null && expList.length() > 0) {
                    Map<String, String> abTags = new HashMap<>();
                    final String[] values = expList.split(",");
                    for (String exp : values) {
                        abTags.put(exp, String.valueOf(Foundations.foundation().AB().isFlowControl(exp, false)));
                    }
                    if (!abTags.isEmpty()) {
                        // The stage's own tags are copied over the flag map, so the stage's tags
                        // win when keys collide. A flag named x next to a tag x="1" is sent as
                        // "1".
                        abTags.putAll(tags);
                        tags = abTags;
                    }
                }

                // Same scheme as the flag step, but with remote experiment values. String.valueOf
                // turns a null result into the text "null".
                final String expKeys = Configuration.getInstance().getConfiguration("effect_reporter.report_stage_exp_" + groupId, "");
                if (expKeys != null && expKeys.length() > 0) {
                    Map<String, String> expTags = new HashMap<>();
                    final String[] values = expKeys.split(",");
                    for (String exp : values) {
                        expTags.put(exp, String.valueOf(Foundations.foundation().REMOTE_CONFIG().getExpValue(exp, "")));
                    }
                    if (!expTags.isEmpty()) {
                        // Runs after the flag step, so both the stage tags and the flag tags
                        // override experiment values that share a key.
                        expTags.putAll(tags);
                        tags = expTags;
                    }
                }

                // Tags, extras and floats are all built inside the task, so they reflect the
                // stage's state when the executor runs, not when report was called.
                TrackerHolder.getEventTracker().reportCommon(new CustomReport.Builder()
                        .withReportId(groupId)
                        .withTags(tags)
                        .withExtras(buildReportExtras(withOwnerData))
                        .withFloats(buildReportFloats(withOwnerData))
                        .build());
            } catch (Exception e) {
                // Failures are logged and sent to the exception reporter but never reach the
                // caller, because the work runs on another thread.
                Logger.e(TAG, e);
                ExceptionReporter.getInstance().reportWithTag(e, TAG);
            }
        }, "BasicReportStage#report", THREAD_TYPE.IO);
    }

    /**
     * Sends only if report has never been called on this instance; otherwise it does nothing.
     */
    public final void reportFirstTime(boolean withOwnerData) {
        if (reportTimes.get() == 0) {
            report(withOwnerData);
        }
    }

    @NonNull
    @Override
    public Map<String, String> getReportTags() {
        return reportStageSupport.getReportTags();
    }

    @NonNull
    @Override
    public Map<String, String> getReportStrings() {
        return reportStageSupport.getReportStrings();
    }

    @NonNull
    @Override
    public Map<String, Float> getReportFloats() {
        return reportStageSupport.getReportFloats();
    }

    @NonNull
    @Override
    public Map<String, String> getChildrenReportTags() {
        return reportStageSupport.getChildrenReportTags();
    }

    @NonNull
    @Override
    public Map<String, String> getChildrenReportStrings() {
        return reportStageSupport.getChildrenReportStrings();
    }

    @NonNull
    @Override
    public Map<String, Float> getChildrenReportFloats() {
        return reportStageSupport.getChildrenReportFloats();
    }

    @NonNull
    @Override
    public Map<String, String> getReportOwnerTags() {
        return reportStageOwnerSupport.getReportOwnerTags();
    }

    @NonNull
    @Override
    public Map<String, String> getReportOwnerStrings() {
        return reportStageOwnerSupport.getReportOwnerStrings();
    }

    @NonNull
    @Override
    public Map<String, Float> getReportOwnerFloats() {
        return reportStageOwnerSupport.getReportOwnerFloats();
    }

    @Nullable
    public String keyPrefix() {
        return null;
    }

    /**
     * The sparse array is created on first use with room for two entries. Putting the same key
     * again replaces the earlier tag.
     */
    public void setTag(int key, Object tag) {
        if (mKeyedTags == null) {
            mKeyedTags = new SparseArray<>(2);
        }
        mKeyedTags.put(key, tag);
    }

    /**
     * Returns null both when no tag was ever set and when the key is absent.
     */
    public Object getTag(int key) {
        if (mKeyedTags != null) {
            return mKeyedTags.get(key);
        }
        return null;
    }
}
