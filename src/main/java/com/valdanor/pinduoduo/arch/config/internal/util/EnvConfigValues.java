/*
 * Holds four string values as static suppliers built with Functions.onceSupplier. Three of them
 * read the first, second and third fields of the RemoteConfig provider snapshot, and one names the
 * environment.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import app.foundation.Foundation;
import app.functional.Functions;
import apm.functional.Supplier;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;

public class EnvConfigValues {
    public static Supplier<String> primaryValue = Functions.onceSupplier(new Supplier<String>() {
        @Override
        public String get() {
            // Surrounding whitespace is trimmed from the snapshot field before it is handed out.
            return RemoteConfig.getProvider().getSnapshot().first.trim();
        }
    });

    public static Supplier<String> secondaryValue = Functions.onceSupplier(new Supplier<String>() {
        @Override
        public String get() {
            return RemoteConfig.getProvider().getSnapshot().second.trim();
        }
    });

    public static Supplier<String> envName = Functions.onceSupplier(new Supplier<String>() {
        @Override
        public String get() {
            // Any non-production environment, not only a dedicated test one, yields "test".
            return Foundation.getInstance().getEnvironment().isProd() ? "prod" : "test";
        }
    });

    public static Supplier<String> tertiaryValue = Functions.onceSupplier(new Supplier<String>() {
        @Override
        public String get() {
            return RemoteConfig.getProvider().getSnapshot().third.trim();
        }
    });
}
