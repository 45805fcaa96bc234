package com.valdanor.pinduoduo.common.upload.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.helper.MimeTypeHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * 上传文件的媒体类型：先按文件头判断，认不出时按扩展名猜；都不行时为 application/octet-stream。
 */
public final class LoginInfoStore {
    private static final String DEFAULT_TYPE = "application/octet-stream";

    private LoginInfoStore() {
    }

    @NonNull
    public static String getMediaType(@Nullable String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return DEFAULT_TYPE;
        }
        String type = "";
        try {
            type = MimeTypeHelper.getMimeType(new FileInputStream(filePath));
        } catch (IOException e) {
            // not readable: fall back to the name
        }
        if (TextUtils.isEmpty(type)) {
            type = URLConnection.guessContentTypeFromName(filePath);
        }
        return TextUtils.isEmpty(type) ? DEFAULT_TYPE : type;
    }
}
