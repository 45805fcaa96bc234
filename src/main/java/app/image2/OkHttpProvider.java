/*
 * Builds and caches the OkHttpClients used for image downloads, one per distinct timeout.
 * getClient sends the configured default timeout to a single lazily built client and any other
 * value to a per-timeout cache. Both paths build through createClient, so every client gets the
 * same DNS, interceptor, protocol, socket and dispatcher setup.
 */
package app.image2;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.imageload.ImageConfig;
import app.network.TrafficSocketFactory;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.config.ConfigurationManager;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkHttpProvider {
    private static final String TAG = "Image.OkHttpProvider";

    public static OkHttpProvider instance;

    public OkHttpProvider() {
    }

    public static class SingletonHolder {
        public static OkHttpProvider instance = new OkHttpProvider();
    }

    /**
     * On first use, copies the holder's instance into the field; the nested holder class is
     * initialized only when first accessed here.
     */
    public static OkHttpProvider getInstance() {
        if (instance == null) {
            instance = SingletonHolder.instance;
        }
        return instance;
    }

    public OkHttpClient client;
    @Nullable
    public OkHttpClient timedClient;
    /**
     * Keyed by timeout in milliseconds. Entries are only ever added, so each distinct timeout
     * keeps its client for the life of the provider.
     */
    private final Map<Integer, OkHttpClient> timedClients = new ConcurrentHashMap<>();

    /**
     * One non-default client is cached per timeout. The first request for a timeout builds it,
     * and later calls with that same timeout get that same client.
     */
    @NonNull
    public final OkHttpClient getClientForTimeout(int timeout) {
        OkHttpClient cached = timedClients.get(timeout);
        if (cached != null)
            return cached;

        // The map is checked again under the lock, so concurrent first requests for the same
        // timeout build only one client.
        synchronized (this) {
            cached = timedClients.get(timeout);
            if (cached == null) {
                cached = createClient(timeout);
                timedClients.put(timeout, cached);
                timedClient = cached;
            }
            return cached;
        }
    }

    @NonNull
    public OkHttpClient getDefaultClient() {
        if (client != null)
            return client;

        synchronized (this) {
            if (client == null) {
                // Built once with the timeout configured at that moment; later calls return it
                // without rereading the configuration.
                client = createClient(ConfigurationManager.getInstance().getOkHttpTimeout());
            }
            return client;
        }
    }

    @NonNull
    public OkHttpClient getClient(int timeout) {
        if (timeout == ConfigurationManager.getInstance().getOkHttpTimeout())
            return getDefaultClient();

        return getClientForTimeout(timeout);
    }

    public final OkHttpClient createClient(int timeout) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Each client gets a fresh Ipv6PreferDns, so the record of downgraded hosts is not shared
        // between clients.
        builder.dns(new Ipv6PreferDns());
        builder.addNetworkInterceptor(new RequestRecordInterceptor());
        builder.retryOnConnectionFailure(true);
        if (ImageFlowControl.getInstance().isCloseOkHttpH2()) {
            List<Protocol> protocolList = new ArrayList<>();
            protocolList.add(Protocol.HTTP_1_1);
            builder.protocols(protocolList);
        }
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            builder.socketFactory(new TrafficSocketFactory());
        }
        // With prefetching enabled, a dedicated dispatcher takes its limits on total and per-host
        // concurrent requests from the configuration; otherwise OkHttp's default dispatcher is
        // used.
        if (ImageConfig.getInstance().isPrefetchEnabled()) {
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(ConfigurationManager.getInstance().getOkHttpCorePoolSize());
            dispatcher.setMaxRequestsPerHost(ConfigurationManager.getInstance().getMaxRequestsPerHost());
            builder.dispatcher(dispatcher);
        }
        OkHttpClient built = builder.build();
        Logger.i(TAG, "produce okHttpClient, timeout:%d, hash:%d", timeout, built.hashCode());
        return built;
    }

}
