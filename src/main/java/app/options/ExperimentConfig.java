package app.options;

import app.mecoconfig.ConfigListener;

/**
 * The switches and config values that the web engine reads, and where it reports errors.
 */
public interface ExperimentConfig {

    boolean isMonikaFlowControl(String key, boolean defaultValue);

    String getMonikaExpValue(String key, String defaultValue);

    void registerListener(String key, ConfigListener listener);

    String getConfig(String key, String defaultValue);

    boolean isFlowControl(String key, boolean defaultValue);

    void onError(Throwable e);
}
