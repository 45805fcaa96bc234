/*
 * Collects metrics for one native-library load attempt in a scene and reports them under group
 * 90830. onStart records the baseline time, and onCacheResult and onEnvResult store elapsed times
 * measured from that baseline. onLoadSo attaches per-library LoadSoCell records for two specific
 * names. Call onStart first; otherwise the baseline stays 0 and the elapsed times become the raw
 * current time.
 */
package com.valdanor.effect.render_engine_sdk.soload.stage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportGroupId;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMember;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportTransient;

import effect.component.ComponentKeys;

@ReportGroupId(90830L)
@Domain(
        author = "Jamie Doe"
)
public class SoLoadStage extends BasicReportStage {

    private static final String TAG = ComponentKeys.componentKey("SoLoadStage");

    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("scene")
    @NonNull
    private final String scene;

    /**
     * Baseline for both elapsed-time fields; excluded from the report itself.
     */
    @ReportTransient
    private long startToLoadTs;


    @ReportMember("check_so_cache_duration")
    private long checkSoCacheDuration;

    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("from_cache")
    private boolean cache;

    @ReportMember("wait_env_ts")
    private long waitEnvTs;


    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("status")
    private boolean status;


    /**
     * Stays null unless onLoadSo is called with exactly "efc2"; the gl cell is filled the same way
     * for "GlProcessor".
     */
    @ReportMember("efc2")
    private LoadSoCell efcLoadSoCell;

    @ReportMember("gl")
    private LoadSoCell glLoadSoCell;

    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("is_main")
    public boolean main;

    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("is_first")
    public boolean first;

    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("error")
    @Nullable
    public String error;

    @Nullable
    @Override
    public String keyPrefix() {
        return "load_so_";
    }

    public SoLoadStage(@NonNull String scene) {
        this.scene = scene;
    }

    public void onStart() {
        this.startToLoadTs = System.currentTimeMillis();
    }

    public void onCacheResult(boolean cache) {
        this.cache = cache;
        // Elapsed time since onStart; for example, a start at 1000 and a call at 1035 give 35.
        checkSoCacheDuration = System.currentTimeMillis() - startToLoadTs;
    }

    public void onEnvResult(boolean preLoadStatus, @Nullable Throwable throwable) {
        this.status = preLoadStatus;
        this.waitEnvTs = System.currentTimeMillis() - startToLoadTs;
        // A null throwable leaves any earlier error in place, and a throwable without a message
        // sets error to null.
        if (throwable != null) {
            this.error = throwable.getMessage();
        }
    }


    public void onLoadSo(@NonNull String soName, @NonNull LoadSoCell loadSoCell) {
        // Names are compared exactly, other names are ignored, and a repeated name replaces the
        // earlier cell.
        if (TextUtils.equals("efc2", soName)) {
            this.efcLoadSoCell = loadSoCell;
        } else if (TextUtils.equals("GlProcessor", soName)) {
            glLoadSoCell = loadSoCell;
        }
    }

    @Override
    public String toString() {
        // Omits first and error, so the log output does not show every reported member.
        return "SoLoadStage{" +
                "startToLoadTs=" + startToLoadTs +
                ", waitEnvTs=" + waitEnvTs +
                ", status=" + status +
                ", efcLoadSoCell=" + efcLoadSoCell +
                ", glLoadSoCell=" + glLoadSoCell +
                ", scene='" + scene + '\'' +
                ", checkSoCacheDuration=" + checkSoCacheDuration +
                ", cache=" + cache +
                ", main=" + main +
                '}';
    }
}
