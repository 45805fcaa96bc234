/*
 * Queues app-styled toast requests and shows one at a time. Each is shown as a dialog tied to an
 * activity, as an application-level overlay dialog, or as a plain system Toast. Callers build a
 * ToastInfo through normal() or the showNormalToast helpers. Its show() posts it to the handler
 * created in init, which removes whatever is current and then inflates and displays the new toast.
 * Shared static state links the steps: sContext carries the activity from normal(activity) into
 * the next showToast, sDialog and sCurToastView track what is on screen, and a delayed dismiss
 * message ends it. init, directly or through Config.apply, must run before any toast is shown.
 */
package com.valdanor.im.uikit.widget.toast;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import com.valdanor.im.base.UiHandler;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.utils.UikitLog;
import com.valdanor.im.uikit.widget.toast.base.BaseToast;
import com.valdanor.im.uikit.widget.toast.base.ToastLocation;

import java.lang.ref.WeakReference;

import app.util2.ActivityTracker;

import apm.file.SensitiveApiGuard;

/**
 * 业务自定义 Toast，兼容 Activity，APP
 *
 */
@SuppressWarnings("unused")
public class IMToast {
    /**
     * Durations are milliseconds used as dismiss delays, not the Toast.LENGTH_SHORT and
     * LENGTH_LONG flags.
     */
    public static final int DURATION_SHORT = 2000;
    public static final int DURATION_LONG = 3500;
    private static final String TAG = "IMToast";
    /**
     * Message codes that MainThreadHandler switches on.
     */
    private static final int SHOW_TOAST = 1;
    private static final int DISMISS_TOAST = 2;
    private static final boolean SHOW_ICON = false;
    /**
     * Defaults copied into each new ToastInfo and Config; Config.apply overwrites them, so only
     * ToastInfo objects created after apply see the new values.
     */
    private static int TEXT_SIZE = 16;
    private static int DEFAULT_DURATION = DURATION_SHORT;
    @ColorInt
    private static int TEXT_COLOR = Color.parseColor("#FFFFFF");
    /**
     * Assigned in init and used by every show and dismiss, so addToast before init dereferences
     * null.
     */
    private static Handler sHandler;
    /**
     * Held weakly, so this reference alone does not keep the inflated view in memory.
     */
    private static WeakReference<View> sCurToastView;
    private static Dialog sDialog;
    /**
     * Set by normal(activity) and consumed by the next showToast, which resets it to null; while
     * null, the toast goes through the application instead.
     */
    private static Context sContext;
    private static Application sApp;

    /**
     * Posts the request instead of drawing directly, so the remove-then-show sequence runs on the
     * handler's thread in arrival order.
     */
    private static void addToast(ToastInfo toastInfo) {
        Message msg = Message.obtain();
        msg.what = SHOW_TOAST;
        msg.obj = toastInfo;
        sHandler.sendMessage(msg);
    }

    public static void clearToast() {
        Log.i(TAG, "clearToast");
        removeCurrentToastView();
    }

    /**
     * The no-argument Handler binds to the Looper of the calling thread. From here on, a pause of
     * any activity removes the current toast.
     */
    public static void init(Application app) {
        sApp = app;
        sHandler = new MainThreadHandler();
        sApp.registerActivityLifecycleCallbacks(new ActivityLifecycleImpl());
    }

    /**
     * Prefers the tracked top activity when AndTools reports it active. Otherwise the request is
     * tagged with the application class name and sContext is not set here.
     */
    public static ToastInfo normal() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (AndTools.isActivityActive(activity))
            return normal(activity);
        else
            return new ToastInfo(sApp.getClass().getSimpleName(), R.mipmap.ic_check_white_48dp);
    }

    /**
     * Tears down both display paths: the dialog first, then the view through the window manager of
     * its own context. removeView throws when the view is not attached directly to that window
     * manager; this is logged and ignored, and the reference is cleared in every case.
     */
    private static void removeCurrentToastView() {
        UikitLog.i(TAG, "removeCurrentToastView");
        try {
            if (sDialog != null) {
                sDialog.dismiss();
                sDialog = null;
            }
        } catch (Throwable tr) {
            Log.printErrorStackTrace(TAG, "removeCurrentToastView-1", tr);
        }

        if (sCurToastView != null && sCurToastView.get() != null) {
            View toastView = sCurToastView.get();
            Context context = toastView.getContext();
            WindowManager wm = (WindowManager) SensitiveApiGuard.getSystemServiceByName(context, Context.WINDOW_SERVICE);
            if (wm != null) {
                try {
                    wm.removeView(toastView);
                } catch (Throwable tr) {
                    Log.i(TAG, "removeCurrentToastView tr", "not attached to window manager");
                }
            }
        }
        sCurToastView = null;
    }

    /**
     * The radius is in dp and is applied only when positive. The icon shows only if showIcon is
     * true and an id is set. For text, CharSequence text wins over textRes, so text("Saved") plus
     * text(R.string.x) shows "Saved". A textColor of 0 keeps the layout's color, and the size is
     * in sp.
     */
    private static void renderDefaultUI(CardView toastView, ToastInfo info) {
        if (info.radius > 0) toastView.setRadius(AndTools.dp2px(info.radius));
        ImageView toastIcon = toastView.findViewById(R.id.toast_icon);
        TextView toastText = toastView.findViewById(R.id.toast_text);
        if (info.showIcon && info.iconId != 0)
            toastIcon.setImageResource(info.iconId);
        else toastIcon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(info.text)) {
            toastText.setText(info.text);
        } else if (info.textRes != 0) {
            toastText.setText(info.textRes);
        } else {
            toastText.setText("");
        }
        if (info.textColor != 0) toastText.setTextColor(info.textColor);
        toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, info.textSize);
    }

    /**
     * Bypasses the queue, dialogs and ToastInfo, showing a system Toast through UiHandler.run.
     * Only Toast.LENGTH_SHORT or LENGTH_LONG are accepted; any other value, such as DURATION_LONG
     * 3500, becomes LENGTH_SHORT.
     */
    public static void showDefaultToast(final Context context, final CharSequence msg, final int duration) {
        UiHandler.run(() -> {
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.ui_toast_default_layout, null);
            TextView tv = view.findViewById(R.id.toast_text);
            tv.setTextColor(Color.WHITE);
            view.findViewById(R.id.toast_icon).setVisibility(View.GONE);
            tv.setText(msg);
            Toast toast = new Toast(context);
            toast.setDuration((duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) ? duration : Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        });
    }

    public static void showNormalToast(String message) {
        normal().text(message).show();
    }

    /**
     * Inflated with the application context. Only the default layout is filled from the ToastInfo,
     * and its root must be a CardView for the cast; a custom layout is shown exactly as inflated.
     * The reference is stored before showing so a later removal can find the view.
     */
    private static void showStaticToast(ToastInfo toastInfo) {
        View view = LayoutInflater.from(sApp).inflate(toastInfo.layoutId, null);
        if (toastInfo.layoutId == R.layout.ui_toast_default_layout) {
            renderDefaultUI((CardView) view, toastInfo);
        }
        sCurToastView = new WeakReference<>(view);
        showToast(view, toastInfo);
    }

    /**
     * Any earlier dialog is dismissed first, so only the newest stays up.
     */
    private static void showToast(View view, ToastInfo toastInfo) {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
        // With an activity, the dialog attaches to it. Without one, the overlay permission
        // decides: if denied, a system Toast is used, which receives neither location nor
        // duration; if granted, an application dialog with an overlay window type is built by
        // BaseToast.
        if (sContext != null) {
            sDialog = BaseToast.makeText(sContext, view, toastInfo).show();
        } else if (SensitiveApiGuard.checkPermissionAlt(sApp, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_DENIED) {
            Toast toast = new Toast(sApp);
            toast.setView(view);
            toast.show();
        } else {
            sDialog = BaseToast.makeText(sApp, view, toastInfo).show();
        }
        // Cleared so an activity applies to a single show.
        sContext = null;
        // Dropping the pending dismiss keeps an earlier toast's timer from cutting this one short;
        // with default settings, the new dismiss fires 2000 ms later.
        sHandler.removeMessages(DISMISS_TOAST);
        sHandler.sendEmptyMessageDelayed(DISMISS_TOAST, toastInfo.duration);
    }

    /**
     * Fluent description of one toast: each setter returns this and show() queues it. Defaults for
     * text color, size and duration are read from IMToast's statics at construction time.
     */
    public final static class ToastInfo {
        private static final String TAG = "ToastInfo";
        private final String className;
        private int textRes = 0;
        /**
         * Milliseconds until the dismiss message; it is also handed to BaseToast for its own
         * timer.
         */
        public int duration = DEFAULT_DURATION;
        /**
         * Null lets BaseToast use its bottom default.
         */
        public ToastLocation location;
        /**
         * In dp; zero or less keeps the layout's radius.
         */
        private int radius;
        private CharSequence text;
        private int layoutId = R.layout.ui_toast_default_layout;
        @DrawableRes
        private int iconId = 0;
        private boolean showIcon = SHOW_ICON;
        @ColorInt
        private int textColor = TEXT_COLOR;
        private int textSize = TEXT_SIZE;

        public ToastInfo(String className) {
            this.className = className;
        }

        public ToastInfo(String className, int iconId) {
            this.className = className;
            this.iconId = iconId;
        }

        public ToastInfo center() {
            this.location = new ToastLocation(Gravity.CENTER, 0, 0, null);
            return this;
        }

        public ToastInfo duration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * An empty or null msg becomes "code:" plus the code, e.g. code 404 gives "code:404". This
         * sets text, which takes precedence over textRes.
         */
        public ToastInfo error(int code, String msg) {
            if (TextUtils.isEmpty(msg)) this.text = String.format("code:%d", code);
            else this.text = msg;
            return this;
        }

        public ToastInfo iconId(@DrawableRes int iconId) {
            this.iconId = iconId;
            return this;
        }

        public ToastInfo location(ToastLocation toastLocation) {
            this.location = toastLocation;
            return this;
        }

        public ToastInfo radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Display is asynchronous; the message is handled later on the handler's thread.
         */
        public void show() {
            UikitLog.i(TAG, "show:" + this);
            addToast(this);
        }

        public ToastInfo setCustomLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ToastInfo showIcon(boolean isShow) {
            this.showIcon = isShow;
            return this;
        }

        /**
         * Used only when no CharSequence text is set, because renderDefaultUI checks text first.
         */
        public ToastInfo text(int stringRes) {
            this.textRes = stringRes;
            return this;
        }

        /**
         * Same rule as error: an empty msg with code 500 yields "code:500".
         */
        @SuppressLint("DefaultLocale")
        public ToastInfo text(int code, String msg) {
            if (TextUtils.isEmpty(msg)) this.text = String.format("code:%d", code);
            else this.text = msg;
            return this;
        }

        public ToastInfo text(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * Passing 0 leaves the layout's own color.
         */
        public ToastInfo textColor(@ColorInt int color) {
            this.textColor = color;
            return this;
        }

        public ToastInfo textSize(int sp) {
            this.textSize = sp;
            return this;
        }

        /**
         * Serialized with JsonUtils for logging; on failure the throwable is logged and an empty
         * string is returned.
         */
        @Override
        public String toString() {
            try
            {
                return JsonUtils.toJson(this);
            } catch (Throwable tr) {
                UikitLog.printThrowable(TAG, tr);
            }
            return "";
        }
    }

    /**
     * Global defaults for color and size, applied once. getInstance returns a fresh object each
     * call. apply copies the values into IMToast's statics, resets the default duration to
     * DURATION_SHORT and calls init, so it can replace a direct init call.
     */
    public static class Config {
        @ColorInt
        private int textColor = TEXT_COLOR;
        private int textSize = TEXT_SIZE;

        private Config() {
        }

        public void apply(Application application) {
            DEFAULT_DURATION = DURATION_SHORT;
            TEXT_COLOR = textColor;
            TEXT_SIZE = textSize;
            IMToast.init(application);
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Config setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }
    }

    /**
     * Registered by init; pause is the only callback that acts. When any activity pauses, the
     * current toast is removed, including one shown through the application.
     */
    public static class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {
        private ActivityLifecycleImpl() {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            removeCurrentToastView();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

    /**
     * A null activity delegates to normal(). Otherwise the activity goes into sContext and stays
     * there until the next showToast, whichever request that belongs to. The preset icon stays
     * hidden unless showIcon(true) is called, because SHOW_ICON is false.
     */
    public static ToastInfo normal(@Nullable Activity activity) {
        if (activity == null) return normal();
        sContext = activity;
        return new ToastInfo(activity.getClass().getSimpleName(), R.mipmap.ic_check_white_48dp);
    }

    public static void showDefaultToast(final Context context, @StringRes int stringId, final int duration) {
        // The string is resolved with the caller's context before delegating.
        showDefaultToast(context, context.getResources().getString(stringId), duration);
    }

    public static void showNormalToast(@StringRes int strId) {
        normal().text(strId).show();
    }

    /**
     * @param message message 为空时以 code 内容展示
     */
    public static void showNormalToast(int code, String message) {
        // An empty or null message becomes e.g. "code:500" for code 500.
        if (TextUtils.isEmpty(message)) message = String.format("code:%d", code);
        normal().text(message).show();
    }

    /**
     * SHOW always removes the current toast before showing, so a new request replaces the old one
     * rather than stacking on it; DISMISS only removes.
     */
    public static class MainThreadHandler extends Handler {
        private MainThreadHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SHOW_TOAST: {
                    ToastInfo toastInfo = (ToastInfo) msg.obj;
                    removeCurrentToastView();
                    showStaticToast(toastInfo);
                    break;
                }
                case DISMISS_TOAST:
                    removeCurrentToastView();
                    break;
            }
        }
    }
}
