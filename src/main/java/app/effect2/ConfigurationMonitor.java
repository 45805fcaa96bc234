/*
 * Callback contract told of component versions, configuration reads and AB results.
 */
package app.effect2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.ab.AbTest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Configuration Monitor.
 */
public interface ConfigurationMonitor {
    /**
     * This is an interface field and so static: the flag is read once when the interface is
     * initialised, defaulting to true.
     */
    boolean changeOnly = AbTest.instance().isFlowControl("effect_configuration_monitor_change_only_62300",true);
    /**
     * One map shared by every implementation.
     */
    Map<String, Object> lastValues = new ConcurrentHashMap<>();

    void onComponent(@NonNull String module, @Nullable String version);
    void onConfiguration(@NonNull String key, @Nullable String defVal, @Nullable String value);
    void onAb(@NonNull String key, @Nullable Boolean defVal, boolean value);
}
