/*
 * Static access point: foundation() returns the factory's instance and throws NullPointerException
 * when creation failed, while configurationMonitorOf builds a monitor that forwards every callback
 * to ConfigurationMonitorReporter.
 */
package app.effect2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class Foundations {
    /**
     * Access the foundation of effect.
     * @return the foundation of effect.
     */
    @NonNull
    public static Foundation foundation() {
        // Objects.requireNonNull turns a failed FoundationFactory.create() into an immediate
        // NullPointerException.
        return Objects.requireNonNull(FoundationFactory.create());
    }

    public static ConfigurationMonitor configurationMonitorOf(Foundation foundation) {
        return new ConfigurationMonitor() {
            @Override
            public void onComponent(@NonNull String module, @Nullable String version) {
                // Each override passes the monitor itself first, followed by the callback's
                // arguments unchanged.
                ConfigurationMonitorReporter.reportComponent(this, module, version);
            }

            @Override
            public void onConfiguration(@NonNull String key, @Nullable String defVal, @Nullable String value) {
                ConfigurationMonitorReporter.reportConfiguration(this, key, defVal, value);
            }

            @Override
            public void onAb(@NonNull String key, @Nullable Boolean defVal, boolean value) {
                ConfigurationMonitorReporter.reportAb(this, key, defVal, value);
            }
        };
    }
}
