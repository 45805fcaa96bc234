package refresh.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import refresh.RefreshHeader;
import refresh.RefreshLayoutHolder;

/**
 * 对 RefreshHeader 进行创建的构造工厂接口。
 */
public interface HeaderFactory {

    /**
     * 创建 RefreshHeader 对象。
     *
     * @param context 上下文参数。
     * @param layout 在其中创建 RefreshHeader 的参数。
     * @return 创建的 RefreshHeader 对象。
     */
    @NonNull
    RefreshHeader createHeader(@NonNull Context context, @NonNull RefreshLayoutHolder layout);
}
