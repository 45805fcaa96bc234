package com.valdanor.router;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 由 {@link Router#build} 生成的路由请求，链式设置参数后用 go 打开目标，
 * 或用 getFragment / getModuleService 取得目标对象。
 */
public interface IRouter {
    /**
     * 放入一个参数；value 按类型写入 Bundle，null 写入空值。
     */
    IRouter with(@NonNull String key, @Nullable Object value);

    /**
     * 放入一组参数。
     */
    IRouter with(@Nullable Bundle bundle);

    IRouter addFlags(int flags);

    IRouter requestCode(int requestCode);

    IRouter anim(@AnimRes int enterAnim, @AnimRes int exitAnim);

    /**
     * 不经过全局拦截器和目标拦截器。
     */
    IRouter skipInterceptors();

    void go(Context context);

    void go(Fragment fragment);

    /**
     * 生成目标 Fragment（带上参数），找不到目标时为 null。
     */
    @Nullable
    <T> T getFragment(@NonNull Object source);

    /**
     * 取得路由名对应的服务实例，找不到时为 null。
     */
    @Nullable
    <T> T getModuleService(@NonNull Class<T> service);

    @Nullable
    <T> T getGlobalService(@NonNull Class<T> service);
}
