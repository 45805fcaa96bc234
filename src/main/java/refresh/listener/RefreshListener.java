/*
 * Single-method callback that receives the RefreshLayoutHolder on refresh.
 */
package refresh.listener;

import androidx.annotation.NonNull;

import refresh.RefreshLayoutHolder;

/**刷新回调接口
 */
public interface RefreshListener {

    void onRefresh(@NonNull RefreshLayoutHolder layout);
}
