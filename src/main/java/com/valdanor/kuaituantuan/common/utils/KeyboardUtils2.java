/*
 * Shows and hides the soft keyboard through the InputMethodManager obtained from
 * SensitiveApiGuard. Hiding needs a view attached to a window, because its window token names the
 * window whose input is closed. closeKeyboard uses the focused view, or the decor view when
 * nothing has focus. The delayed show focuses the EditText at once and posts only the keyboard
 * request to UiHandler, to run after the delay.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valdanor.im.base.UiHandler;
import com.valdanor.im.logger.Log;

import apm.file.SensitiveApiGuard;

public final class KeyboardUtils2 {

    public static void closeKeyboard(Context context) {
        // Non-Activity contexts have no window to search, so nothing happens.
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        View windowFocusView = activity.getCurrentFocus();
        // With no focused view the decor view supplies the window token.
        if (windowFocusView == null) {
            windowFocusView = activity.getWindow().getDecorView();
        }
        hideSoftInput(windowFocusView);
    }

    public static void hideSoftInput(View windowFocusView) {
        // A detached view has no window token to hide against; the case is logged and skipped.
        if (windowFocusView == null || windowFocusView.getWindowToken() == null) {
            Log.w("KeyboardUtils", "closeSoftKeyboard, view:%s, or view.getWindowToken() == null", windowFocusView);
            return;
        }

        try {
            // Focus is cleared first, so the view loses focus even if hiding then fails.
            windowFocusView.clearFocus();
            InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(windowFocusView.getContext(), Context.INPUT_METHOD_SERVICE);
            // A missing service or a failing call shows up as an exception and is logged by the
            // catch below.
            imm.hideSoftInputFromWindow(windowFocusView.getWindowToken(), 0);
        } catch (Throwable e) {
            Log.printErrorStackTrace("KeyboardUtils", "closeSoftKeyboard", e);
        }
    }

    /**
     * 延迟弹出软键盘。
     *
     * @param editText    要获取焦点的 EditText。
     * @param delayMillis 延迟时间。
     */
    public static void showSoftInputDelayed(final EditText editText, long delayMillis) {
        if (editText == null) {
            return;
        }

        // Focus is requested right away; only the keyboard request waits for delayMillis.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // The manager is resolved now and captured by the delayed task.
        final InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(editText.getContext(), Context.INPUT_METHOD_SERVICE);
        UiHandler.runDelayed(() -> showSoftInput(imm, editText), delayMillis);
    }

    public static void showSoftInput(InputMethodManager imm, EditText editText) {
        // Flag 0 asks for an ordinary, non-forced show.
        imm.showSoftInput(editText, 0);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        // Without a window token there is nothing to hide, so it returns silently, unlike
        // hideSoftInput, which logs.
        if (context == null || view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
