package app.registry;

import java.util.LinkedHashSet;
import java.util.Set;

import account.session.PageLifecycle;

/**
 * The @MainObserver tasks that follow the main frame's lifecycle.
 */
public final class DelayedTasks {

    private static final String[] OBSERVERS = {
            "app.log2.HomeRemoteConfigHelper",
            "com.xm.kuaituantuan.groupbuy.utils.KttActDataPreloadHelper",
            "com.valdanor.kuaituantuan.report.HomeReporter",
            "com.valdanor.kuaituantuan.papm.CrashLogUploader",
    };

    private DelayedTasks() {
    }

    public static Set<PageLifecycle> getDelayedTasks() {
        return new LinkedHashSet<>(Providers.create(PageLifecycle.class, OBSERVERS));
    }
}
