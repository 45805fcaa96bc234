package app.callback;

import androidx.annotation.WorkerThread;

/**
 * 获取一个指定索引index的值
 *
 * @param <T> 返回类型
 */
public interface IndexedFetcher<T> {

    /**
     * @param idx 索引
     * @return 数据
     */
    @WorkerThread
    T fetch(int idx);
}
