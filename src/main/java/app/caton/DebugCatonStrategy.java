/*
 * Debug-build stall strategy: it accepts every non-empty trace and shows it to the developer as a
 * warning dialog posted to the shared default pool, keeps main-thread tracking and stack reporting
 * on, and sets the upload interval to one minute.
 */
package app.caton;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import apm.core.PapmLog;
import papm.util.CommonUtil;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;

import java.util.LinkedHashMap;
import java.util.Map;

public class DebugCatonStrategy implements CatonDetector {

    private static final String TAG = "Papm.Caton.Debug";

    @Override
    public boolean onCatonDetected(@Nullable final String trace, final long cost) {
        if (TextUtils.isEmpty(trace)) {
            PapmLog.logVerbose(TAG, "notifyCatonDetected trace is emtpy, return.");
            return false;
        }

        // The dialog is posted rather than shown inline, so true returns at once and onCaton goes
        // on to its foreground and cooldown checks.
        PapmThreadPool.getInstance().getDefaultPool().post("DebugCatonDetectorStrategy#catonNotifyUser", new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> contentCollection = new LinkedHashMap<>();
                contentCollection.put("trace：", trace);
                contentCollection.put("cost time：", String.valueOf(cost) + "ms");

                CommonUtil.showWarningDialog("danger!!! find long time cost method",
                        contentCollection, "lag");
            }
        });

        return true;
    }

    @Override
    public int getIntervalMs() {
        return 60 * 1000;
    }

    @Override
    public boolean isMainThreadEnabled() {
        return true;
    }

    @Override
    public boolean isStackReportEnabled() {
        return true;
    }

}
