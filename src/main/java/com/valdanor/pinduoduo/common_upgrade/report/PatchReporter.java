/*
 * Fans each patch event out to two reporters: the batch action reporter first, then the analytics
 * reporter. reportVersion feeds only the analytics side and marks the version as perceived when it
 * is positive.
 */
package com.valdanor.pinduoduo.common_upgrade.report;

import android.content.Context;

import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common_upgrade.report.a.AnalyzePatchReporter;

import java.util.Map;

public class PatchReporter {

    public final AnalyzePatchReporter analyzer;
    public final PatchActionReporter batchReporter;

    public PatchReporter(Context context) {
        analyzer = new AnalyzePatchReporter(context);
        batchReporter = new PatchActionReporter(context);
    }

    public void reportVersion(long patchVersion) {
        analyzer.reportResourceVersion(patchVersion);
        // A version of 0 or below creates no perceive record, so a later DownloadBegin sends no
        // perceive event.
        if (patchVersion > 0L) {
            analyzer.markPerceive(patchVersion);
        }
    }

    public void report(AltaLioAction action, long patchVersion, QuickCall.Callback2<Void> callback, Map<String, String> context){
        batchReporter.report(action, patchVersion, callback, context);
        analyzer.reportAction(action, patchVersion, context);
    }

}
