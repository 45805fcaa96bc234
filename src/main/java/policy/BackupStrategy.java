package policy;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.cdn3.UrlUtil;
import cdn2.CdnRules;
import cdn2.CdnStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chosen URL while its host is not banned; a banned host is replaced by a backup
 * domain of the source domain. No backup left: the step does not apply.
 */
public class BackupStrategy implements UrlStrategy {

    @NonNull
    @Override
    public Pair<Boolean, String> apply(String bizName, @NonNull String url, String host) {
        String current = UrlUtil.getHost(url);
        if (!CdnStats.isBanned(current)) {
            return new Pair<>(true, url);
        }
        List<String> exclude = new ArrayList<>();
        exclude.add(current);
        String backup = CdnRules.pickBackupDomain(host, exclude);
        while (backup != null && CdnStats.isBanned(backup)) {
            exclude.add(backup);
            backup = CdnRules.pickBackupDomain(host, exclude);
        }
        if (backup == null) {
            return new Pair<>(false, url);
        }
        return new Pair<>(true, CdnRules.replaceHost(url, current, backup));
    }
}
