package cdn2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.cdn2.CdnUrlFilter;

import com.valdanor.basiccomponent.cdn.model.CdnDetectUrl;
import com.valdanor.basiccomponent.cdn.model.CdnTotalStrategy;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Failures in a row of each CDN host. A host that reaches the ban threshold of the recovery
 * strategy is banned; a probe of its detect URL through the registered filters lifts the ban.
 */
public class CdnStats {
    private static final String TAG = "Cdn.CdnStats";
    private static final int DEFAULT_BAN_THRESHOLD = 5;

    private static final ConcurrentHashMap<String, AtomicInteger> failures = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> probing = new ConcurrentHashMap<>();

    public static void recordFailure(@Nullable String host, int code, @Nullable String error) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        AtomicInteger count = failures.get(host);
        if (count == null) {
            AtomicInteger created = new AtomicInteger();
            AtomicInteger existing = failures.putIfAbsent(host, created);
            count = existing == null ? created : existing;
        }
        int n = count.incrementAndGet();
        Logger.i(TAG, "host:%s, code:%d, failures:%d, error:%s", host, code, n, error);
        if (n == banThreshold()) {
            probe(host);
        }
    }

    public static void recordSuccess(@Nullable String host) {
        if (!TextUtils.isEmpty(host)) {
            failures.remove(host);
        }
    }

    public static int getFailureCount(@Nullable String host) {
        AtomicInteger count = host == null ? null : failures.get(host);
        return count == null ? 0 : count.get();
    }

    public static boolean isBanned(@Nullable String host) {
        return getFailureCount(host) >= banThreshold();
    }

    private static int banThreshold() {
        CdnTotalStrategy strategy = ConfigManager.getInstance().getTotalStrategy();
        int threshold = strategy != null ? strategy.getDomainBanThreshold() : 0;
        return threshold > 0 ? threshold : DEFAULT_BAN_THRESHOLD;
    }

    private static void probe(final String host) {
        final CdnDetectUrl detect = ConfigManager.getInstance().getDetectUrl(host);
        if (detect == null || detect.getDetectPath() == null || probing.put(host, true) != null) {
            return;
        }
        final String url = (detect.getDetectScheme() == 1 ? "https://" : "http://") + host + detect.getDetectPath();
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BC, "CdnStats#probe", new Runnable() {
            @Override
            public void run() {
                try {
                    for (CdnUrlFilter filter : DomainFilterRegistry.getInstance().getAll()) {
                        if (filter.accept(url)) {
                            Logger.i(TAG, "host:%s answers again, ban lifted", host);
                            recordSuccess(host);
                            return;
                        }
                    }
                } finally {
                    probing.remove(host);
                }
            }
        });
    }
}
