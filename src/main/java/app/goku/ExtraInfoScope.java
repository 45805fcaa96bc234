/*
 * Holds key-value extras that are merged into exception reports while the scope is registered as a
 * provider with the shared ExceptionReporter. Construction registers the scope, putExtra
 * re-registers it after a release, and release clears the map and unregisters it. When a
 * ReleaseChecker is obtained, it is told to expect release and is notified when the object is
 * finalized.
 */
package app.goku;

import androidx.annotation.Nullable;

import effect.lifecycle.ReleaseChecker;

import java.util.HashMap;
import java.util.Map;

public class ExtraInfoScope {
    public final Map<String, String> extras = new HashMap();
    @Nullable
    public final ReleaseChecker reporter = ReleaseChecker.obtain();
    public volatile boolean registered = false;
    /**
     * A single fixed instance, so removeExtraProvider finds the same object that addExtraProvider
     * put into the set.
     */
    public final ExtraInfoProvider provider = new ExtraInfoProvider() {
        @Override
        public Map<String, String> extraInfo() {
            // Hands out a copy taken now, so each call sees the current entries.
            synchronized (ExtraInfoScope.this) {
                return new HashMap<String, String>(ExtraInfoScope.this.extras);
            }
        }
    };

    public ExtraInfoScope() {
        this.register();
    }

    public static ExtraInfoScope create() {
        return new ExtraInfoScope();
    }

    public synchronized void clearExtras() {
        this.extras.clear();
    }

    public void release() {
        // Cleared first, so a later putExtra registers the provider again.
        this.registered = false;
        this.clearExtras();
        if (this.reporter != null) {
            this.reporter.markReleased();
        }

        ExceptionReporter.getInstance().removeExtraProvider(this.provider);
    }

    public void register() {
        if (!this.registered) {
            this.registered = true;
            // Expect a later release through "destroy".
            if (this.reporter != null) {
                this.reporter.watch("destroy");
            }

            ExceptionReporter.getInstance().addExtraProvider(this.provider);
        }
    }

    public synchronized void putExtra(String key, String value) {
        // Registers first, so writing to a released scope reattaches it to the reporter.
        this.register();
        this.extras.put(key, value);
    }

    @Override
    public void finalize() throws Throwable {
        if (this.reporter != null) {
            this.reporter.onFinalize();
        }

        super.finalize();
    }
}
