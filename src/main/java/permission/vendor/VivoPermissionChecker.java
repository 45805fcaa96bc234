/*
 * Answers permission checks on Funtouch OS by reading vendor content providers. Auto-start maps to
 * background-start, battery optimization to the bring-up permission, security center to the
 * locked-screen permission, and checkNotification checks the floating-window (overlay) permission.
 * Provider queries go through queryPermissionProvider, which returns 1 when the column equals the
 * expected value, 2 when it differs and 3 when there is no row or the query fails. Before Android
 * P, the provider to use comes from detectProviderType, which caches its answer in providerType.
 */
package permission.vendor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.melvetor.android.common.util.IoUtils;
import com.tencent.mars.xlog.PLog;

import app.permission.BasePermissionChecker;

/**
 * Funtouch OS兼容.
 */
public class VivoPermissionChecker extends BasePermissionChecker {
    private static final String TAG = "PermissionChecker";
    /**
     * whitelist control packageName
     */
    public static final String WHITE_LIST_PKG_NAME = "com.vivo.permissionmanager";
    /**
     * authority of the iqoo secure provider
     */
    private static final String URI_AUTHORITY_SECURE = "content://com.iqoo.secure.provider.secureprovider";
    /**
     * authority for other permission
     */
    private static final String URI_AUTHORITY_PERMISSION = "content://com.vivo.permissionmanager.provider.permission";
    /**
     * These are the values that detectProviderType stores. providerType -1 means not
     * yet detected; 0 means neither provider was found.
     */
    private static final int TYPE_PERMISSION = 2;
    private static final int TYPE_SECURE = 1;
    /**
     * Public and mutable: any value above -1 makes detectProviderType return it without looking up
     * packages.
     */
    public int providerType = -1;

    /**
     * 查询是否允许被其他应用拉起.
     *
     * @param context        context
     * @param callingPackage callingPackage
     * @return BringUpResult
     */
    public static BringUpResult queryBringUpResult(Context context, String callingPackage) {
        // For each row, allowed is 1 when the allowed column is 1, and defaultWhite is 1 when the
        // default_white column is 0. state stays 3 when the cursor is null or empty, or when the
        // query throws.
        int allowed = 0;
        int defaultWhite = 1;
        BringUpResult result = new BringUpResult();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = callingPackage;
            Uri uri = Uri.parse("content://com.vivo.appfilter.provider.secureprovider/bring_up_other_apps");
            cursor = context.getContentResolver().query(uri, null, "package_name = ?", selectionArgs, null);
            // Rows are scanned in order and the first allowed row decides and stops the scan:
            // state 4 if its default_white column was 0, else 1. Each earlier row that is not
            // allowed sets state 2. Example: rows (allowed 0) then (allowed 1, default_white 1)
            // give state 2, then 1.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int allowedColumnIndex = cursor.getColumnIndex("allowed");
                    int defaultWhiteColumnIndex = cursor.getColumnIndex("default_white");
                    allowed = cursor.getInt(allowedColumnIndex) == 1 ? 1 : 0;
                    defaultWhite = cursor.getInt(defaultWhiteColumnIndex) == 0 ? 1 : 0;
                    // firstAllowed holds only the first row's allowed flag, 1 or 0, and stays -1
                    // when there is no row.
                    if (cursor.isFirst()) {
                        result.firstAllowed = allowed == 1 ? 1 : 0;
                    }

                    if (allowed == 1) {
                        if (defaultWhite == 1) {
                            result.state = 4;
                            break;
                        } else {
                            result.state = 1;
                            break;
                        }
                    }

                    if (!result.isAllowed()) {
                        result.state = 2;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            PLog.e(TAG, "FuntouchPermissionChecker.checkBringUpPermission: " + e.getMessage(), e);
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * From Android P on, the answer is Settings.canDrawOverlays: 1 if granted, 2 if not, 3 if the
     * call throws. Earlier versions query the float-window table of the detected provider, where a
     * mode column value of 0 counts as allowed.
     */
    @Override
    public int checkNotification(Context context) {
        boolean canDrawOverlays;
        int isAllowFloatWindow = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                canDrawOverlays = Settings.canDrawOverlays(context.getApplicationContext());
            } catch (Exception e) {
                PLog.e(TAG, "FuntouchPermissionChecker.checkOverlay: " + e.getMessage(), e);
                return 3;
            }

            return canDrawOverlays ? 1 : 2;
        }

        /*
         * fun touch
         */
        String secureAuthority = URI_AUTHORITY_SECURE + "/allowfloatwindowapp";
        String permissionAuthority = URI_AUTHORITY_PERMISSION + "/float_window_apps";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = context.getPackageName();
        // 两个provider都无法查询时按允许处理
        int defaultState = 1;
        // With no provider detected (0 or -1), the permission provider is tried first, then the
        // secure one. If both answer 3, the result becomes 1. Example: the permission query throws
        // (3) and the secure table has no row (3), so the result is 1.
        switch (detectProviderType(context)) {
            case TYPE_PERMISSION:
                isAllowFloatWindow = queryPermissionProvider(context, permissionAuthority,
                        "pkgname = ?", selectionArgs, "currentmode", 0);
                break;
            case TYPE_SECURE:
                isAllowFloatWindow = queryPermissionProvider(context, secureAuthority,
                        "pkgname = ?", selectionArgs, "currentlmode", 0);
                break;
            default: {
                isAllowFloatWindow = queryPermissionProvider(context, permissionAuthority,
                        "pkgname = ?", selectionArgs, "currentmode", 0);
                if (isAllowFloatWindow == 3) {
                    isAllowFloatWindow = queryPermissionProvider(context, secureAuthority,
                            "pkgname = ?", selectionArgs, "currentlmode", 0);
                    if (isAllowFloatWindow == 3) {
                        isAllowFloatWindow = defaultState;
                    }
                }
                break;
            }
        }
        return isAllowFloatWindow;
    }

    /**
     * From Android P on, the start_bg_activity table is queried directly without detection. Before
     * P it is queried only when the permission provider was detected, and otherwise the result is
     * 1. currentstate 0 means allowed.
     */
    public int checkBackgroundStart(Context context, String packageName) {
        String authority = URI_AUTHORITY_PERMISSION + "/start_bg_activity";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = packageName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return queryPermissionProvider(context,
                authority,
                "pkgname = ?",
                selectionArgs,
                "currentstate",
                0);
        } else if (detectProviderType(context) == TYPE_PERMISSION) {
            return queryPermissionProvider(context,
                authority,
                "pkgname = ?",
                selectionArgs,
                "currentstate",
                0);
        } else {
            return 1;
        }
    }

    /**
     * Reads columnName from the first matching row only and compares it with enabled: equal gives
     * 1, different gives 2. A null cursor, no row or any exception gives 3.
     */
    public final int queryPermissionProvider(Context context, String authority, String selection,
                                        String[] selectionArgs, String columnName, int enabled) {
        Cursor resolver = null;
        Uri uri = Uri.parse(authority);
        try {
            resolver = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (null != resolver) {
                if (resolver.moveToFirst()) {
                    int state = resolver.getInt(resolver.getColumnIndex(columnName));
                    resolver.close();
                    return state == enabled ? 1 : 2;
                }

                resolver.close();
            }
        } catch (Exception e) {
            PLog.e(TAG, "FuntouchPermissionChecker.checkByContentResolver: " + e.getMessage(), e);
        } finally {
            IoUtils.closeCursor(resolver);
        }

        return 3;
    }

    /**
     * On Android N and later this returns 3 without querying. Below N an allowed result (state 1
     * or 4) becomes 1, and any other state, 2 or 3, is returned as is.
     */
    public int checkBringUpPermission(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return 3;
        } else {
            BringUpResult result = queryBringUpResult(context, packageName);
            return result.isAllowed() ? 1 : result.state;
        }

    }

    /**
     * Same pattern as checkBackgroundStart, but reads the control_locked_screen_action table,
     * where currentstate 0 means allowed.
     */
    public int checkLockedScreenPermission(Context context, String packageName) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = packageName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return queryPermissionProvider(context,
                URI_AUTHORITY_PERMISSION + "/control_locked_screen_action",
                "pkgname = ?",
                selectionArgs,
                "currentstate",
                0);
        } else if (detectProviderType(context) == TYPE_PERMISSION) {
            return queryPermissionProvider(context,
                URI_AUTHORITY_PERMISSION + "/control_locked_screen_action",
                "pkgname = ?",
                selectionArgs,
                "currentstate",
                0);
        } else {
            return 1;
        }
    }

    /**
     * Returns the cached value once it is 0 or more. A null context or PackageManager returns -1
     * without caching, so a later call retries. Otherwise it searches the permission manager
     * package for the permission provider authority, and only if that is not found, the iqoo
     * secure package for the secure authority. A lookup that throws, such as for a package that is
     * not installed, is ignored.
     */
    public final int detectProviderType(Context context) {
        if (this.providerType > -1) {
            return this.providerType;
        } else if (context == null) {
            return -1;
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return -1;
            } else {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(WHITE_LIST_PKG_NAME, PackageManager.GET_PROVIDERS);
                    if (packageInfo != null && packageInfo.providers != null) {
                        ProviderInfo[] providers = packageInfo.providers;
                        int count = providers.length;

                        for (int i = 0; i < count; ++i) {
                            ProviderInfo providerInfo = providers[i];
                            if (TextUtils.equals(providerInfo.authority, "com.vivo.permissionmanager.provider.permission")) {
                                this.providerType = TYPE_PERMISSION;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // Here providerType is -1 or 2, so this branch runs only when the first lookup
                    // found no permission provider.
                    if (this.providerType < TYPE_PERMISSION) {
                        PackageInfo securePackageInfo = packageManager.getPackageInfo("com.iqoo.secure", PackageManager.GET_PROVIDERS);
                        if (securePackageInfo != null && securePackageInfo.providers != null) {
                            ProviderInfo[] secureProviders = securePackageInfo.providers;
                            int secureCount = secureProviders.length;

                            for (int j = 0; j < secureCount; ++j) {
                                ProviderInfo secureProviderInfo = secureProviders[j];
                                if (TextUtils.equals(secureProviderInfo.authority, "com.iqoo.secure.provider.secureprovider")) {
                                    this.providerType = TYPE_SECURE;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Only a value still at -1 becomes 0, so "no provider" is cached too and later
                // calls skip the lookups.
                if (this.providerType < TYPE_SECURE) {
                    this.providerType = 0;
                }

                return this.providerType;
            }
        }
    }

    @Override
    public int checkAutoStart(Context context) {
        return checkBackgroundStart(context, context.getPackageName());
    }

    @Override
    public int checkBatteryOptimization(Context context) {
        return checkBringUpPermission(context, context.getPackageName());
    }

    @Override
    public int checkSecurityCenter(Context context) {
        return checkLockedScreenPermission(context, context.getPackageName());
    }

    /**
     * 拉起权限的查询结果，state 为 1 或 4 时表示允许.
     */
    public static class BringUpResult {
        /**
         * state stays 3 when the query yields no rows; 2 means rows were found but none allowed.
         */
        public int state = 3;
        public int firstAllowed = -1;

        public boolean isAllowed() {
            return this.state == 1 || this.state == 4;
        }
    }
}
