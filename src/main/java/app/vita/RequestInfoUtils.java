/*
 * Reads request-identifying values (internal number, subtype, SIM operator) and the application's
 * manifest meta-data. Each value is cached in a public static field once obtained. getInternalNo
 * and getSubType both read through getMetaData, so they share one cached bundle. A failed lookup
 * is logged and not cached, which means it is tried again on the next call.
 */
package app.vita;

import android.app.PddActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apm.file.SensitiveApiGuard;

import com.valdanor.core.log.Logger;

public class RequestInfoUtils {

    private static final String TAG = "Vita.RequestInfoUtils";

    public static String subType;

    public static String operator;

    /**
     * Zero means "not yet read"; a failed parse leaves it at zero, so the next call parses again.
     */
    public static long internalNo;

    public static Bundle metaData;

    public static long getInternalNo() {
        if (internalNo != 0) {
            return internalNo;
        }
        Bundle bundle = getMetaData();
        // The empty default makes a missing key skip parsing and return 0.
        String internalNoTemp = bundle.getString("volantis.internalNo" , "");
        if (!TextUtils.isEmpty(internalNoTemp)) {
            // For a five-character value the first four characters are parsed; a one-character
            // value leaves an empty string, whose parse throws and is caught here.
            try {
                // the stored value carries one trailing character that is not part of the number
                internalNo = Long.parseLong(internalNoTemp.substring(0 , internalNoTemp.length() - 1));
            } catch (Exception e) {
                Logger.e(TAG, "get internalNo exception", e);
            }
        }
        return internalNo;
    }

    public static Bundle getMetaData() {
        // Only a non-empty bundle counts as cached; a null or empty one triggers a fresh
        // package-manager query.
        if (metaData != null && !metaData.isEmpty()) {
            return metaData;
        }
        try {
            Context context = PddActivityThread.currentApplication();
            metaData = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName() , PackageManager.GET_META_DATA)
                    .metaData;
        } catch (Exception e) {
            Logger.e(TAG, "get metaData bundle exception", e);
        }
        // Falls back to Bundle.EMPTY rather than null, so callers can call getString on the result
        // without a null check.
        return metaData != null ? metaData : Bundle.EMPTY;
    }

    public static String getOperator() {
        if (operator != null) {
            return operator;
        }
        try {
            TelephonyManager telManager = (TelephonyManager) SensitiveApiGuard
                    .getSystemServiceByName(PddActivityThread.currentApplication(), Context.TELEPHONY_SERVICE);
            operator = SensitiveApiGuard.getSimOperator(telManager);
        } catch (Exception e) {
            Logger.e(TAG, "get operator exception", e);
        }
        // "UNKNOWN" is returned but not stored, so a later call retries the telephony lookup.
        return operator != null ? operator : "UNKNOWN";
    }

    public static String getSubType() {
        if (subType != null) {
            return subType;
        }
        try {
            Bundle bundle = getMetaData();
            // A missing key yields "" and that empty string is cached, because only null prompts
            // another lookup; subType stays null only if an exception is thrown.
            subType = bundle.getString("volantis.subtype" , "");
        } catch (Exception e) {
            Logger.e(TAG, "get subType exception", e);
        }
        return subType;
    }

}
