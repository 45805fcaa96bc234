package app.leak2;

import java.util.Map;

/**
 * Told when the native leak detector starts, with its settings ("config_traceCount",
 * "config_sizeThreshold").
 */
public interface LeakParamsListener {

    String name();

    void onPluginStart(Map<String, String> params);
}
