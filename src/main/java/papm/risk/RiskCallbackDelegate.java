/*
 * Forwards each found risk issue unchanged to IssueDispatcher.dispatchIssue, passing itself as the
 * source.
 */
package papm.risk;

import risk.report.IssueCallback;
import risk.report.IssueDispatcher;

import app.risk.RiskInfo;

public class RiskCallbackDelegate implements IssueCallback {
    @Override
    public void onIssueFound(String stack, RiskInfo info) {
        IssueDispatcher.dispatchIssue(this, stack, info);
    }
}
