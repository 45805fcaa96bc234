package app.soltara;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.meco.base.WebViewType;

import java.util.Map;

/**
 * getExecutor may return null, so callers need another way to run tasks. createHandler binds to
 * the looper it is given.
 */
public interface MecoEnvironment {

    boolean isLoaded();

    void initialize();

    boolean isProcessStartByUser();

    void putExtra(@NonNull String key, @Nullable String value);

    void setWebViewType(@NonNull WebViewType webType);

    @NonNull
    String resolvePath(@NonNull String path);

    void reportEvent(@NonNull String key, @NonNull String category, @NonNull String action);

    boolean isReady();

    void postDelayed2(@NonNull Runnable task, long delay);

    @NonNull
    Handler createHandler(@NonNull Looper mainLooper);

    @Nullable
    String getProcessName();

    void setConfig(@Nullable Map<String, Object> config);

    @Nullable
    TaskExecutor getExecutor();

    void onDestroy();
}
