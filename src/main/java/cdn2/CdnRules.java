package cdn2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn3.UrlUtil;
import app.cdn3.WeightedSampler;

import com.valdanor.basiccomponent.cdn.model.CdnTotalStrategy;
import com.valdanor.basiccomponent.cdn.model.ExceptionCodeStrategy;
import com.valdanor.basiccomponent.cdn.model.IpDowngradeAddress;
import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import iputil.IpAddressUtils;

/**
 * What a failed CDN attempt leads to, read from the error-code strategy, and which host a task
 * tries next, read from the recovery strategy (both held by ConfigManager).
 */
public class CdnRules {
    private static final String TAG = "Cdn.CdnRules";
    private static final int DEFAULT_RETRY_TIMES = 3;

    public static class InstanceHolder {
        public static final CdnRules instance = new CdnRules();
    }

    public static CdnRules getInstance() {
        return InstanceHolder.instance;
    }

    @Nullable
    private static ExceptionCodeStrategy codes() {
        return ConfigManager.getInstance().getExceptionCodeStrategy();
    }

    private static boolean listed(@Nullable List<Integer> list, int code) {
        return list != null && list.contains(code);
    }

    public static boolean isIgnoredCode(int code) {
        ExceptionCodeStrategy s = codes();
        return s != null && listed(s.ignoreCodeList, code);
    }

    public static boolean isDowngradeCode(int code) {
        ExceptionCodeStrategy s = codes();
        return s != null && listed(s.downgradeCodeList, code);
    }

    public static boolean isSwitchHttpCode(int code) {
        ExceptionCodeStrategy s = codes();
        return s != null && listed(s.useHttpCodeList, code);
    }

    public static boolean isOneTimeCode(int code) {
        ExceptionCodeStrategy s = codes();
        return s != null && listed(s.justRetryCodeList, code);
    }

    public static boolean isRemoveQueryCode(int code) {
        ExceptionCodeStrategy s = codes();
        return s != null && listed(s.removeQueryCodeList, code);
    }

    /**
     * A redirect answer (3xx) of a chosen CDN host sends the task back to the source domain.
     */
    public static boolean isRedirectDomainCode(int code) {
        return code >= 300 && code < 400;
    }

    public static boolean isReportableCode(int code) {
        ExceptionCodeStrategy s = codes();
        return s == null || !listed(s.noReportCmtCodeList, code);
    }

    public static boolean isIpHost(@Nullable String host) {
        return !TextUtils.isEmpty(host) && IpAddressUtils.isIpAddress(host);
    }

    /**
     * A request sent to a bare IP needs the domain in its Host header.
     */
    public static boolean needsHostHeader(@Nullable String host) {
        return isIpHost(host);
    }

    /**
     * A host of a CDN firm's group (names with '-') is put back to the firm's main domain.
     */
    @NonNull
    public static String remapHost(@NonNull String host, @NonNull String url) {
        String mainDomain = ConfigManager.getInstance().getFirmDomainMap().get(host);
        if (TextUtils.isEmpty(mainDomain) || mainDomain.equals(host)) {
            return url;
        }
        return replaceHost(url, host, mainDomain);
    }

    public static int getMaxTries(@Nullable String host) {
        CdnTotalStrategy strategy = ConfigManager.getInstance().getTotalStrategy();
        CdnTotalStrategy.RetryInfo info = strategy != null ? strategy.getRetryInfo() : null;
        if (info == null) {
            return DEFAULT_RETRY_TIMES;
        }
        if (info.specificRetryInfo != null && host != null) {
            for (CdnTotalStrategy.SpecificRetry specific : info.specificRetryInfo) {
                if (specific != null && specific.domainList != null && specific.domainList.contains(host)
                        && specific.retryThreshold > 0) {
                    return specific.retryThreshold;
                }
            }
        }
        return info.retryThreshold > 0 ? info.retryThreshold : DEFAULT_RETRY_TIMES;
    }

    /**
     * The URL of the next attempt: an untried backup domain of the host (by weight), then an
     * untried downgrade IP of the host, then the source URL.
     */
    @NonNull
    public String nextUrl(String bizName, @NonNull String originUrl, String failedHost,
                          @NonNull List<String> triedHosts, @Nullable List<Integer> errorCodes,
                          @Nullable String redirectUrl, @Nullable String host) {
        String baseUrl = TextUtils.isEmpty(redirectUrl) ? originUrl : redirectUrl;
        String currentHost = UrlUtil.getHost(originUrl);
        String domain = TextUtils.isEmpty(host) ? UrlUtil.getHost(baseUrl) : host;
        List<String> tried = new ArrayList<>(triedHosts);

        String backup = pickBackupDomain(domain, tried);
        if (backup != null) {
            Logger.i(TAG, "biz:%s, %s failed, backup domain:%s", bizName, failedHost, backup);
            return replaceHost(originUrl, currentHost, backup);
        }

        String ip = pickDowngradeIp(domain, tried);
        if (ip != null) {
            Logger.i(TAG, "biz:%s, %s failed, downgrade ip:%s, codes:%s", bizName, failedHost, ip, errorCodes);
            return replaceHost(originUrl, currentHost, ip);
        }
        return baseUrl;
    }

    @Nullable
    public static String pickBackupDomain(@Nullable String domain, @NonNull List<String> exclude) {
        CdnTotalStrategy strategy = ConfigManager.getInstance().getTotalStrategy();
        if (domain == null || strategy == null || strategy.getBackupDomainStrategy() == null) {
            return null;
        }
        for (CdnTotalStrategy.BackupDomain backup : strategy.getBackupDomainStrategy()) {
            if (backup != null && domain.equals(backup.domain)) {
                return pickWeighted(backup.backupDomains, exclude);
            }
        }
        return null;
    }

    @Nullable
    public static String pickDowngradeIp(@Nullable String domain, @NonNull List<String> exclude) {
        CdnTotalStrategy strategy = ConfigManager.getInstance().getTotalStrategy();
        if (domain == null || strategy == null || strategy.getIpStrategy() == null) {
            return null;
        }
        for (IpDowngradeAddress address : strategy.getIpStrategy()) {
            if (address == null || address.getDomain() == null || address.getIpList() == null
                    || !matches(address.getMatchType(), address.getDomain(), domain)) {
                continue;
            }
            for (String ip : address.getIpList()) {
                if (!exclude.contains(ip)) {
                    return ip;
                }
            }
        }
        return null;
    }

    /**
     * A host drawn by weight among those of the map that are not excluded; null when none is left.
     */
    @Nullable
    public static String pickWeighted(@Nullable Map<String, Integer> weights, @NonNull List<String> exclude) {
        if (weights == null) {
            return null;
        }
        List<String> hosts = new ArrayList<>();
        List<Integer> weightList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : weights.entrySet()) {
            if (entry.getKey() != null && !exclude.contains(entry.getKey()) && entry.getValue() != null
                    && entry.getValue() > 0) {
                hosts.add(entry.getKey());
                weightList.add(entry.getValue());
            }
        }
        int index = WeightedSampler.getInstance().pickWeightedIndex(weightList, false);
        return index >= 0 && index < hosts.size() ? hosts.get(index) : null;
    }

    static boolean matches(int matchType, @NonNull String rule, @NonNull String domain) {
        try {
            return matchType == 1 ? Pattern.matches(rule, domain) : rule.equals(domain);
        } catch (Exception e) {
            Logger.e(TAG, "bad domain rule:%s, e:%s", rule, e.toString());
            return false;
        }
    }

    @NonNull
    public static String replaceHost(@NonNull String url, @Nullable String oldHost, @NonNull String newHost) {
        if (TextUtils.isEmpty(oldHost)) {
            return url;
        }
        int index = url.indexOf("://" + oldHost);
        if (index < 0) {
            return url;
        }
        int start = index + 3;
        return url.substring(0, start) + newHost + url.substring(start + oldHost.length());
    }
}
