/*
 * Routes ROM-specific permission questions to the matching utility class and offers two system
 * helpers: reading a property by running getprop, and comparing the SDK level. The Boolean results
 * have three states, with null meaning no detected ROM or no answer.
 */
package com.valdanor.im.adapter;

import android.content.Context;
import android.os.Build;

import com.valdanor.im.logger.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class RomAdapterUtils {

    private RomAdapterUtils(){}

    private static final String TAG = "RomAdapterUtils";

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Only the first output line is kept. An IOException returns null, and the finally
            // block closes the reader and destroys the process on both paths.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.printErrorStackTrace(TAG, "getSystemProperty, ex", ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.printErrorStackTrace(TAG, "getSystemProperty, e", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * @return true: 已开启，false：未开启
     */
    public static Boolean isAppAutoStart(String packageName){
        // isMIUI() is checked first, and its result, possibly null, is returned as is. Otherwise
        // the isEmuiBelowQ case gives false, and anything else gives null.
        if (MiuiUtils.isMIUI()) {
            return MiuiUtils.isAppAutoStart(packageName);
        }
        if (HuaweiUtils.isEmuiBelowQ()) {
            return false;
        }
        return null;
    }

    /**
     * 返回是否加锁
     */
    public static Boolean isAppLocked(Context context, String packageName){
        if (MiuiUtils.isMIUI()){
            return MiuiUtils.isAppLocked(packageName);
        }
        // Consulted only when isMIUI() is false.
        if (VivoUtils.isVivo()) {
            return VivoUtils.isAppLocked(context, packageName);
        }
        return null;
    }

    public static boolean isOsVersionOverP() {
        return isOsVersionOver(Build.VERSION_CODES.P);
    }

    public static boolean isOsVersionOver(int sdkVersion) {
        boolean result = false;
        try {
            Log.i(TAG, "curr os version: %d", Build.VERSION.SDK_INT);
            // The comparison is strictly greater: with SDK_INT 28 and P (28) the result is false,
            // and with 29 it is true. A Throwable leaves the result false.
            result = (Build.VERSION.SDK_INT > sdkVersion);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "isOsVersionOver", e);
        }
        return result;
    }

}
