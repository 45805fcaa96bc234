/*
 * Shows risk issues on screen for debug builds. onIssueFound posts a named task to the default
 * pool. That task shows a warning dialog built by sendRiskLog if a live activity exists, or a long
 * toast otherwise.
 */
package papm.risk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;

import apm.core.PapmLog;
import apm.core.PapmManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import risk.report.IssueCallback;

import app.risk.RiskInfo;

import papm.util.CommonUtil;

public class RiskNotifier implements IssueCallback {
    public RiskNotifier() {
    }

    /**
     * debug 版本专用
     */
    public void sendRiskLog(@NonNull String trace, @NonNull RiskInfo riskInfo) {
        String riskInfoDescription = riskInfo.getDescription();
        // optString yields an empty string when a key is missing, so both values are always
        // non-null text for the dialog.
        String costTime = riskInfo.getExtra().optString("costTime");
        String parcelSize = riskInfo.getExtra().optString("parcelSize");
        // Splitting on newlines and skipping empty pieces removes blank lines. "a\n\nb" becomes
        // "a\nb\n", with a newline after every kept line.
        List<String> traceList = Arrays.asList(trace.split("\n"));
        StringBuilder traceStr = new StringBuilder();
        for (String s : traceList) {
            if (!TextUtils.isEmpty(s)) {
                traceStr.append(s).append("\n");
            }
        }
        // LinkedHashMap keeps insertion order, so the trace always comes before the type-specific
        // entry in the dialog.
        Map<String, String> description = new LinkedHashMap<>();
        description.put("trace：", traceStr.toString());
        // Only type 6 adds parcelSize and only type 5 adds costTime; other types show the trace
        // alone.
        if (riskInfo.getType() == 6) {
            description.put("parcelSize：", parcelSize);
        } else if (riskInfo.getType() == 5) {
            description.put("costTime：", costTime);
        }
        CommonUtil.showWarningDialog("danger!!!，" + riskInfoDescription, description, "risk");
    }

    @Override
    public void onIssueFound(@NonNull String stack, @NonNull RiskInfo riskInfo) {
        PapmThreadPool.getInstance().getDefaultPool().postNamed("RiskPlugin#notifyRiskIssueDetected", new Runnable() {
            @Override
            public void run() {
                Activity activity = PapmManager.getInstance().getCurrentActivity();
                // With no activity to host a dialog, or one that is finishing, the toast uses the
                // application context instead.
                if (null == activity || activity.isFinishing()) {
                    PapmLog.logVerbose("Papm.Risk.Debug", "activity is null or activity is finishing.");
                    Toast.makeText(PapmManager.getInstance().getApplication(), "risk issue has occurred, please check at rhino",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                sendRiskLog(stack, riskInfo);
            }
        });
    }
}
