package loader;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.imageinfo.ImageInfo2;

/**
 * A DataFetcher that also loads with the request's ImageInfo2, either through a callback or
 * synchronously, and can load again from a rewritten URL after a decode failure. Glide's own
 * loadData(priority) is the synchronous load without request info.
 */
public interface LoadData<T> extends DataFetcher<T> {

    interface Callback<T> {
        void onDataReady(@Nullable T data, @Nullable Exception exception);
    }

    void loadData(Priority priority, @Nullable ImageInfo2 requestInfo, Callback<T> callback);

    void reloadData(Priority priority, @Nullable ImageInfo2 requestInfo, String oldUrl, Callback<T> callback);

    T loadDataSync(Priority priority, @Nullable ImageInfo2 requestInfo) throws Exception;

    T reloadDataSync(Priority priority, @Nullable ImageInfo2 requestInfo, String oldUrl) throws Exception;

    @Override
    default T loadData(Priority priority) throws Exception {
        return loadDataSync(priority, null);
    }
}
