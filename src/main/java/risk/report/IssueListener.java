/*
 * Two callbacks: one non-null risk record per call, or a non-null list of issues.
 */
package risk.report;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.risk.protocol.IOIssue;

import app.risk.RiskInfo;

import java.util.List;

public interface IssueListener {
    void onIssueDetected(@NonNull RiskInfo info);

    void onIssuesReported(@NonNull List<IOIssue> issues);
}
