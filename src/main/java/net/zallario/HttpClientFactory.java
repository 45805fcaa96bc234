/*
 * Creates NetworkCall objects for uploads, each an UploadCaller bound to one of two lazily built
 * OkHttpClient instances derived from the client the supplied ValueSupplier returns. createCall
 * uses the client that adds default headers, and createPlainCall uses the plain one. The two
 * untyped newCall overrides cast their request to UploadRequest and forward to these. Both clients
 * live in static fields, so each is built by the first call that finds it null and is then shared
 * by every factory instance. Headers and DNS passed on later calls are not applied to an already
 * built client.
 */
package net.zallario;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lazy2.ValueSupplier;

import com.valdanor.pinduoduo.pdddiinterface.network.NetworkCall;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Headers;
import okhttp3.Dns;

import upload3.UploadRequest;
import upload3.UploadResponse;

public class HttpClientFactory implements NetworkCall.Factory {
    /**
     * Lock for the double-checked build of sharedClient; plainClientLock plays the same role for
     * plainClient.
     */
    public final Object sharedClientLock = new Object();
    public final Object plainClientLock = new Object();

    /**
     * volatile, so a thread that passes the unlocked null check in createCall sees a fully built
     * client.
     */
    @Nullable
    public static volatile OkHttpClient sharedClient = null;
    @Nullable
    public static volatile OkHttpClient plainClient = null;
    /**
     * Supplies the base client. get() is called only while a static client is still null, and the
     * result is copied through newBuilder(), so the base client itself is not changed.
     */
    public ValueSupplier<OkHttpClient> clientProvider;

    public HttpClientFactory(@NonNull ValueSupplier<OkHttpClient> provider) {
        this.clientProvider = provider;
    }

    @NonNull
    public NetworkCall<UploadResponse> createCall(@NonNull UploadRequest request, @NonNull Map<String, List<String>> headers,
                                               @Nullable Dns networkTagContext, @Nullable Map<String, String> responseHeaders) {
        // Double-checked locking: the outer check skips the lock once the client exists, and the
        // inner check stops a thread that waited on the lock from building it a second time.
        if(null == sharedClient) {
            synchronized (sharedClientLock) {
                if(null == sharedClient) {
                    Headers.Builder headerBuilder = new Headers.Builder();
                    // Each list value becomes its own header line, so a name mapped to two values
                    // yields two headers.
                    for( Map.Entry<String, List<String>> headerEntry : headers.entrySet()) {
                        for(String value: headerEntry.getValue()) {
                            headerBuilder.add(headerEntry.getKey(), value);
                        }
                    }
                    // A null tag context falls back to Dns.SYSTEM.
                    Dns finalTagContext = networkTagContext == null ? Dns.SYSTEM : networkTagContext;
                    final Headers defaultHeaders = headerBuilder.build();
                    // The default headers go on every request through an interceptor; a header
                    // that the request sets itself is kept.
                    sharedClient = clientProvider.get().newBuilder()
                            .addInterceptor(chain -> {
                                okhttp3.Request.Builder builder = chain.request().newBuilder();
                                for (String name : defaultHeaders.names()) {
                                    if (chain.request().header(name) == null) {
                                        // All values of a default name are added together: a
                                        // default with values a and b adds both when the request
                                        // lacks that name.
                                        for (String value : defaultHeaders.values(name)) {
                                            builder.addHeader(name, value);
                                        }
                                    }
                                }
                                return chain.proceed(builder.build());
                            })
                            .dns(finalTagContext)
                            .build();
                }
            }
        }
        // Every call made through createCall shares this one client, whatever headers this
        // particular call passed.
        return new UploadCaller(sharedClient, request, responseHeaders);
    }

    @NonNull
    public NetworkCall<UploadResponse> createPlainCall(@NonNull UploadRequest request, @Nullable Dns networkTagContext,
                                                    @Nullable Map<String, String> responseHeaders) {
        if(null == plainClient) {
            synchronized (plainClientLock) {
                if(null == plainClient) {
                    Dns finalNetworkTagContext = networkTagContext == null ? Dns.SYSTEM : networkTagContext;
                    // No interceptor is added here, so the plain client sends only the headers
                    // each request sets itself.
                    plainClient = clientProvider.get().newBuilder().dns(finalNetworkTagContext).build();
                }
            }
        }

        return new UploadCaller(plainClient, request, responseHeaders);
    }

    @Override
    @NonNull
    public NetworkCall newCall(@NonNull Object request, @Nullable Dns networkTagContext,
                                            @Nullable Map responseHeaders) {
        // The request must be an UploadRequest; any other type fails the cast with a
        // ClassCastException.
        return createPlainCall((UploadRequest) request, networkTagContext,responseHeaders);
    }

    @Override
    @NonNull
    public NetworkCall newCall(@NonNull Object request, @NonNull Map headers,
                                      @Nullable Dns networkTagContext, @Nullable Map responseHeaders) {
        return createCall((UploadRequest) request, headers, networkTagContext,responseHeaders);
    }
}
