/*
 * Single-method callback that receives the RefreshLayoutHolder on load-more.
 */
package refresh.listener;

import androidx.annotation.NonNull;

import refresh.RefreshLayoutHolder;

/**加载更多回调接口
 */
public interface LoadMoreListener {

    void onLoadMore(@NonNull RefreshLayoutHolder layout);
}
