package com.valdanor.basiccomponent.titan.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * 地址的 path 部分，例如 https://host/api/foo?x=1 为 /api/foo；地址为空时为 null。
     */
    @Nullable
    public static String getPathFromUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getPath();
    }

    /**
     * path 与列表中某一项相同，或以某一项（以 * 结尾时去掉 *）为前缀。
     */
    public static boolean isApiMatch(@Nullable String apiPath, @Nullable List<String> apiList) {
        if (TextUtils.isEmpty(apiPath) || apiList == null) {
            return false;
        }
        for (String api : apiList) {
            if (TextUtils.isEmpty(api)) {
                continue;
            }
            if (api.endsWith("*")) {
                if (apiPath.startsWith(api.substring(0, api.length() - 1))) {
                    return true;
                }
            } else if (apiPath.equals(api)) {
                return true;
            }
        }
        return false;
    }
}
