/*
 * Sends each patch lifecycle event to two reporters built from the same context: an HTTP and stat
 * reporter, then an analytics reporter. reportStatus feeds only the analytics side, with a daily
 * version report and a local version snapshot.
 */
package com.valdanor.pinduoduo.volantis.kenit_upgrade.report;

import android.content.Context;

import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.report.PatchRequestStatus;

import java.util.Map;

public class KenitActionReporter {

    public final VolantisReporter volantisReporter;
    public final KenitAnalyzePatchReporter analyzePatchReporter;

    public KenitActionReporter(Context context) {
        this.analyzePatchReporter = new KenitAnalyzePatchReporter(context);
        this.volantisReporter = new VolantisReporter(context);
    }


    /**
     * 上报补丁事件
     */
    public void report(final AltaLioAction altaLioAction, final long version, final QuickCall.Callback<Void> callBack, final Map<String, String> map) {
        volantisReporter.reportVolantis(altaLioAction, version, callBack, map);

        analyzePatchReporter.reportAction(altaLioAction, version);
    }

    public void reportStatus(PatchRequestStatus kenitPatchRequestStatus, long currentPatchVersion, String content) {

        analyzePatchReporter.reportVersion(currentPatchVersion);

        // Only positive versions are snapshotted; that snapshot is what reportPerceiveVersion
        // later needs, and without one it sends nothing.
        if (currentPatchVersion > 0) {
            analyzePatchReporter.recordVersion(currentPatchVersion);
        }

    }

}
