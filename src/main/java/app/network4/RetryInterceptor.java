package app.network4;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.net_base.hera.model.Options;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Repeats a call that failed with an IOException, up to the retryCnt of the request's Options
 * tag (none without the tag). A canceled call is not repeated.
 */
public class RetryInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Options options = request.tag(Options.class);
        int retries = options == null ? 0 : Math.max(0, options.retryCnt);
        IOException last = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                last = e;
                if (chain.call().isCanceled()) {
                    break;
                }
            }
        }
        throw last;
    }
}
