package com.valdanor.router.matcher;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.router.RouteRequest;

/**
 * 判断一个 Uri 是否与路由表中的一项匹配，并生成打开目标所需的对象（Intent 或 Fragment）。
 */
public interface Matcher extends Comparable<Matcher> {
    /**
     * @param url 路由表中的路由名，隐式匹配时为 null
     */
    boolean match(@NonNull Context context, @NonNull Uri uri, @Nullable String url, @NonNull RouteRequest request);

    @Nullable
    Object generate(@NonNull Context context, @NonNull Uri uri, @Nullable Class<?> clazz);
}
