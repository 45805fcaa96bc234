/*
 * Abstract contract for network requests: execute and executeWithParams start a request and return
 * an object whose meaning each implementation defines. Results arrive through Callback2 as a
 * failure, a response code with a body, or a cancel, and deliver receives a result object.
 */
package network.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;

public abstract class NetworkRequest {
    public interface Callback2 {
        void onFailure(@Nullable IOException exception);

        void onResponse(int code, @Nullable byte[] body);

        void onCancel();
    }

    public abstract Object execute(@NonNull String url, @NonNull Callback2 callback, boolean ignoreCache);

    public abstract Object executeWithParams(@NonNull String url, @Nullable HashMap<String, String> params, @Nullable HashMap<String, String> headers, @NonNull Callback2 callback);

    @NonNull
    public abstract String buildUrl(@NonNull String action, boolean ignoreCache);

    public abstract void deliver(Object result);
}
