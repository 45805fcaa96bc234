/*
 * Supplies one lazily built, process-wide OkHttpClient and an upload NetworkLayer factory that
 * reaches it through clientProvider. getClient uses double-checked locking on the volatile client:
 * the first caller reads the speed-limit AB flag, registers a listener to keep it current, then
 * reads read/write and connect timeouts from configuration with 36 and 12 second defaults. The
 * timeout and speed-limit fields are plain statics written during that setup and by the AB
 * listener.
 */
package app.network3;

import androidx.annotation.NonNull;

import app.exp.callback.ABChangeListener;
import app.lazy2.ValueSupplier;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.pdddiinterface.network.NetworkLayer;

import java.util.concurrent.TimeUnit;

import net.zallario.HttpClientFactory;

import okhttp3.OkHttpClient;

import upload3.UploadRequest;
import upload3.UploadResponse;

public class GlobalNetworkFactory {

    public volatile static OkHttpClient client = null;

    public volatile static NetworkLayer.Factory<UploadRequest,UploadResponse> uploadFactory;

    /**
     * Each get() goes through createClient to getClient, so every use of this supplier yields the
     * one shared client.
     */
    public static ValueSupplier<OkHttpClient> clientProvider = new ValueSupplier<OkHttpClient>() {
        @Override
        @NonNull
        public OkHttpClient get() {
            return createClient();
        }
    };

    public static long rwLimit;
    public static long coLimit;

    public static boolean speedLimitEnabled;

    @NonNull
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (GlobalNetworkFactory.class) {
                if (client == null) {
                    // Runs inside the lock and only while the client is still null, so this path
                    // registers the AB listener once.
                    initSpeedLimit();

                    String rwTimeoutLimit = Configuration.getInstance().getConfiguration(
                            "galerie_upload.rw_limit", "36");
                    String coTimeoutLimit = Configuration.getInstance().getConfiguration(
                            "galerie_upload.co_limit", "12");
                    rwLimit = 36L;
                    coLimit = 12L;
                    // Both values parse in one try: if the connect value fails after the
                    // read/write value parsed, both reset, e.g. "40" and "x" give 36 and 12.
                    try {
                        rwLimit = Long.parseLong(rwTimeoutLimit);
                        coLimit = Long.parseLong(coTimeoutLimit);
                    } catch (Throwable e) {
                        rwLimit = 36L;
                        coLimit = 12L;
                        Logger.e("GlobalFactory", "getDefaultOkHttpClient:e:%s", e.getMessage());
                    }
                    // Read and write use rwLimit and connect uses coLimit, all in seconds; client
                    // is assigned only after build returns.
                    client = new OkHttpClient.Builder()
                            .readTimeout(rwLimit, TimeUnit.SECONDS)
                            .writeTimeout(rwLimit, TimeUnit.SECONDS)
                            .connectTimeout(coLimit, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public static void initSpeedLimit() {

        speedLimitEnabled = AbTest.instance()
                .isFlowControl("ab_enable_speed_limit_6010", true);

        AbTest.instance().addAbChangeListener(new ABChangeListener() {
            @Override
            public void onABChanged() {
                // Re-reads the same flag on every AB change, so speedLimitEnabled can change after
                // the client exists.
                setSpeedLimitEnabled(AbTest.instance()
                        .isFlowControl("ab_enable_speed_limit_6010", true));
                Logger.i("GlobalFactory", "ab changed, isEnableSpeedLimit:%b",isSpeedLimitEnabled());
            }
        });
    }

    @NonNull
    public static NetworkLayer.Factory<UploadRequest, UploadResponse> getUploadFactory() {
        if (uploadFactory == null) {
            // Uses HttpClientFactory.class as the monitor, separate from getClient's lock; the
            // second check keeps creation to one instance.
            synchronized (HttpClientFactory.class) {
                if (uploadFactory == null) {
                    uploadFactory = new HttpClientFactory(clientProvider);
                }
            }
        }
        return uploadFactory;
    }

    public static OkHttpClient createClient() {
        return getClient();
    }

    public static boolean isSpeedLimitEnabled() {
        return speedLimitEnabled;
    }

    public static boolean setSpeedLimitEnabled(boolean newValue) {
        speedLimitEnabled = newValue;
        return newValue;
    }

    public static boolean isSpeedLimitActive() {
        if (isSpeedLimitEnabled()) {
            return true;
        }
        return false;
    }

    public static long getCoLimit() {
        return coLimit;
    }

    public static long getRwLimit() {
        return rwLimit;
    }
}
