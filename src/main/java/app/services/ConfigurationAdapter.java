/*
 * Reads configuration values from the Configuration singleton. Each read is reported to the
 * configuration monitor with its key, its default and the value actually returned, and then the
 * value is handed back.
 */
package app.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.ConfigurationProvider;
import app.effect2.Foundations;

import com.valdanor.core.config.Configuration;

public class ConfigurationAdapter implements ConfigurationProvider {

    @Override
    @Nullable
    public String getConfiguration(@NonNull String key, @Nullable String def) {
        final String ret = Configuration.getInstance().getConfiguration(key, def);
        Foundations.foundation().configurationMonitorService().onConfiguration(key, def, ret);
        return ret;
    }
}
