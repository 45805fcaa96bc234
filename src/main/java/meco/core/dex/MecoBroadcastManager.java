/*
 * Reports a dex path mismatch as a metric. sendDexPathError packs the actual path, the expected
 * path and the sending process name into an intent and broadcasts it. onReceive, on a registered
 * instance, copies the same three extras into a dimension map and reports it, so both sides depend
 * on matching extra key strings.
 */
package meco.core.dex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import utils.ContextHolder;
import utils.ProcessUtils;

import meco.logger.MLog;
import meco.statistic.ReportMgr;

/**
 * Manager of broadcasts sent between meco processes.
 */
public class MecoBroadcastManager extends BroadcastReceiver {
    private static final String TAG = "Meco.MecoBroadcastManager";

    // action reporting a mismatch between the actual and the expected dex path
    private static final String MECO_DEX_PATH_ERROR = "com.android.meco.MECO_DEX_PATH_ERROR";

    /**
     *
     * @param actualDexPath the dex path actually in use
     * @param expectDexPath the dex path that was expected
     */
    public static void sendDexPathError(String actualDexPath, String expectDexPath) {
        MLog.i(TAG, "sendMecoDexPathError, actualDexPath: %s, expectDexPath: %s", actualDexPath, expectDexPath);
        Intent intent = new Intent(MECO_DEX_PATH_ERROR);
        intent.putExtra("actual_dex_path", actualDexPath);
        intent.putExtra("expect_dex_path", expectDexPath);
        intent.putExtra("process_name", ProcessUtils.getProcessName(ContextHolder.getContext()));
        // Restricting the broadcast to the app's own package keeps it away from receivers in other
        // apps.
        intent.setPackage(ContextHolder.getContext().getPackageName());
        ContextHolder.getContext().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.i(TAG, "onReceive");
        Map<String, String> keyValueDimensions = new HashMap<>();
        keyValueDimensions.put("type", "dex_path_error");
        // getStringExtra returns null for an absent extra and HashMap accepts null values, so a
        // missing field is reported as null instead of failing.
        keyValueDimensions.put("actual_dex_path", intent.getStringExtra("actual_dex_path"));
        keyValueDimensions.put("expect_dex_path", intent.getStringExtra("expect_dex_path"));
        keyValueDimensions.put("process_name", intent.getStringExtra("process_name"));

        // Reported under metric id 70261 with the map as its dimensions and null for the two
        // remaining arguments.
        ReportMgr.getInstance().getReporter().reportPMM(70261, keyValueDimensions, null, null);
    }
}
