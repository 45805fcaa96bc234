/*
 * Fetches the device OAID synchronously through OaidProvider, initialising the provider with the
 * given context first, and logs the value before returning it.
 */
package com.valdanor.kuaituantuan.pddid;

import android.content.Context;

import com.valdanor.im.logger.Log;

import app.oaid2.OaidProvider;

public class IdUtils {
    private static final String TAG = "IdUtils";

    public static String getOAIDSync(Context context) {
        OaidProvider.getInstance().init(context);
        String oaid = OaidProvider.getInstance().getOaidSync();
        Log.i(TAG, "getOAIDSync, oaid:%s", oaid);
        return oaid;
    }
}
