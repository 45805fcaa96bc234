package com.valdanor.pinduoduo.basekit.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valdanor.core.log.Logger;

import apm.file.SensitiveApiGuard;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class KeyboardUtils2 {
    private static final String TAG = "KeyboardUtils2";

    private KeyboardUtils2() {
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        try {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "showSoftInput", e);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null || view.getWindowToken() == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "hideSoftInput", e);
        }
    }
}
