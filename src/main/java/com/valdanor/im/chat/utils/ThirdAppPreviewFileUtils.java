package com.valdanor.im.chat.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valdanor.im.chat.R;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.mime.MimeTypesTools;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;

import java.io.File;

import app.upgrade.kit.StationProviderUtil;

/**
 * Opens a received file in another app that can show its type.
 */
public final class ThirdAppPreviewFileUtils {

    private static final String TAG = "ThirdAppPreviewFileUtils";

    private ThirdAppPreviewFileUtils() {
    }

    public static void openFile(Activity activity, File file, String fileName) {
        if (activity == null || file == null || !file.exists()) {
            Log.w(TAG, "openFile, file missing:%s", file);
            ToastUtils.showToastById(R.string.chat_file_open_failed);
            return;
        }
        String name = TextUtils.isEmpty(fileName) ? file.getName() : fileName;
        String mimeType = MimeTypesTools.getMimeType(activity, name);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "*/*";
        }
        Uri uri = StationProviderUtil.toContentUri(activity, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        StationProviderUtil.addGrantFlags(intent, true, false);
        Log.i(TAG, "openFile, uri:%s, mimeType:%s", uri, mimeType);
        try {
            activity.startActivity(Intent.createChooser(intent, name));
        } catch (ActivityNotFoundException e) {
            Log.printErrorStackTrace(TAG, "openFile", e);
            ToastUtils.showToastById(R.string.chat_file_open_failed);
        }
    }
}
