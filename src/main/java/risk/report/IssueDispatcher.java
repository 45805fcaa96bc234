/*
 * Stateless static helper taking a callback, a sample key and a risk record together.
 */
package risk.report;

import androidx.annotation.NonNull;

import app.risk.RiskInfo;

public final class IssueDispatcher {
    public static void dispatchIssue(IssueCallback callback, @NonNull String sampleKey, @NonNull RiskInfo info) {
    }
}
