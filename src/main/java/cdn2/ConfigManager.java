/*
 * Parses two remote JSON configurations into strategy objects and derives lookup data from them.
 * On construction, registerConfigListeners parses the recovery strategy and the error-code
 * strategy once, using a built-in JSON string as the fallback, and subscribes to changes of each
 * key. A recovery-strategy change reparses totalStrategy, transforms it and rebuilds downgradeIps,
 * then clears detectUrlCache and firmDomainCache and notifies registered ConfigListeners. An
 * error-code change only reparses exceptionCodeStrategy. getDetectUrl and getFirmDomainMap fill
 * their static caches lazily from the current totalStrategy on the first use after each reset.
 */
package cdn2;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn.CdnManager;
import app.config5.ConfigChangeListener;

import com.valdanor.basiccomponent.cdn.model.CdnDetectUrl;
import com.valdanor.basiccomponent.cdn.model.CdnFirm;
import com.valdanor.basiccomponent.cdn.model.CdnTotalStrategy;
import com.valdanor.basiccomponent.cdn.model.ExceptionCodeStrategy;
import com.valdanor.basiccomponent.cdn.model.IpDowngradeAddress;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class ConfigManager {

    private static final String TAG = "Cdn.ConfigManager";

    //管理静态配置
    //服务端配置的CDN总策略
    public CdnTotalStrategy totalStrategy;

    //客户端的异常码处理策略
    public ExceptionCodeStrategy exceptionCodeStrategy;

    //降级的IP集合
    public static final HashSet<String> downgradeIps = new HashSet<>();

    /**
     * Maps a queried domain to the first detect entry that matched it. getDetectUrl adds entries
     * and only resetCachesAndNotify removes them. A domain that matched nothing is never stored,
     * so it is searched again on every call.
     */
    public final static Map<String, CdnDetectUrl> detectUrlCache = new ConcurrentHashMap<>();

    /**
     * Maps each sub-domain of a firm to that firm's main domain. getFirmDomainMap fills it in one
     * pass while it is empty, and treats any non-empty state as fully built.
     */
    public final static Map<String, String> firmDomainCache = new ConcurrentHashMap<>();


    /**
     * addListener's synchronized contains-then-add keeps a listener from being registered twice,
     * judged by its equals. resetCachesAndNotify walks the list by index.
     */
    public final List<ConfigListener> listeners = new Vector<>();
    public static ConfigManager instance;

    public static class ConfigManagerHolder {
        public static final ConfigManager instance = new ConfigManager();

        public static ConfigManager getInstance() {
            return instance;
        }
    }

    //外界通过监听配置的改变
    public interface ConfigListener {
        /**
         * In the shown code, getId only labels the listener in addListener's log line.
         */
        @NonNull
        String getId();

        /**
         * Invoked only after a recovery-strategy change; error-code changes never reach listeners.
         */
        void onConfigChanged2();
    }

    /**
     * Because registerConfigListeners runs here, totalStrategy and exceptionCodeStrategy are
     * parsed before the first getInstance call returns.
     */
    public ConfigManager() {

        registerConfigListeners();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = ConfigManagerHolder.getInstance();
        }

        return instance;
    }

    /**
     * A null listener is logged and ignored. A listener equal to one already present is silently
     * skipped.
     */
    public synchronized void addListener(ConfigListener listener) {
        if (listener == null) {
            Logger.w(TAG, "listener is null");
            return;
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
            Logger.i(TAG, "listener:" + listener.getId());
        }
    }

    /**
     * 根据原域名 获取待执行拨测的域名信息
     */
    public CdnDetectUrl getDetectUrl(String redirectDomain) {
        // A cache hit returns without consulting totalStrategy, so an entry found under an older
        // strategy stays until resetCachesAndNotify clears the cache.
        CdnDetectUrl cdnDetectUrl = detectUrlCache.get(redirectDomain);
        if (cdnDetectUrl != null) {
            return cdnDetectUrl;
        }

        // Reads the field into a local once, so a concurrent reparse cannot swap the strategy
        // between the null check and the loop.
        CdnTotalStrategy cdnTotalStrategy = totalStrategy;
        if (cdnTotalStrategy == null) {
            return null;
        }

        List<CdnDetectUrl> cdnDetectUrls = cdnTotalStrategy.getCdnDetectStrategy();
        if (cdnDetectUrls == null || cdnDetectUrls.size() == 0) {
            return null;
        }

        // An invalid regex in the configured domain makes Pattern.matches throw. That is caught
        // here, logged with the stack trace, and turned into null.
        try {
            for (CdnDetectUrl cdtUrl : cdnDetectUrls) {
                String cdIns = cdtUrl.getDomain();
                int matchType = cdtUrl.getMatchType();
                if (cdIns == null) {
                    continue; // 域名的网络检测未配置
                }
                boolean matched = false;
                // Match type 0 means case-sensitive string equality. Type 1 means a whole-string
                // regex match that uses the configured domain as the pattern. Any other type never
                // matches. For example, pattern "^.*\\.mediahost\\.example" with type 1 matches
                // "img.mediahost.example", while type 0 would need the exact text.
                if (matchType == 0 && redirectDomain.equals(cdIns)) {
                    matched = true;
                } else if (matchType == 1 && Pattern.matches(cdIns, redirectDomain)) {
                    matched = true;
                }

                if (!matched) {
                    continue;
                }

                // The first matching entry in configuration order wins, and later entries are not
                // examined.
                detectUrlCache.put(redirectDomain, cdtUrl);
                break;
            }


            // Reads back from the cache instead of returning the loop variable, so an unmatched
            // domain yields null here.
            return detectUrlCache.get(redirectDomain);

        } catch (Exception e) {
            Logger.e(TAG, "getCdnDetectUrl redirectDomain:%s, occur e:%s", redirectDomain, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * 同一业务方命中的域名集合
     */
    @NonNull
    public Map<String, String> getFirmDomainMap() {
        CdnTotalStrategy cdnTotalStrategy = totalStrategy;//拿到本次的配置对象引用 ，否则配置更新，可能会导致totalStrategy 为空指针异常
        synchronized (this) {
            // A non-empty cache is returned as-is, even if an older strategy built it. With a null
            // strategy, the possibly empty cache comes back. Callers receive the live static map
            // itself.
            if (firmDomainCache.size() != 0 || cdnTotalStrategy == null) {
                return firmDomainCache;
            }

            List<CdnFirm> firms = cdnTotalStrategy.getCdnFirmStrategy();
            if (firms == null || firms.size() == 0) {
                return firmDomainCache;
            }

            for (CdnFirm firm : firms) {
                if (firm == null) {
                    continue;
                }

                List<String> subDomains = firm.getCdnFirmDomainList();
                String mainDomain = firm.getDomain();
                if (TextUtils.isEmpty(mainDomain)) {
                    continue;
                }

                // If two firms list the same sub-domain, the later firm overwrites it. For
                // example, firm a with [x] followed by firm b with [x] leaves x→b.
                for (String subDomain : subDomains) {
                    firmDomainCache.put(subDomain, firm.getDomain());
                }
            }

            return firmDomainCache;

        }
    }

    /**
     * Each config is parsed immediately, labelled "init", before its listener is registered, so
     * both strategy fields are set even if no change ever arrives.
     */
    public final void registerConfigListeners() {
        parseRecoveryStrategy("init");
        Configuration.getInstance().registerListener(CdnManager.getRecoveryStrategyKey(), new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                String configKey = CdnManager.getRecoveryStrategyKey();
                // The listener acts only when the callback's key equals the key CdnManager
                // currently reports for the recovery strategy.
                if (configKey.equals(key)) {
                    parseRecoveryStrategy("config changed");
                    // Runs after the reparse, so the lazily rebuilt caches and the notified
                    // listeners see the new totalStrategy.
                    resetCachesAndNotify();
                }
            }
        });

        parseErrorCodesConfig("init");
        Configuration.getInstance().registerListener(CdnManager.getErrorCodesKey(), new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                String configKey = CdnManager.getErrorCodesKey();
                // No cache is reset here, because the detect and firm caches are built only from
                // totalStrategy.
                if (configKey.equals(key)) {
                    parseErrorCodesConfig("config changed");
                }
            }
        });
    }

    /**
     * Replaces the set with the IPs of the current strategy.
     */
    public final void loadDowngradeIps() {
        // With a null strategy, the method returns before clearing, so the previously loaded IPs
        // remain.
        CdnTotalStrategy cdnTotalStrategy = totalStrategy;
        if (cdnTotalStrategy == null) {
            return;
        }
        // Callers of getDowngradeIps hold this same set while it is cleared and refilled.
        downgradeIps.clear();
        List<IpDowngradeAddress> ipDowngradeAddresses = cdnTotalStrategy.getIpStrategy();
        if (ipDowngradeAddresses != null && ipDowngradeAddresses.size() > 0) {
            for (IpDowngradeAddress ipDowngradeAddress : ipDowngradeAddresses) {
                if (ipDowngradeAddress == null || ipDowngradeAddress.getIpList() == null) {
                    continue;
                }
                downgradeIps.addAll(ipDowngradeAddress.getIpList());
            }
        }
    }

    public final void resetCachesAndNotify() {
        //清除缓存，待下次由新的配置生成
        detectUrlCache.clear();
        synchronized (this) {
            firmDomainCache.clear();
        }

        if (listeners.size() == 0) {
            return;
        }

        //通知监听者配置已更新
        for (int i = 0; i < listeners.size(); i++) {
            ConfigListener listener = listeners.get(i);
            if (listener != null) {
                // Listeners run after the caches are cleared. A failing listener is logged and the
                // rest are still called.
                try {
                    listener.onConfigChanged2();
                } catch (Exception e) {
                    // Only the list size and index are logged; the exception itself is not.
                    Logger.e(TAG, "listenerList.size():" + listeners.size() + ", index:" + i);
                }
            }
        }
    }

    public final void parseErrorCodesConfig(String opportunity) {
        //1，客户端异常码策略集合
        String errorCodesKey = CdnManager.getErrorCodesKey();
        // Fallback JSON handed to getConfiguration together with the key.
        String defaultErrorCodes = "{\"downgrade_code_list\":[412,444,502,503,504,513,711,-1001,-100101,-100102,-100103,-100105,-1003,-100301,-100302,-100303,-100304,-100501,-100502,-1006,-100606,-1008,-100901,-100902,-100903,-70001,-70002,-70101,-70102,-70103,-70104,-70105,-70106,-70107,-70108,-70109,-70110,-70111,-70112,-70113,-70150,-70151,-75001,-75002,-75003,-75004],\"use_http_code_list\":[-100104,-1002,-100201,-100202,-100203,-100204,-100205,-100206,-100207,-100208,-100209,-100210,-100211,-100212,-100213,-100214,-100215,-100216,-100217,-100218,-100219,-100220,-100221,-100222,-100223,-100224,-100421,-100702,-70201,-70202,-70203,-70204,-70205,-70206],\"just_retry_code_list\":[-100402,-100403,-100404,-100405,-100407,-100408,-100419,-100503,-100513,-100515,-1007,-100701,-100904,-100905,-70004,-70005,-70006,-70007,-70008,-70009,-70105,-70114,-70301,-70302,-70303,-70304,-70401,-70402,-70403,-70501,-70502,-70503,-70504],\"remove_query_code_list\":[400,404],\"ignore_code_list\":[403,451,-100401,-100406,-1005,-70003,-70109],\"no_report_cmt_code_list\":[-100401,-100402,-100406,-1005],\"apn_wap_code_list\":[-100409,-100410,-100411,-100412],\"evict_closed_connections_code_list\":[-100701],\"apn_wap_failed_count\":5}";
        String errorCodesConfig = Configuration.getInstance().getConfiguration(errorCodesKey, defaultErrorCodes);
        Logger.i(TAG, "parseErrorCodesConfig opportunity:" + opportunity + ", configKey:" + errorCodesKey + ", remoteConfig:" + errorCodesConfig);
        // Replaces the strategy object as a whole. Code that already fetched the old object
        // through getExceptionCodeStrategy keeps using it.
        exceptionCodeStrategy = JsonUtils2.fromJson(errorCodesConfig, ExceptionCodeStrategy.class);
    }


    public final void parseRecoveryStrategy(String opportunity) {
        String config_key = CdnManager.getRecoveryStrategyKey();
        // Fallback JSON for the recovery strategy, handed to getConfiguration together with the
        // key.
        String default_config = "{\"route_strategy\":[{\"input\":\"t00img.shopsite.example\",\"output\":\"img.mediahost.example\",\"scheme\":2,\"rule\":1,\"abKey\":\"ab_cdn_route_t00img_contain_5420\"},{\"input\":\"t16img.shopsite.example\",\"output\":\"commimg.mediahost.example\",\"scheme\":2,\"rule\":1,\"abKey\":\"ab_cdn_route_t16img_contain_5420\"},{\"input\":\"bucket-a.objectstore.example\",\"output\":\"bucket-a-img.mediahost.example\",\"scheme\":2,\"rule\":1,\"abKey\":\"ab_cdn_route_imsproduction_contain_5420\"},{\"input\":\"bucket-b.objectstore.example\",\"output\":\"bucket-b-img.mediahost.example\",\"scheme\":2,\"rule\":1,\"abKey\":\"ab_cdn_route_omsproduction_contain_5420\"}],\"free_flow_strategy\":[{\"input\":\"img.mediahost.example\",\"output\":\"img-cnc.mediahost.example\"},{\"input\":\"avatar2.mediahost.example\",\"output\":\"avatar2-cnc.mediahost.example\"},{\"input\":\"avatar.mediahost.example\",\"output\":\"avatar-cnc.mediahost.example\"},{\"input\":\"commimg.mediahost.example\",\"output\":\"commimg-cnc.mediahost.example\"},{\"input\":\"funimg.mediahost.example\",\"output\":\"funimg-cnc.mediahost.example\"},{\"input\":\"review.mediahost.example\",\"output\":\"review-cnc.mediahost.example\"},{\"input\":\"promotion.mediahost.example\",\"output\":\"promotion-cnc.mediahost.example\"},{\"input\":\"static.mediahost.example\",\"output\":\"static-cnc.mediahost.example\"},{\"input\":\"ccdn.mediahost.example\",\"output\":\"ccdn-cnc.mediahost.example\"},{\"input\":\"cfg.mediahost.example\",\"output\":\"cfg-cnc.mediahost.example\"},{\"input\":\"commfile.mediahost.example\",\"output\":\"commfile-cnc.mediahost.example\"},{\"input\":\"dl.mediahost.example\",\"output\":\"dl-cnc.mediahost.example\"}],\"preheat_strategy\":[{\"domain\":\"review.mediahost.example\",\"preheat_domains\":{\"review-1.mediahost.example\":50,\"review-2.mediahost.example\":50}},{\"domain\":\"avatar2.mediahost.example\",\"preheat_domains\":{\"avatar2-1.mediahost.example\":45,\"avatar2-2.mediahost.example\":45,\"avatar2-3.mediahost.example\":10}},{\"domain\":\"img.mediahost.example\",\"preheat_domains\":{\"img-1.mediahost.example\":30,\"img-2.mediahost.example\":30,\"img-3.mediahost.example\":20,\"img-4.mediahost.example\":20}},{\"domain\":\"funimg.mediahost.example\",\"preheat_domains\":{\"funimg-1.mediahost.example\":50,\"funimg-2.mediahost.example\":50}},{\"domain\":\"commimg.mediahost.example\",\"preheat_domains\":{\"commimg-1.mediahost.example\":50,\"commimg-2.mediahost.example\":50}},{\"domain\":\"promotion.mediahost.example\",\"preheat_domains\":{\"promotion-1.mediahost.example\":50,\"promotion-2.mediahost.example\":30,\"promotion-3.mediahost.example\":20}},{\"domain\":\"images.mallsite.example\",\"preheat_domains\":{\"images-1.mallsite.example\":60,\"images-2.mallsite.example\":40}},{\"domain\":\"dl.mediahost.example\",\"preheat_domains\":{\"dl-1.mediahost.example\":50,\"dl-2.mediahost.example\":50}},{\"domain\":\"cfg.mediahost.example\",\"preheat_domains\":{\"cfg-1.mediahost.example\":50,\"cfg-2.mediahost.example\":50}},{\"domain\":\"ccdn.mediahost.example\",\"preheat_domains\":{\"ccdn-1.mediahost.example\":50,\"ccdn-2.mediahost.example\":50}},{\"domain\":\"static.mediahost.example\",\"preheat_domains\":{\"static-1.mediahost.example\":55,\"static-2.mediahost.example\":45}}],\"backup_domain_strategy\":[{\"domain\":\"review.mediahost.example\",\"backup_domains\":{\"review-1.mediahost.example\":50,\"review-2.mediahost.example\":50}},{\"domain\":\"avatar2.mediahost.example\",\"backup_domains\":{\"avatar2-1.mediahost.example\":45,\"avatar2-2.mediahost.example\":45,\"avatar2-3.mediahost.example\":10}},{\"domain\":\"img.mediahost.example\",\"backup_domains\":{\"img-1.mediahost.example\":30,\"img-2.mediahost.example\":30,\"img-3.mediahost.example\":20,\"img-4.mediahost.example\":20}},{\"domain\":\"funimg.mediahost.example\",\"backup_domains\":{\"funimg-1.mediahost.example\":50,\"funimg-2.mediahost.example\":50}},{\"domain\":\"commimg.mediahost.example\",\"backup_domains\":{\"commimg-1.mediahost.example\":50,\"commimg-2.mediahost.example\":50}},{\"domain\":\"promotion.mediahost.example\",\"backup_domains\":{\"promotion-1.mediahost.example\":50,\"promotion-2.mediahost.example\":30,\"promotion-3.mediahost.example\":20}},{\"domain\":\"images.mallsite.example\",\"backup_domains\":{\"images-1.mallsite.example\":60,\"images-2.mallsite.example\":40}},{\"domain\":\"dl.mediahost.example\",\"backup_domains\":{\"dl-1.mediahost.example\":50,\"dl-2.mediahost.example\":50}},{\"domain\":\"cfg.mediahost.example\",\"backup_domains\":{\"cfg-1.mediahost.example\":50,\"cfg-2.mediahost.example\":50}},{\"domain\":\"ccdn.mediahost.example\",\"backup_domains\":{\"ccdn-1.mediahost.example\":50,\"ccdn-2.mediahost.example\":50}},{\"domain\":\"static.mediahost.example\",\"backup_domains\":{\"static-1.mediahost.example\":55,\"static-2.mediahost.example\":45}},{\"domain\":\"t00img.shopsite.example\",\"backup_domains\":{\"t00img-b.shopsite.example\":100}},{\"domain\":\"avatar.mediahost.example\",\"backup_domains\":{\"avatar-b.mediahost.example\":100}}],\"ip_strategy\":[{\"domain\":\"^(?!(dl.*|cfg.*|ccdn.*|video4.*|video-snapshot01.*|live-snapshot01.*|live-record01.*|live-record04.*)\\\\.).*\\\\.mediahost\\\\.example\",\"match_type\":1,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]},{\"domain\":\"^t\\\\d+img.shopsite.example$\",\"match_type\":1,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]},{\"domain\":\"bucket-b-img.shopsite.example\",\"match_type\":0,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]},{\"domain\":\"mallimg.shopsite.example\",\"match_type\":0,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]},{\"domain\":\"avatar.shopsite.example\",\"match_type\":0,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]},{\"domain\":\"bucket-a-img.shopsite.example\",\"match_type\":0,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]},{\"domain\":\"^images.*\\\\.mallsite\\\\.example$\",\"match_type\":1,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]},{\"domain\":\"img.usercontent.example\",\"match_type\":0,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]},{\"domain\":\"chat-img.usercontent.example\",\"match_type\":0,\"ip_list\":[\"203.0.113.10\",\"203.0.113.20\"]}],\"domain_detect_info\":[{\"domain\":\"^.*\\\\.mediahost\\\\.example\",\"match_type\":1,\"detect_scheme\":1,\"detect_path\":\"/notdel.jpg\"},{\"domain\":\"^t\\\\d+img.shopsite.example$\",\"match_type\":1,\"detect_scheme\":1,\"detect_path\":\"/notdel.jpg\"},{\"domain\":\"avatar-b.mediahost.example\",\"match_type\":0,\"detect_scheme\":1,\"detect_path\":\"/notdel.jpg\"},{\"domain\":\"t00img-b.shopsite.example\",\"match_type\":0,\"detect_scheme\":1,\"detect_path\":\"/notdel.jpg\"},{\"domain\":\"^images.*\\\\.mallsite\\\\.example$\",\"match_type\":1,\"detect_scheme\":1,\"detect_path\":\"/notdel.jpg\"},{\"domain\":\"^.*\\\\.usercontent\\\\.example$\",\"match_type\":1,\"detect_scheme\":1,\"detect_path\":\"/notdel.jpg\"}],\"retry_info\":{\"retry_threshold\":3,\"specific_retry_info\":[{\"domain_list\":[\"avatar2.mediahost.example\",\"avatar.mediahost.example\",\"avatar.shopsite.example\"],\"retry_threshold\":2,\"platform\":1}]},\"domain_ban_threshold\":5,\"domain_detect_threshold\":50}";
        String config_str = Configuration.getInstance().getConfiguration(config_key, default_config);
        Logger.i(TAG, "parseRecoveryStrategy opportunity:" + opportunity + ", configKey:" + config_key + ", remoteConfig:" + config_str);
        //全部配置
        totalStrategy = JsonUtils2.fromJson(config_str, CdnTotalStrategy.class);

        // Both steps read the totalStrategy field just assigned. Caches are not cleared here; on
        // changes, the listener calls resetCachesAndNotify after this returns.
        transformStrategies();
        loadDowngradeIps();
    }

    /**
     * Invokes the strategy's own transform methods on the current object. Nothing is returned, so
     * any result lives inside that object.
     */
    public final void transformStrategies() {
        CdnTotalStrategy cdnTotalStrategy = totalStrategy;
        if (cdnTotalStrategy != null) {
            cdnTotalStrategy.transformCdnFirmStrategy();
            cdnTotalStrategy.transformBackupStrategy();
        }
    }


    public CdnTotalStrategy getTotalStrategy() {
        return totalStrategy;
    }

    public ExceptionCodeStrategy getExceptionCodeStrategy() {
        return exceptionCodeStrategy;
    }

    /**
     * Returns the live static set rather than a copy.
     */
    public HashSet<String> getDowngradeIps() {
        return downgradeIps;
    }
}
