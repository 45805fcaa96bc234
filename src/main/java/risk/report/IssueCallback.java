/*
 * Single callback receiving a non-null sample key and risk record for each issue.
 */
package risk.report;

import androidx.annotation.NonNull;

import app.risk.RiskInfo;

public interface IssueCallback {
    void onIssueFound(@NonNull String sampleKey, @NonNull RiskInfo info);
}
