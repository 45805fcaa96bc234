package refresh.listener;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import refresh.RefreshLayoutHolder;

/**
 * 刷新的状态改变监听回调接口
 */
public interface StateListener {

    /**
     * 状态改变事件回调
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull RefreshLayoutHolder layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

}
