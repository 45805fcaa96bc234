package policy;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.cdn3.UrlUtil;
import cdn2.CdnRules;
import cdn2.CdnStats;
import cdn2.ConfigManager;

import com.valdanor.basiccomponent.cdn.model.CdnTotalStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Preheat: a source domain with preheat domains is fetched from one of them, drawn by weight
 * among those that are not banned.
 */
public class CdnFirmStrategy implements UrlStrategy {

    @NonNull
    @Override
    public Pair<Boolean, String> apply(String bizName, @NonNull String url, String host) {
        CdnTotalStrategy strategy = ConfigManager.getInstance().getTotalStrategy();
        if (strategy == null || strategy.getPreheatStrategy() == null || host == null) {
            return new Pair<>(false, url);
        }
        for (CdnTotalStrategy.PreheatDomain preheat : strategy.getPreheatStrategy()) {
            if (preheat == null || !host.equals(preheat.domain) || preheat.preheatDomains == null) {
                continue;
            }
            List<String> banned = new ArrayList<>();
            for (String domain : preheat.preheatDomains.keySet()) {
                if (CdnStats.isBanned(domain)) {
                    banned.add(domain);
                }
            }
            String chosen = CdnRules.pickWeighted(preheat.preheatDomains, banned);
            if (chosen == null) {
                return new Pair<>(false, url);
            }
            return new Pair<>(true, CdnRules.replaceHost(url, UrlUtil.getHost(url), chosen));
        }
        return new Pair<>(false, url);
    }
}
