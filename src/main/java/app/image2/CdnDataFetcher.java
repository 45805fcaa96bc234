/*
 * Downloads image bytes over OkHttp, either blocking in downloadBytes or through a callback in
 * downloadAsync. Both build a request with shared and per-request headers and tag it with the
 * image info. Each request runs on a client rebuilt with a fresh NetworkEventListener, so each
 * trace covers one request. The last call and body live in fields that cancel, reset and the next
 * download act on. A status of 400 or more becomes an UnexpectedCodeException.
 */
package app.image2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.config.ConfigurationManager;
import com.valdanor.basiccomponent.cdn.UnexpectedCodeException;

import app.cdn.monitor.FetchDetail;
import app.cdn.monitor.NetworkEventListener;
import app.cdn2.CdnClient;
import app.cdn2.CdnOptions;
import cdn.DataCallback;
import cdn.FetchTask;
import image.business.BusinessFacade;
import app.imageinfo.ImageInfo2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CdnDataFetcher implements CdnClient {
    /**
     * Set once in the constructor; attachUrl records this value, not the url argument of a
     * download.
     */
    public final String url;
    public Call call;
    /**
     * Body of the last response, kept so that the next download or reset can close it; the async
     * path writes it from OkHttp's callback thread.
     */
    @Nullable
    public ResponseBody responseBody;
    /**
     * Set when either path stores a body; downloadBytes closes the old body only when this is set.
     */
    public boolean bodyOpen = false;

    /**
     * Counts downloadBytes attempts, failed ones included; it is only read by the close log.
     */
    public int fetchedCount = 0;

    public CdnDataFetcher(String url) {
        this.url = url;
    }

    @Override
    public void reset() {
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public byte[] downloadBytes(@NonNull String url, @Nullable final CdnOptions cdnOptions) throws Exception {
        if (responseBody != null && bodyOpen) {
            bodyOpen = false;
            responseBody.close();

            Logger.i("Image.CdnDataFetcher", "body close, corresponding fetchedCount:" + fetchedCount);
        }
        Request.Builder builder = new Request.Builder().url(url);
        addNetlogInfo(builder, cdnOptions);
        addHeaders(builder, cdnOptions);
        attachUrl(cdnOptions);
        Request request = builder.build();
        NetworkEventListener listener = new NetworkEventListener();

        // The options' timeout applies only with forceHttps, and only when positive: timeoutMillis
        // 3000 gives a 3000 ms client, while 0 falls back to getOkHttpTimeout(). Without
        // forceHttps, or without options, the default client is used.
        if (cdnOptions != null) {
            if (cdnOptions.forceHttps) {
                int defaultTimeOut = ConfigurationManager.getInstance().getOkHttpTimeout();
                int cdnTimeOut = cdnOptions.timeoutMillis > 0 ? (int) cdnOptions.timeoutMillis : defaultTimeOut;
                // newBuilder keeps the base client's settings and pool but adds this request's own
                // listener.
                call = OkHttpProvider.getInstance().getClient(cdnTimeOut).newBuilder().eventListener(listener).build().newCall(request);
            } else {
                call = OkHttpProvider.getInstance().getDefaultClient().newBuilder().eventListener(listener).build().newCall(request);
            }
        } else {
            call = OkHttpProvider.getInstance().getDefaultClient().newBuilder().eventListener(listener).build().newCall(request);
        }

        Response response = null;
        byte[] body = null;
        fetchedCount++;
        try {
            response = call.execute();
            if (response != null) {
                responseBody = response.body();
                bodyOpen = true;
            }
            if (responseBody != null) {
                body = responseBody.bytes();
            }
        } finally {
            // Runs even when execute or bytes() throws, so the options still receive the network
            // trace for a failed request.
            if (cdnOptions != null) {
                FetchDetail netInfo = listener.getTrace();
                cdnOptions.setHost(netInfo);
                cdnOptions.addHost(netInfo);
            }
        }
        // Checked after the body is read and the trace recorded; e.g. a 404 throws
        // UnexpectedCodeException(404, message) instead of returning the bytes already read.
        if (response != null) {
            if (response.code() >= 400) {
                throw new UnexpectedCodeException(response.code(), response.message());
            }
        }
        return body;
    }

    @Override
    public void downloadAsync(@NonNull String url, @NonNull FetchTask.Attempt attempt, @NonNull DataCallback callback) {
        // Closes any stored body regardless of bodyOpen and clears the field.
        if (responseBody != null) {
            responseBody.close();
            responseBody = null;
        }
        final Request.Builder builder = new Request.Builder().url(url);
        CdnOptions headers = attempt.getHeaders();
        addNetlogInfo(builder, headers);
        addHeaders(builder, headers);
        attachUrl(headers);
        Request request = builder.build();
        NetworkEventListener listener = new NetworkEventListener();
        // The timeout comes from the thread-timeout setting, never from the options.
        call = OkHttpProvider.getInstance().getClient(ConfigurationManager.getInstance().getThreadOkHttpTimeout())
                .newBuilder().eventListener(listener).build().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                attempt.setNetInfo(listener.getTrace());
                callback.onResult(null, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                int responseCode = 0;
                byte[] bytes = null;
                Exception exception = null;
                // A failure while reading the body is kept rather than thrown, so the callback
                // still runs for this response.
                try {
                    if (response != null) {
                        responseBody = response.body();
                        bodyOpen = true;
                        responseCode = response.code();
                    }
                    if (responseBody != null) {
                        bytes = responseBody.bytes();
                    }
                } catch (Exception e) {
                    exception = e;
                }
                if (response != null) {
                    // A status of 400 or more replaces any read exception, while any bytes read
                    // are still passed on; e.g. a 500 delivers the body bytes together with
                    // UnexpectedCodeException(500).
                    if (responseCode >= 400) {
                        exception = new UnexpectedCodeException(response.code(), response.message());
                    }
                }
                attempt.setNetInfo(listener.getTrace());
                callback.onResult(bytes, exception);
            }
        });
    }

    @Override
    public void cancel() {
        // Only the latest call is held, so only it can be cancelled.
        if (call != null) {
            call.cancel();
        }
    }

    public final void addHeaders(Request.Builder builder, CdnOptions cdnOptions) {
        // User-Agent is set first, then global headers, then per-request extras. header() replaces
        // an earlier value of the same name, so an extra User-Agent overrides the cache key.
        // Entries with a null key or value are skipped.
        builder.header("User-Agent", BusinessFacade.getCacheKey());
        Map<String, String> requestHeaders = BusinessFacade.getRequestHeaders2();
        if (requestHeaders != null && requestHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    builder.header(key, value);
                }
            }
        }
        if (cdnOptions == null) return;
        if (cdnOptions.getExtraHeaders() != null && cdnOptions.getExtraHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : cdnOptions.getExtraHeaders().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    builder.header(key, value);
                }
            }
        }
    }

    public final void addNetlogInfo(Request.Builder builder, CdnOptions cdnOptions) {
        if (cdnOptions == null) return;
        if (cdnOptions.tag instanceof ImageInfo2) {
            ImageInfo2 tag = (ImageInfo2) cdnOptions.tag;
            String businessInfo = tag.getBusinessInfo();
            if (businessInfo != null) {
                Map<String, Object> businessMap = new HashMap<>();
                businessMap.put("netlog_businessinfo", businessInfo);
                // Tags are keyed by class, so whatever holds the request can read the business
                // info map and the image info back by Map.class and ImageInfo2.class.
                builder.tag(Map.class, businessMap);
            }
            builder.tag(ImageInfo2.class, tag);
        }
    }

    // Records this fetcher's url on the image info carried by the options.
    public final void attachUrl(@Nullable CdnOptions cdnOptions) {
        if (cdnOptions == null) {
            return;
        }
        if (cdnOptions.tag instanceof ImageInfo2) {
            ((ImageInfo2) cdnOptions.tag).requestUrl = url;
        }
    }

    @Override
    public Response downloadResponse(@NonNull String url, @Nullable CdnOptions cdnOptions) {
        return null;
    }
}
