/*
 * Describes a host environment for the Meco runtime: state queries, event reporting, delayed
 * posting, handler creation, configuration and an optional TaskExecutor. Each default method
 * forwards to a MecoUtils static helper with this as the first argument, so implementers need only
 * supply the abstract methods and may override a default to change its behaviour.
 */
package app.soltara;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.meco.base.WebViewType;

import java.util.Map;

public interface MecoEnvironment {

    boolean isLoaded();

    default void initialize() {
        MecoUtils.prepareEnvironment(this);
    }

    boolean isProcessStartByUser();

    default void putExtra(@NonNull String key, @Nullable String value) {
        MecoUtils.reportError(this, key, value);
    }

    default void setWebViewType(@NonNull WebViewType webType) {
        MecoUtils.applyWebViewType(this, webType);
    }

    @NonNull
    default String resolvePath(@NonNull String path) {
        return MecoUtils.getDefaultUrl(this, path);
    }

    void reportEvent(@NonNull String key, @NonNull String category, @NonNull String action);

    boolean isReady();

    void postDelayed2(@NonNull Runnable task, long delay);

    @NonNull
    Handler createHandler(@NonNull Looper mainLooper);

    @Nullable
    default String getProcessName() {
        return MecoUtils.getPlaceholder(this);
    }

    void setConfig(@Nullable Map<String, Object> config);

    /**
     * May return null, so callers must check before handing it work.
     */
    @Nullable
    TaskExecutor getExecutor();

    default void onDestroy() {
        MecoUtils.cleanupEnvironment(this);
    }
}
