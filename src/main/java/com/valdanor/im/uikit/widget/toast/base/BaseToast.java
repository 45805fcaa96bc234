/*
 * Wraps a Dialog styled as a toast that dismisses itself after a delay in milliseconds. The
 * makeText overloads build either a dialog around the caller's view, placed by a ToastLocation, or
 * one using the bundled text layout. show() displays the dialog and returns it so callers such as
 * IMToast can dismiss it earlier. Construction and showing catch and log exceptions instead of
 * throwing them.
 */
package com.valdanor.im.uikit.widget.toast.base;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.widget.toast.IMToast;

public class BaseToast {
    /**
     * Milliseconds (2000 and 3500) taken from IMToast, not Toast.LENGTH_* flags.
     */
    public static final int LENGTH_SHORT = IMToast.DURATION_SHORT;
    public static final int LENGTH_LONG = IMToast.DURATION_LONG;
    private static final String TAG = "BaseToast";
    private Context mContext;
    private Dialog mDialog;
    /**
     * Created in the constructor, so the constructing thread needs a Looper; the delayed dismissal
     * runs on that thread.
     */
    private Handler mHandler;
    private int mDuration;
    private TextView mTextView;

    /**
     * Text-only variant: content comes from the bundled layout, and makeText fills mTextView.
     */
    private BaseToast(Context context) {
        try {
            mContext = context;
            mHandler = new Handler();
            mDialog = new Dialog(mContext, R.style.ui_base_toast_style);
            mDialog.setContentView(R.layout.ui_base_toast_layout);
            mTextView = mDialog.findViewById(R.id.toast_msg);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "construct", e);
        }
    }

    /**
     * Location and duration come from the ToastInfo.
     */
    public static BaseToast makeText(Context context, View view, IMToast.ToastInfo toastInfo) {
        BaseToast result = new BaseToast(context, view, toastInfo.location);
        result.mDuration = toastInfo.duration;
        return result;
    }

    /**
     * The posted dismissal first clears every pending callback and message on this instance's
     * handler, then dismisses. The dialog is returned even when showing threw.
     */
    public Dialog show() {
        try {
            mDialog.show();
            mHandler.postDelayed(() -> {
                try {
                    if (mHandler != null)
                        mHandler.removeCallbacksAndMessages(null);
                    mDialog.dismiss();
                } catch (Exception e) {
                    Log.printErrorStackTrace(TAG, "show_1: ", e);
                }
            }, mDuration);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "show_2: ", e);
        }
        return mDialog;
    }

    /**
     * An application context has no activity window, so the dialog gets an overlay type:
     * TYPE_APPLICATION_OVERLAY from Android O and TYPE_SYSTEM_ALERT before. Each non-null
     * ToastLocation field overrides the window value. A null location means bottom gravity with
     * offsets x 0 and y 200 pixels.
     */
    private BaseToast(Context context, View view, @Nullable ToastLocation toastLocation) {
        try {
            mContext = context;
            mHandler = new Handler();
            mDialog = new Dialog(mContext, R.style.ui_base_toast_style);
            if (mContext instanceof Application) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                mDialog.getWindow().setType(params.type);
            }
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (toastLocation != null) {
                if (toastLocation.getLayoutGravity() != null)
                    window.setGravity(toastLocation.getLayoutGravity());
                if (toastLocation.getOffX() != null) layoutParams.x = toastLocation.getOffX();
                if (toastLocation.getOffY() != null) layoutParams.y = toastLocation.getOffY();
                if (toastLocation.getAlpha() != null) layoutParams.alpha = toastLocation.getAlpha();
            } else {
                window.setGravity(Gravity.BOTTOM);
                layoutParams.x = 0;
                layoutParams.y = 200;
            }
            // Plain assignment replaces every existing window flag with FLAG_NOT_FOCUSABLE alone,
            // so the toast does not take focus from the window beneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(layoutParams);
            mDialog.setContentView(view);
            mDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "construct_2", e);
        }
    }

    /**
     * No location is passed, so the bottom default applies.
     */
    public static BaseToast makeText(Context context, View view, int durations) {
        BaseToast result = new BaseToast(context, view, null);
        result.mDuration = durations;
        return result;
    }

    public static BaseToast makeText(Context toastContext, CharSequence text, int duration) {
        BaseToast result = new BaseToast(toastContext);
        try {
            result.mDuration = duration;
            result.mTextView.setText(text);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "makeText", e);
        }
        return result;
    }

    /**
     * If the resource lookup fails, the error is logged and the toast shows empty text.
     */
    public static BaseToast makeText(Context toastContext, int textId, int duration) {
        CharSequence text = "";
        try {
            text = toastContext.getResources().getString(textId);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "makeText2", e);
        }
        return makeText(toastContext, text, duration);
    }

}
