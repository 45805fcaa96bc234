package policy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cdn3.UrlUtil;
import cdn2.CdnRules;
import cdn2.ConfigManager;

import com.valdanor.basiccomponent.cdn.model.CdnTotalStrategy;
import com.valdanor.core.ab.AbTest;

/**
 * Applies the route strategy: a domain named by a rule (rule 1: the host contains it, else the
 * host equals it) is replaced by the rule's output when the rule's AB key is on.
 */
public class DefaultRedirectResolver implements RedirectResolver {

    @NonNull
    @Override
    public String resolve(@NonNull String originUrl) {
        CdnTotalStrategy strategy = ConfigManager.getInstance().getTotalStrategy();
        if (strategy == null || strategy.getRouteStrategy() == null) {
            return originUrl;
        }
        String host = UrlUtil.getHost(originUrl);
        if (TextUtils.isEmpty(host)) {
            return originUrl;
        }
        for (CdnTotalStrategy.RouteRule rule : strategy.getRouteStrategy()) {
            if (rule == null || TextUtils.isEmpty(rule.input) || TextUtils.isEmpty(rule.output)) {
                continue;
            }
            boolean hit = rule.rule == 1 ? host.contains(rule.input) : host.equals(rule.input);
            if (!hit || (!TextUtils.isEmpty(rule.abKey) && !AbTest.instance().isFlowControl(rule.abKey, false))) {
                continue;
            }
            return CdnRules.replaceHost(originUrl, host, host.replace(rule.input, rule.output));
        }
        return originUrl;
    }
}
