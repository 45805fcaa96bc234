package app.network4;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns a runtime exception from the layers below (a SecurityException from a missing network
 * permission, a bad state of the connection) into an IOException, so that a call fails the way
 * callers handle.
 */
public class NormalizeInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }
}
