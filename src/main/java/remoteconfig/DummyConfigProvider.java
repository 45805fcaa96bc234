/*
 * Supplies a ConfigProvider that stores nothing and reports nothing. Its values come from
 * ConfigProviderDefaults, from RequestInfoDefaults, or from literal empty strings, arrays and
 * triples. GatewayHeaderInterceptor checks for this type and sends no gateway header while it is
 * the active provider. Storage returned by getStorage accepts writes but keeps none, so every read
 * returns the caller's own default.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.functional.Functions;
import apm.functional.Supplier;
import com.valdanor.pinduoduo.arch.config.bean.ValueHolder;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpSlot;

/**
 * An empty configuration provider; every method returns an empty or default value.
 */
public class DummyConfigProvider implements ConfigProvider {

    @Override
    public String getVersion() {
        // Delegates to ConfigProviderDefaults, which returns an empty string.
        return ConfigProviderDefaults.getVersion(this);
    }

    @Override
    public String getVariantName(int type) {
        // Ignores type, so every variant name is empty.
        return "";
    }

    @Nullable
    @Override
    public String getDeviceId() {
        return "";
    }

    @Nullable
    @Override
    public Map getTags() {
        // Each call yields a new empty map from ConfigProviderDefaults.
        return ConfigProviderDefaults.getTags(this);
    }

    @Nullable
    @Override
    public boolean isExpEnabled(@NonNull String expId, @Nullable AbExpSlot abExpUtils) {
        // Always false, because the defaults ignore both the experiment id and the slot.
        return ConfigProviderDefaults.isExpEnabled(this, expId, abExpUtils);
    }

    @NonNull
    @Override
    public Supplier<KVStorage> getStorage(@NonNull String name, boolean must) {
        // Each getStorage call creates a new supplier passed through Functions.onceSupplier. The
        // name and must arguments are not used.
        return Functions.onceSupplier(new Supplier<KVStorage>() {
            @Override
            public KVStorage get() {
                // The store keeps nothing: puts return false and leave no trace, reads return the
                // passed default, and getAllKeys is empty.
                return new KVStorage() {
                    @Nullable
                    @Override
                    public String getString(@NonNull String key, @Nullable String def) {
                        // Returns def unchanged. For example, getString("k", "x") gives "x" even
                        // after putString("k", "y").
                        return def;
                    }

                    @Override
                    public boolean putString(@NonNull String key, @Nullable String val) {
                        // Returns false to report that the write was not stored.
                        return false;
                    }

                    @Override
                    public void clear() {

                    }

                    @NonNull
                    @Override
                    public ValueHolder decodeStringWithCode(@NonNull String key, @Nullable String val) {
                        // Wraps the incoming val as the decoded value with the flag set, so
                        // decoding "abc" yields a holder whose object value is "abc".
                        return decodedHolder(val);
                    }

                    @NonNull
                    @Override
                    public ValueHolder encodeStringWithCode(@NonNull String key, @Nullable String val) {
                        // Unlike decoding, encoding discards val: the holder has only the flag set
                        // and no object value assigned.
                        return defaultHolder();
                    }

                    private ValueHolder decodedHolder(Object val) {
                        ValueHolder valueHolder = new ValueHolder();
                        valueHolder.setFlag(true);
                        valueHolder.setObjectValue(val);
                        return valueHolder;
                    }

                    private ValueHolder defaultHolder() {
                        ValueHolder valueHolder = new ValueHolder();
                        valueHolder.setFlag(true);
                        return valueHolder;
                    }

                    @Nullable
                    @Override
                    public String[] getAllKeys() {
                        // Returns an empty array rather than null, so callers can iterate over it
                        // without a null check.
                        return new String[0];
                    }

                    @Override
                    public boolean getBoolean(@NonNull String key, boolean def) {
                        return def;
                    }

                    @Override
                    public boolean putBoolean(@NonNull String key, boolean val) {
                        return false;
                    }

                    @Override
                    public int getInt(@NonNull String key, int def) {
                        return def;
                    }

                    @Override
                    public boolean putInt(@NonNull String key, int val) {
                        return false;
                    }

                    @Override
                    public long getLong(@NonNull String key, long def) {
                        return def;
                    }

                    @Override
                    public boolean putLong(@NonNull String key, long val) {
                        return false;
                    }

                    @Nullable
                    @Override
                    public String remove(@NonNull String key) {
                        // Returns an empty string for any key rather than null, even though
                        // nothing was ever stored.
                        return "";
                    }
                };
            }
        });
    }

    @Nullable
    @Override
    public Map getLocalParams() {
        return ConfigProviderDefaults.getLocalParams(this);
    }

    @NonNull
    @Override
    public EnvInfo getEnvInfo() {
        return ConfigProviderDefaults.getEnvInfo(this);
    }

    @NonNull
    @Override
    public RequestInfo getRequestInfo() {
        // Builds a new RequestInfo on each call. All of its methods forward to
        // RequestInfoDefaults, giving success code "200", error code "0" and "1" for SDK type,
        // protocol version and platform. The report settings keep the interface defaults, which
        // return null.
        return new RequestInfo() {

            @Nullable
            @Override
            public String getSuccessCode() {
                return RequestInfoDefaults.getSuccessCode(this);
            }

            @Nullable
            @Override
            public String getErrorCode() {
                return RequestInfoDefaults.getErrorCode(this);
            }

            @Override
            public boolean isDebug() {
                return RequestInfoDefaults.isDebug(this);
            }

            @Override
            public String getSdkType() {
                return RequestInfoDefaults.getSdkType(this);
            }

            @Override
            public String getProtocolVersion() {
                return RequestInfoDefaults.getProtocolVersion(this);
            }

            @Override
            public boolean isGray() {
                return RequestInfoDefaults.isGray(this);
            }

            @Nullable
            @Override
            public String getHeader(@NonNull String name, @Nullable String def) {
                // Header and parameter lookups return the given default for every name.
                return RequestInfoDefaults.getHeader(this, name, def);
            }

            @Override
            public String getPlatform() {
                return RequestInfoDefaults.getPlatform(this);
            }

            @Nullable
            @Override
            public String getParam(@NonNull String name, @Nullable String def) {
                return RequestInfoDefaults.getParam(this, name, def);
            }
        };
    }

    @Override
    public boolean isForeground() {
        // Reports the app as in the foreground unconditionally.
        return true;
    }

    @Override
    public boolean isProcessStartByUser() {
        // The defaults return true.
        return ConfigProviderDefaults.isProcessStartByUser(this);
    }

    @NonNull
    @Override
    public ValueTriple getSnapshot() {
        // All three parts are empty strings; second is the middle argument.
        return new ValueTriple("", "", "");
    }

    @Nullable
    @Override
    public String getSessionId() {
        return "";
    }

    /**
     * The statistics are discarded.
     */
    @Override
    public void reportStats(long versionHash, @Nullable Map<String, String> syncStats, @Nullable Map<String, String> bizStats, @Nullable Map<String, Long> bizStatsLong) {

    }

    @Nullable
    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public void setListener(@Nullable ProviderListener listener) {
        // The listener is dropped: the defaults method has an empty body, so no callback is kept.
        ConfigProviderDefaults.setListener(this, listener);
    }

    /**
     * The parameters are ignored, and getLocalParams keeps returning a fresh empty map.
     */
    @Override
    public void updateParams(@Nullable Map<String, String> param) {

    }

    @Override
    public byte[] readBytes(int library) {
        // Returns an empty array, not null, for any library value.
        return new byte[0];
    }
}
