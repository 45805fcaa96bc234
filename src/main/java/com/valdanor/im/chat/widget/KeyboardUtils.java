/*
 * Static helpers for the soft keyboard of a chat screen: hiding and showing it through the
 * InputMethodManager, switching the window's soft input mode, and keeping a default keyboard
 * height. The height lives in a static cache backed by the default SharedPreferences, so a value
 * saved with setDefKeyboardHeight outlives the process and is picked up by getDefKeyboardHeight.
 * Calls that need an Activity return silently for any other Context.
 */
package com.valdanor.im.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanor.im.base.UiHandler;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.logger.Log;

import apm.file.SensitiveApiGuard;

/**
 * <br/>
 * 键盘工具类
 */
public class KeyboardUtils {
    private static final String TAG = "KeyboardUtils";

    /**
     * Preference key for the saved keyboard height, stored in the same unit that
     * getDefKeyboardHeight returns.
     */
    private static final String EXTRA_DEF_KEYBOARDHEIGHT = "DEF_KEYBOARDHEIGHT";
    public static final int DEF_KEYBOARD_HEAGH_WITH_DP = 240;

    // 默认键盘高度
    private static int sDefKeyboardHeight = -1;

    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // 关闭软键盘
        View curView = activity.getCurrentFocus();
        if (null == curView) {
            // workaround: view 的 token 如果是 null ，系统认为 属于该 view 的 window 认为是 null.
            curView = activity.getWindow().getDecorView();
        }
        closeSoftKeyboard(curView);
    }

    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyboard(View view) {
        // hideSoftInputFromWindow works on a window token, so a view that is not attached to a
        // window has nothing to close and is only logged.
        if (view == null || view.getWindowToken() == null) {
            Log.w(TAG, "closeSoftKeyboard, view:%s, or view.getWindowToken() == null", view);
            return;
        }
        // Any failure of the service lookup or the hide call is logged and swallowed, so callers
        // never get an exception from here.
        try {
            final InputMethodManager mImm =
                    (InputMethodManager)
                            SensitiveApiGuard.getSystemServiceByName(
                                    view.getContext(), Context.INPUT_METHOD_SERVICE);
            mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "closeSoftKeyboard", e);
        }
    }

    /**
     * 打开软键盘
     */
    public static void openSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // The view is made focusable and given focus first, because the input method only shows
        // for the view that currently holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final InputMethodManager imm =
                (InputMethodManager)
                        SensitiveApiGuard.getSystemServiceByName(
                                editText.getContext(), Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 打开软键盘
     */
    public static void openSoftKeyboard(EditText editText, long delayMillis) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final InputMethodManager imm =
                (InputMethodManager)
                        SensitiveApiGuard.getSystemServiceByName(
                                editText.getContext(), Context.INPUT_METHOD_SERVICE);
        // Focus is taken now but the show call runs after delayMillis on the UI handler; the
        // manager is looked up before the delay starts.
        UiHandler.runDelayed(() -> imm.showSoftInput(editText, 0), delayMillis);
    }

    /**
     * 设置默认键盘高度
     *
     * @param context 上下文
     * @param height 高度
     */
    public static void setDefKeyboardHeight(Context context, int height) {
        // The write is skipped when the value matches the cache; commit writes synchronously, so
        // the value is stored before this returns.
        if (sDefKeyboardHeight != height) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt(EXTRA_DEF_KEYBOARDHEIGHT, height)
                    .commit();
            sDefKeyboardHeight = height;
        }
    }

    /**
     * 获取默认键盘的高度，若未曾设置过默认值，则使用默认值240(dp)
     *
     * @param context 上下文
     * @return 获取默认键盘高度
     */
    public static int getDefKeyboardHeight(Context context) {
        // The first call seeds the cache with 240dp converted to pixels. A saved positive value
        // then wins: with 800 stored it returns 800, while with nothing stored the read gives 0
        // and the 240dp default stays.
        if (sDefKeyboardHeight < 0) {
            sDefKeyboardHeight = ScreenUtils.dip2px(DEF_KEYBOARD_HEAGH_WITH_DP);
        }
        int result =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt(EXTRA_DEF_KEYBOARDHEIGHT, 0);
        if (result > 0 && sDefKeyboardHeight != result) {
            sDefKeyboardHeight = result;
        }
        return sDefKeyboardHeight;
    }

    /**
     * 获取字体高度
     */
    public static int getFontHeight(TextView tv) {
        Paint paint = new Paint();
        paint.setTextSize(tv.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height of a full line including descent, rounded up: with top -40.5 and bottom 10.2 the
        // span of 50.7 becomes 51.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * 获取跟布局 view
     */
    public static View getRootView(Activity activity) {
        // The first child of the content frame is the view passed to setContentView; getChildAt
        // returns null if nothing was set.
        final ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        // 这个就相当于setContentView的view
        return contentParent.getChildAt(0);
    }

    /**
     * 是否有全屏标志
     */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                != 0;
    }

    /**
     * 软键盘弹出时不调整 Activity 布局
     */
    public static void adjustNothingKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            final Activity activity = (Activity) context;
            // With ADJUST_NOTHING the window neither resizes nor pans when the keyboard opens, so
            // any room for it must come from the layout itself.
            activity.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "adjustNothingKeyboard", e);
        }
    }

    public static void adjustResizeKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            final Activity activity = (Activity) context;
            // ADJUST_RESIZE shrinks the window's content area to make room for the keyboard;
            // non-Activity contexts are ignored, as above.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "adjustResizeKeyboard", e);
        }
    }
}
