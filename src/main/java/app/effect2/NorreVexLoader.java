package app.effect2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.List;

/**
 * Dynamic so loader.
 */
public interface NorreVexLoader {

    /**
     * Failures surface as a thrown Throwable, so callers must catch more broadly than Exception.
     */
    void preload(@NonNull List<String> soList, long timeOut) throws Throwable;

    /**
     * Load so in async mode.
     * @param soList the list of so.
     * @param listener callbacks depends on loading result.
     */
    @WorkerThread
    void loadAsync(List<String> soList, NorreVexListener listener);

    /**
     * Like loadAsync, with isCheck choosing whether the so files are checked.
     */
    @WorkerThread
    void loadAsyncWithCheck(List<String> soList, NorreVexListener listener, boolean isCheck);

    /**
     *
     * @param context top context.
     * @param soName name of the so.
     * @param isCheck should check so file.
     * @return true is load so success, otherwise false.
     */
    boolean loadSync(@NonNull Context context, @NonNull String soName, boolean isCheck);

    boolean isSOFileReady(@NonNull Context context, @NonNull String soName);

    /**
     * Each callback is per library name except onLocalSoCheckEnd, which reports the whole list.
     */
    interface NorreVexListener {
        // 每个so准备完成
        void onReady(@NonNull String soName);

        // 本地so检查结束
        void onLocalSoCheckEnd(boolean success, @NonNull List<String> soList);
        // 加载失败
        void onFailed(@NonNull String soName, @Nullable String error);
    }
}
