/*
 * Turns an install file into an intent's data URI and MIME type and adds URI grant flags.
 * assembleIntentDataAndType adds the flags first, then calls toContentUri, which picks a
 * media-store URI, a FileProvider URI or a plain file URI from the API level and the path.
 */
package app.upgrade.kit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.valdanor.im.logger.Log;

import java.io.File;

import appinfo.AppInfo;

public class StationProviderUtil {
    public static void assembleIntentDataAndType(Context context, Intent intent, String type, File file, boolean temp) {
        // Passes true into addGrantFlags' temp slot, so read permission is always requested, and
        // passes the caller's temp as withWriteFlag.
        addGrantFlags(intent, true, temp);
        Uri uri = toContentUri(context, file);
        Log.i("StationProviderUtil", "assembleIntentDataAndType  type:%s, file.path:%s, uri:%s", type, file.getAbsolutePath(), uri);
        intent.setDataAndType(uri, type);
    }

    public static Uri toContentUri(final Context context, final File file) {
        if (file != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isMediaStoreUri(file.getPath())) {
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), file.getPath().substring(file.getPath().lastIndexOf("/") + 1));
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                getFileProviderUri(context, file) : Uri.fromFile(file);
        }
    }

    public static boolean isMediaStoreUri(String path) {
        return path.contains("media/external/images/media");
    }

    public static void addGrantFlags(Intent intent, boolean temp, boolean withWriteFlag) {
        if (intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (temp) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (withWriteFlag) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    public static Uri getFileProviderUri(Context context, File file) {
        // The authority comes from AppInfo and must match a declared provider.
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // that provider's configured paths.
        return FileProvider.getUriForFile(context, AppInfo.getFileProviderAuthority(), file);
    }
}
