package app.network4;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.net_base.hera.model.Options;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses the request body with gzip when the request's Options tag asks for it and the body
 * is not encoded yet.
 */
public class GzipRequestInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Options options = request.tag(Options.class);
        RequestBody body = request.body();
        if (options == null || !options.gzip || body == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        Request compressed = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzip(body))
                .build();
        return chain.proceed(compressed);
    }

    private static RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(@NonNull BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }
        };
    }
}
