/*
 * Looks up this app's float-window mode in two vendor content providers. It reads the secure
 * provider's currentlmode column first, then the permission manager's currentmode column when the
 * first gives no cursor or no row. It returns 1 when the context is null, nothing is found or a
 * query throws.
 */
package permission.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.mars.xlog.PLog;

public class VivoFloatWindowQuery {
    public static int getFloatWindowMode(Context context) {
        if (context == null) {
            return 1;
        }

        int state = 1;
        String pkgName = context.getPackageName();

        try {
            Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");

            String[] whereArgs = new String[] { pkgName };
            Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?", whereArgs, null);
            if (cursor != null) {
                cursor.getColumnNames();

                // Only the first matching row is read; the finally block closes the cursor even if
                // the column lookup throws.
                if (cursor.moveToFirst()) {
                    int flag;
                    try {
                        flag = cursor.getInt(cursor.getColumnIndex("currentlmode"));
                    } finally {
                        cursor.close();
                    }
                    return flag;
                }

                cursor.close();

                // An empty result from the first provider falls through to the second provider.
                return getPermissionManagerMode(context);
            } else {
                return getPermissionManagerMode(context);
            }
        } catch (Exception e) {
            PLog.e("VivoPermissionHelper", e.getMessage());
            e.printStackTrace();
        }
        return state;
    }

    public static int getPermissionManagerMode(Context context) {
        // Stays 1 when the provider is missing or has no row for this package.
        int mode = 1;
        String pkgName = context.getPackageName();

        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");

        String[] whereArgs = new String[] {
                pkgName
        };

        Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    mode = cursor.getInt(cursor.getColumnIndex("currentmode"));
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }

        }

        return mode;
    }
}
