/*
 * Lazily loads and caches event configuration: configs per domain, keyed by domain name, and one
 * general config. Each is fetched from EventHelper on first request and replaced by a default
 * instance when none is found. Both getters are synchronized on the instance, so concurrent first
 * requests fetch only once. The shared instance comes from ConfigHolder.
 */
package eventconfig;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.log.facade.LogFacade;
import event.helper.EventHelper;

import com.valdanor.pinduoduo.event.config.EventDomainConfig;
import com.valdanor.pinduoduo.event.config.EventGeneralConfig;


import java.util.HashMap;

/**
 * 每个领域有自己的配置
 */
public class ConfigManager {

    private static final String TAG = "Event.ConfigManager";

    /**
     * getDomainConfig adds one entry here for each requested domain, defaults included.
     */
    public final HashMap<String, EventDomainConfig> domainConfigs = new HashMap<>(5);
    public EventGeneralConfig generalConfig;

    public ConfigManager() {

    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public synchronized EventDomainConfig getDomainConfig(@NonNull String domain) {
        EventDomainConfig domainConfig = domainConfigs.get(domain);
        if (domainConfig != null)
            return domainConfig;

        // 没有缓存, 重新获取
        domainConfig = EventHelper.getDomainConfig(domain);
        // A default is cached just like a found config, so a domain that had none keeps the
        // default even if EventHelper later returns one.
        if (domainConfig == null) {
            // 没找到, 使用默认
            LogFacade.logInfoFormat(TAG, "use default domain config for %s", domain);
            domainConfig = new EventDomainConfig();
        }

        LogFacade.logInfoFormat(TAG, "getDomainConfig %s %s", domain, domainConfig);
        domainConfigs.put(domain, domainConfig);
        return domainConfig;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public synchronized EventGeneralConfig getGeneralConfig() {
        if (generalConfig != null)
            return generalConfig;

        generalConfig = EventHelper.getGeneralConfig();
        // The general config uses the same fallback, and once set it is returned for the life of
        // this instance.
        if (generalConfig == null) {
            LogFacade.logInfo(TAG, "use default general config");
            generalConfig = new EventGeneralConfig();
        }

        LogFacade.logInfo(TAG, "getGeneralConfig " + generalConfig);
        return generalConfig;
    }

    public static ConfigManager getInstance() {
        return ConfigHolder.getInstance();
    }

    public static class ConfigHolder {
        public final static ConfigManager instance = new ConfigManager();

        public static ConfigManager getInstance() {
            return instance;
        }
    }
}
