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
     * The first call copies the provider created by SingletonHolder's class initialisation.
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
     * Only one non-default client is cached. The first timeout requested builds it, and later
     * calls with any other timeout get that same client.
     */
    @NonNull
    public final OkHttpClient getClientForTimeout(int timeout) {
        if (timedClient != null)
            return timedClient;

        synchronized (this) {
            if (timedClient == null) {
                timedClient = createClient(timeout);
            }
            return timedClient;
        }
    }

    @NonNull
    public OkHttpClient getDefaultClient() {
        if (client != null)
            return client;

        synchronized (this) {
            if (client == null) {
                client = createClient(ConfigurationManager.getInstance().getOkHttpTimeout());
            }
            return client;
        }
    }

    /**
     * The default timeout is read on every call, but the default client keeps the value it was
     * built with.
     */
    @NonNull
    public OkHttpClient getClient(int timeout) {
        if (timeout == ConfigurationManager.getInstance().getOkHttpTimeout())
            return getDefaultClient();

        return getClientForTimeout(timeout);
    }

    /**
     * Each client gets its own Ipv6PreferDns, so downgradedHosts is per client.
     */
    public final OkHttpClient createClient(int timeout) {
        OkHttpClient.Builder builder = new OkHttpClient().M();
        builder.k(new Ipv6PreferDns());
        builder.b(new RequestRecordInterceptor());
        builder.q(new OkHttpLogger());
        builder.u(OkHttpClient.StartedReqRetryOnConnectionFailureStrategy.CanNotRetry);
        builder.p(true);
        // Only HTTP/1.1 is offered when isCloseOkHttpH2 is on.
        if (ImageFlowControl.getInstance().isCloseOkHttpH2()) {
            List<Protocol> protocolList = new ArrayList<>();
            protocolList.add(Protocol.HTTP_1_1);
            builder.r(protocolList);
        }
        // This is the same getParallelRequestConfig() value that reorderLocalIps uses as its
        // per-family limit.
        builder.o(true)
                .v(ConfigurationManager.getInstance().getParallelRequestConfig());
        // One timeout value, in milliseconds, is applied to three builder settings.
        builder.s(timeout, TimeUnit.MILLISECONDS)
                .g(timeout, TimeUnit.MILLISECONDS)
                .y(timeout, TimeUnit.MILLISECONDS);
        // TrafficSocketFactory is installed only above API level 25.
        if (Build.VERSION.SDK_INT > 25) {
            builder.w(new TrafficSocketFactory());
        }
        if (ImageFlowControl.getInstance().isFastFallbackEnabled()) {
            int fastFallbackTimeout = ConfigurationManager.getInstance().getOkHttpFastFallbackTimeout();
            builder.l(true);
            builder.m(fastFallbackTimeout);
            Logger.i(TAG, "OkHttp fastFallback enable, fastFallbackTimeout:" + fastFallbackTimeout);
        }
        // A dedicated Dispatcher with the configured pool size and per-host limit is used only
        // when prefetch is enabled.
        if (ImageConfig.getInstance().isPrefetchEnabled()) {
            Dispatcher dispatcher = new Dispatcher(ConfigurationManager.getInstance().getOkHttpCorePoolSize());
            dispatcher.k(ConfigurationManager.getInstance().getMaxRequestsPerHost());
            builder.j(dispatcher);
        }
        OkHttpClient built = builder.c();
        Logger.i(TAG, "produce okHttpClient, timeout:%d, hash:%d", timeout, built.hashCode());
        return built;
    }

}
