/*
 * Callers get no Context from this provider and must handle the null result before using it.
 */
package oaid;

import android.content.Context;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IBaseApplication;

/**
 * 空实现全局 Context 提供者，始终返回 null。
 */
public class DefaultBaseApplication implements IBaseApplication {
    @Override
    @Nullable
    public Context getContext() {
        return null;
    }
}
