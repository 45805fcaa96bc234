/*
 * Fetches an OAID string from a content provider and caches it in the inherited oaid field. init
 * runs queryOaid, which reads the first cursor row through parseValue. A non-empty value is
 * stored, logged, passed to saveOaid and marks the supplier supported. An empty value with a code
 * other than 1000 may instead register MeizuOaidChangeReceiver, whose onReceive filters each
 * broadcast by target package and id type and then calls queryOaid again through refreshOaid.
 * getOaid only returns the cached field and never queries by itself.
 */
package com.valdanor.pinduoduo.supplier.meizu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.valdanor.pinduoduo.oaid.proxy.AppBuildInfo;
import com.valdanor.pinduoduo.oaid.proxy.DeprecatedAb;
import com.valdanor.pinduoduo.oaid.proxy.Logger;

import java.util.List;

import oaid2.BaseOaidSupplier;

public class MeizuSupplier extends BaseOaidSupplier {
    /**
     * Set by registerReceiver and never cleared here, so it also acts as the guard that keeps the
     * receiver from being registered twice.
     */
    public BroadcastReceiver receiver;

    @Override
    public String getOaid() {
        return oaid;
    }

    @Override
    public void init(Context ctx) {
        queryOaid(ctx);
    }

    public final void queryOaid(Context context) {
        final Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        // No projection, selection or sort order is given, and "oaid" is passed as the only
        // selection argument. Try-with-resources closes the cursor on every path, including when
        // parsing throws.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null)) {
            if (cursor != null) {
                ValueData valueData = parseValue(cursor);
                if (!TextUtils.isEmpty(valueData.value)) {
                    oaid = valueData.value;
                    Logger.i("Identifier", "oaid is: %s", oaid);
                    saveOaid(oaid);
                    supported = true;
                } else {
                    // An empty value with code 1000 registers nothing. Any other code goes on to
                    // the receiver check, including the default 0 left when the row has no code
                    // column.
                    if (valueData.code != 1000) {
                        if (AppBuildInfo.instance().isDEBUG() || DeprecatedAb.instance().isFlowControl("ab_enable_meizu_oaid_receiver_5200", true)) {
                            registerReceiver(context);
                        }
                    }
                }
            }
        } catch (Throwable e) {}
        supported = true;
    }

    /**
     * Reads the value, code and expired columns from the first row, looking each one up by name
     * and reading it only when the column exists. A null or closed cursor, or a missing column,
     * keeps the constructor defaults: null value, code 0 and an expiry one day after creation.
     */
    public final ValueData parseValue(Cursor cursor) {
        ValueData valueData = new ValueData(null, 0);
        if (cursor == null) {
            Logger.i("Identifier", "parseValue fail, cursor is null.");
        } else {
            if (cursor.isClosed()) {
                Logger.i("Identifier", "parseValue fail, cursor is closed.");
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("value");
                if (index >= 0) {
                    valueData.value = cursor.getString(index);
                } else {
                    Logger.i("Identifier", "parseValue fail, index < 0.");
                }
                index = cursor.getColumnIndex("code");
                if (index >= 0) {
                    valueData.code = cursor.getInt(index);
                } else {
                    Logger.i("Identifier", "parseCode fail, index < 0.");
                }
                index = cursor.getColumnIndex("expired");
                if (index >= 0) {
                    valueData.expiredAt = cursor.getLong(index);
                } else {
                    Logger.i("Identifier", "parseExpired fail, index < 0.");
                }
                return valueData;
            }
        }
        return valueData;
    }

    @SuppressLint("WrongConstant")
    public final void registerReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meizu.flyme.openid.ACTION_OPEN_ID_CHANGE");
        receiver = new MeizuOaidChangeReceiver();
        try {
            // From API 33, when the switch is on, registration uses the overload with
            // RECEIVER_EXPORTED so broadcasts from other apps are delivered; otherwise the
            // four-argument overload is used. Both overloads require senders to hold the
            // OPEN_ID_CHANGE permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && DeprecatedAb.instance().isFlowControl("ab_mezu_adapt_new_reciever_65100", false)) {
                context.registerReceiver(this.receiver, filter, "com.meizu.flyme.openid.permission.OPEN_ID_CHANGE", null, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this.receiver, filter, "com.meizu.flyme.openid.permission.OPEN_ID_CHANGE", null);
            }
        } catch (Throwable e) {
            Logger.i("Identifier", "mezu register receiver fail: " + e);
        }
    }

    public static void refreshOaid(MeizuSupplier supplier, Context context) {
        supplier.queryOaid(context);
    }

    /**
     * An inner class, so each receiver keeps a reference to the supplier that registered it and
     * refreshes that supplier's oaid.
     */
    public class MeizuOaidChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            if (shouldUpdateId(context, intent)) {
                updateId(context, intent);
            }
        }

        /**
         * Returns true only when both stages match. Flag 0 matches every app, flag 1 needs
         * openIdPackage to equal this package, flag 2 needs the package to be in openIdPackageList
         * (a missing list fails), and any other flag fails. After that, openIdType must be exactly
         * "oaid", so flag 1 naming this package with any other type still returns false.
         */
        private boolean shouldUpdateId(Context context, Intent intent) {
            boolean should = false;

            // notify flag
            // 0 means all
            // 1 means single application
            // 2 means more applications
            int notifyFlag = intent.getIntExtra("openIdNotifyFlag", 0);
            Logger.d("Identifier", "shouldUpdateId, notifyFlag : " + notifyFlag);
            if (notifyFlag == 1) {
                String packageName = intent.getStringExtra("openIdPackage");
                should = TextUtils.equals(packageName, context.getPackageName());
            } else if (notifyFlag == 2) {
                List<String> packageList = intent.getStringArrayListExtra("openIdPackageList");
                if (packageList != null) {
                    should = packageList.contains(context.getPackageName());
                }
            } else if (notifyFlag == 0) {
                should = true;
            }
            if (!should) {
                return should;
            }

            String openIdType = intent.getStringExtra("openIdType");
            Logger.d("Identifier", "shouldUpdateId, openIdType : " + openIdType);
            should = TextUtils.equals("oaid", openIdType);

            return should;
        }

        private void updateId(Context context, Intent intent) {
            refreshOaid(MeizuSupplier.this, context);
        }
    }
}
