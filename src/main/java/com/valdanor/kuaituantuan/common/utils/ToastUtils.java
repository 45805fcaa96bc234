/*
 * Shows toasts that use a custom, centered layout whose background is chosen by ToastBgEnum. Most
 * entry points funnel into postToastOnUi, which posts to the dispatcher handler from
 * HandlerManager. The posted task reaches showToastNow, the only method that builds and shows the
 * Toast. Text and string-resource variants resolve their text through ResourceUtils or the
 * application context. They default to a black background and duration 0, which is
 * Toast.LENGTH_SHORT.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;

import app.thread.HandlerManager;
import app.ui2.DrawableIds;
import app.ui2.FragmentContainerIds;
import app.ui2.LayoutIds;
import app.ui2.StringIds;

import java.util.Objects;

public class ToastUtils {

    public static void showToastNow(Context context,
                                    String message, int duration, ToastBgEnum type) {

        Log.i("ToastUtils", "realShowToast, message:%s", message);
        // Empty or null messages are dropped after being logged, so no view is inflated.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // 使用自定义的 view 来替换系统默认自带的 Toast 视图
        View layout = LayoutInflater.from(context).inflate(LayoutIds.layoutList, null);

        // Any type other than BLACK or GREY, null included, keeps the layout's own background.
        LinearLayout llBackground = layout.findViewById(FragmentContainerIds.toastContainer);
        if (type == ToastBgEnum.BLACK){
            llBackground.setBackgroundResource(DrawableIds.toastBgBlack);
        }else if (type == ToastBgEnum.GREY){
            llBackground.setBackgroundResource(DrawableIds.toastBgGrey);
        }

        TextView textView = layout.findViewById(FragmentContainerIds.toastText);
        textView.setText(message);

        /*
         * 把 Toast 显示相关的参数，设置到并显示它
         */
        Toast toast = new Toast(context);
        // 设置 Toast 显示的时长
        toast.setDuration(duration);
        // 设置 Toast 所显示的视图
        toast.setView(layout);
        // 设置 Toast 显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Failures in show are logged instead of thrown; errorMessage falls back to toString when
        // getMessage is null, so requireNonNull does not throw here.
        try {
            // 显示 Toast
            toast.show();
        } catch (Exception e) {
            String errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            Objects.requireNonNull(errorMessage);
            PLog.i("ToastUtils", errorMessage);
        }
    }

    public static void showToastById(@StringRes int textId){
        showToastMessage(ResourceUtils.getString(textId));
    }

    public static void showToastByIds(@StringRes int textId,@StringRes int onlyId){
        // The two strings are concatenated with no separator.
        showToastMessage(ResourceUtils.getString(textId) + ResourceUtils.getString(onlyId));
    }


    public static void showToastMessage(String textString) {
        // Duration 0 and a black background, shown with the application context.
        postToastOnUi(AppContextHolder.getContext(), textString, 0, ToastBgEnum.BLACK);
    }

    public static void showToastWithDuration(String textString, int duration, ToastBgEnum type) {
        postToastOnUi(AppContextHolder.getContext(), textString, duration, type);
    }

    public static void showToastResult(boolean isSuccess) {
        if (isSuccess) {
            showToastById(StringIds.resultSuccess);
        } else {
            showToastById(StringIds.resultFailure);
        }
    }

    public static void showDefaultToast() {
        String strMsg = AppContextHolder.getContext().getString(StringIds.defaultToast);
        // The string is resolved now and then posted; showToastText posts again through
        // showToastMessage, so display takes two hops on the dispatcher handler.
        HandlerManager.getDispatcherHandler().post(() -> showToastText(strMsg));
    }

    public static void showToastDirect(Context context,
                                       String message, int duration, ToastBgEnum type) {
        // Runs on the caller's thread with no posting; postToastOnUi is the path that hops to the
        // dispatcher handler.
        showToastNow(context, message, duration, type);
    }

    public static void showToastText(String textString) {
        showToastMessage(textString);
    }

    public static void show(String textString) {
        showToastMessage(textString);
    }

    public static void show(@StringRes int textId) {
        showToastById(textId);
    }

    /**
     * Shown with the given context, like showToastMessage otherwise.
     */
    public static void show(Context context, String textString) {
        // The only text overload that takes a caller-supplied Context.
        postToastOnUi(context, textString, 0, ToastBgEnum.BLACK);
    }

    public static void showToast(String textString) {
        showToastMessage(textString);
    }

    public static void showToast(@StringRes int textId) {
        showToastById(textId);
    }

    public static void shortMsg(String textString) {
        showToastMessage(textString);
    }

    public static void postToastOnUi(Context context,
                                     String message, int duration, ToastBgEnum type) {

        // The lambda captures the context and message, and they are used when the post runs, not
        // at call time.
        HandlerManager.getDispatcherHandler().post(() -> showToastDirect(context, message, duration, type));
    }

}
