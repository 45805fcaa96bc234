package com.valdanor.pinduoduo.apm.risk.protocol;

import androidx.annotation.Keep;

/**
 * An issue the native risk plugin publishes (RiskPluginJniBridge.onIssuePublish hands a list of
 * them to the IssueListener). Kept so native code can create it by name.
 */
@Keep
public class IOIssue {
}
