package com.valdanor.pinduoduo.downloads.provider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

final class DownloadUtils {
    private DownloadUtils() {
    }

    /**
     * The type that the file's extension names, else the one the download recorded.
     */
    static String getMimeType(Context context, String filePath, String mimeType) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString());
        if (!TextUtils.isEmpty(extension)) {
            String fromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            if (fromExtension != null) {
                return fromExtension;
            }
        }
        return mimeType;
    }
}
