package com.valdanor.im.uikit.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.logger.Log;

/**
 * Lets the user pick any file with the system picker; the result comes back to the activity under
 * CHOOSE_FILE_CODE.
 */
public final class FileSelector {

    private static final String TAG = "FileSelector";

    public static final int CHOOSE_FILE_CODE = 17;

    private FileSelector() {
    }

    public static void chooseFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, CHOOSE_FILE_CODE);
        } catch (ActivityNotFoundException e) {
            Log.printErrorStackTrace(TAG, "chooseFile", e);
        }
    }

    /**
     * The local path of the picked file, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        return FileUtils.getFilePathByUri(context.getApplicationContext(), uri);
    }
}
