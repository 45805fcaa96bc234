package com.valdanor.router;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 改写服务的实现类：返回非空的类名时用它代替服务表中的类名。
 */
public interface ServiceReWrite {
    @Nullable
    String reWrite(@NonNull String routeName, @Nullable String className);
}
