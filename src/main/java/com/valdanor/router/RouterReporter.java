package com.valdanor.router;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 上报没有找到目标的路由请求。
 */
public interface RouterReporter {
    void reportRouteFail(@NonNull Uri uri, @NonNull String reason);
}
