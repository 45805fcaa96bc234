package com.valdanor.router.matcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.router.RouteRequest;

/**
 * 路由名直接匹配：去掉首尾斜杠的 path（无 path 时为 host）等于路由表中的路由名。
 */
public class DirectMatcher extends AbsExplicitMatcher {

    public DirectMatcher(int priority) {
        super(priority);
    }

    @Override
    public boolean match(@NonNull Context context, @NonNull Uri uri, @Nullable String url, @NonNull RouteRequest request) {
        if (isEmpty(url)) {
            return false;
        }
        String name = routeName(uri);
        if (!TextUtils.equals(name, url)) {
            return false;
        }
        parseParams(uri, request);
        return true;
    }

    @Nullable
    static String routeName(@NonNull Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            path = uri.getHost();
        }
        if (path == null) {
            return null;
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
