/*
 * Declares what the remote configuration code asks of its host: app and device facts, tags and
 * parameters, experiment checks, named key-value storage, request settings, a snapshot triple,
 * stats reporting and raw bytes. The nested EnvInfo carries environment facts, ProviderListener is
 * an empty type passed to setListener, and ValueTriple bundles three strings. DummyConfigProvider
 * implements every method with empty values, forwarding some of them to ConfigProviderDefaults and
 * RequestInfoDefaults.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import apm.functional.Supplier;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpSlot;

public interface ConfigProvider {
    String getVersion();

    String getVariantName(int type);

    @Nullable
    String getDeviceId();

    @Nullable
    Map<String, String> getTags();

    @Nullable
    boolean isExpEnabled(@NonNull String expId, @Nullable AbExpSlot abExpUtils);

    /**
     * Returns a supplier rather than the store itself, so callers fetch the storage through get()
     * when they need it.
     */
    @NonNull
    Supplier<KVStorage> getStorage(@NonNull String name, boolean must);

    @Nullable
    Map<String, String> getLocalParams();

    @NonNull
    EnvInfo getEnvInfo();

    @NonNull
    RequestInfo getRequestInfo();

    @NonNull
    ValueTriple getSnapshot();

    @Nullable
    String getSessionId();

    void reportStats(long versionHash, @Nullable Map<String, String> syncStats, @Nullable Map<String, String> bizStats, @Nullable Map<String, Long> bizStatsLong);

    @Nullable
    String getChannel();

    void setListener(@Nullable ProviderListener listener);

    void updateParams(@Nullable Map<String, String> param);

    byte[] readBytes(int library);

    boolean isForeground();

    boolean isProcessStartByUser();

    /**
     * Only getExperimentHost has a default body; the other three methods must be implemented, as
     * ConfigProviderDefaults does with empty strings.
     */
    interface EnvInfo {

        @NonNull
        String getAppVersion();

        @NonNull
        String getOsVersion(boolean simple);

        @NonNull
        String getDeviceModel();

        /**
         * Host of the experiment service for the given environment; empty for the default host.
         */
        @NonNull
        default String getExperimentHost(boolean prod) {
            return "";
        }
    }

    interface ProviderListener {
    }

    class ValueTriple {
        public String second;
        public String first;
        public String third;

        /**
         * Arguments are assigned by position to first, second and third, not in field declaration
         * order. GatewayHeaderInterceptor reads second, which is the t2 argument.
         */
        public ValueTriple(@NonNull String t1, @NonNull String t2, @NonNull String t3) {
            this.first = t1;
            this.second = t2;
            this.third = t3;
        }
    }
}
