/*
 * Decorates another CompPatrolman. patrol first runs the wrapped patrol and then, if the
 * patrol-report flag is on, schedules a report 20 seconds later on a BS handler. That report
 * covers every V3 component request's metadata. Each entry from MetaInfoDataCenter becomes one
 * reporter event carrying its id, its default version and whether it is a V3 component.
 */
package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.MetaInfoDataCenter;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.V3RequestCompInfo;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.utils.V3CompUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.util.HashMap;
import java.util.Map;

/**
 * 巡检之后增加 V3 组件信息上报的包装类
 */
public class CompPatrolmanWrapper implements CompPatrolman {
    private static final String TAG = "Vita.CompPatrolmanWrapper";
    @NonNull
    private final CompPatrolman delegate;

    public CompPatrolmanWrapper(@NonNull CompPatrolman delegate) {
        this.delegate = delegate;
    }

    @Override
    public void patrol() {
        // The delegate runs first and synchronously; the report is only scheduled afterwards, so
        // it never delays or replaces the wrapped patrol.
        delegate.patrol();
        delayReportV3CompMetaInfo();
    }

    /**
     * 延时上报V3 组件信息
     */
    private void delayReportV3CompMetaInfo() {
        boolean enabled = VitaAbFlags.isPatrolReportMetaEnabled();
        // This flag is read when patrol runs; the pull/push flags below are read only when the
        // delayed task fires.
        if (!enabled) return;
        HandlerBuilder
                .createCompat(ThreadBiz.BS)
                .postDelayed("CompPatrolmanWrapper#delayReportV3CompMetaInfo", new Runnable() {
                    @Override
                    public void run() {
                        boolean fetchEnabled = VitaAbFlags.isPullPushFetchEnabled();
                        boolean queryEnabled = VitaAbFlags.isPullPushQueryEnabled();
                        boolean abEnabled = fetchEnabled || queryEnabled;
                        // Reporting needs at least one of the fetch or query flags; with both off,
                        // the task ends without reading the data center.
                        if (!abEnabled) return;
                        Logger.i(TAG, "reportV3CompMetaInfo");
                        // Whatever metadata the data center holds 20000 ms after patrol is what
                        // gets reported, one event per entry.
                        for (V3RequestCompInfo requested : MetaInfoDataCenter.getInstance().getAllMetaInfo()) {
                            reportV3CompInfo(requested);
                        }
                    }
                }, 20 * 1000L);
    }

    /**
     * 上报单个 V3 组件信息
     *
     * @param requested 组件信息
     */
    private void reportV3CompInfo(V3RequestCompInfo requested) {
        Map<String, String> params = new HashMap<>();
        params.put("compId", requested.getCompId());
        params.put("compVersion", requested.getDefaultVersion());
        boolean v3Comp = V3CompUtils.isV3Comp(requested.getCompId());
        // isV3Update is sent as the string "true" or "false" produced by String.valueOf.
        params.put("isV3Update", String.valueOf(v3Comp));

        // Event id 91149 carries only the string tags; the remaining maps are passed as null.
        VitaContext.getVitaReporter().onReport(91149L, params, null, null, null);
    }
}
