package policy;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.cdn3.UrlUtil;
import cdn2.CdnRules;
import cdn2.CdnStats;

import java.util.ArrayList;

/**
 * A banned domain is fetched from one of the downgrade IPs of the source domain.
 */
public class DowngradeIpStrategy implements UrlStrategy {

    @NonNull
    @Override
    public Pair<Boolean, String> apply(String bizName, @NonNull String url, String host) {
        String current = UrlUtil.getHost(url);
        if (!CdnStats.isBanned(current)) {
            return new Pair<>(false, url);
        }
        String ip = CdnRules.pickDowngradeIp(host, new ArrayList<String>());
        if (ip == null) {
            return new Pair<>(false, url);
        }
        return new Pair<>(true, CdnRules.replaceHost(url, current, ip));
    }
}
