/*
 * Detects once, at class load, whether the device counts as this ROM. It also checks whether a
 * package appears in a list read from a content provider through a cursor.
 */
package com.valdanor.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.valdanor.im.common.utils.BuildProperties;
import com.valdanor.im.common.utils.DeviceUtil;
import com.valdanor.im.logger.Log;

import java.io.IOException;

public class VivoUtils {

    private static final String TAG = "VivoUtils";

    static final String KEY_BRAND_VIVO = "VIVO";
    static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    private static boolean sIsVivo = init();

    private VivoUtils() {}

    /**
     * Either the KEY_VERSION_VIVO property or a case-insensitive manufacturer match to
     * KEY_BRAND_VIVO is enough. The IOException fallback checks the property alone.
     */
    private static boolean init() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_VERSION_VIVO, null) != null
                    || Build.MANUFACTURER.equalsIgnoreCase(KEY_BRAND_VIVO);
        } catch (final IOException e) {
            String vivoProp = DeviceUtil.getSystemPropertiesValue(KEY_VERSION_VIVO);
            return !TextUtils.isEmpty(vivoProp);
        }
    }

    public static Boolean isAppLocked(Context context, String packageName) {
        Log.i(TAG, "isAppLocked, check:%s", packageName);
        Uri parse = Uri.parse("content://com.vivo.upslide.speedup.provider/speedupwhitelist");
        Cursor query = context.getContentResolver().query(parse, null, null, null, null);
        // A null cursor is reported as null rather than false, since no list could be read.
        if (query == null) {
            Log.w(TAG, "cursor == null");
            return null;
        }

        Log.i(TAG,"All locked Apps:%d", query.getCount());
        // Scans rows until the pkgname column exactly equals packageName. The cursor is closed
        // both on a match and after a full scan, and false means no row matched.
        while (query.moveToNext()) {
            String lockedPackage = query.getString(query.getColumnIndex("pkgname"));
            if (TextUtils.equals(packageName, lockedPackage)) {
                Log.i(TAG,"isAppLocked, %s is Locked", lockedPackage);
                query.close();
                return true;
            }
        }
        query.close();
        return false;
    }

    public static boolean isVivo() {
      return sIsVivo;
    }
}
