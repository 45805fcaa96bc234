/*
 * Detects the soft keyboard by watching the activity's visible display frame on each global layout
 * pass. The constructor registers this invisible, zero-width, full-height popup as a layout
 * listener on the decor view, and dismiss removes it. The first measured visible height is the
 * baseline. Any later height that differs from it is treated as a keyboard of that size and
 * reported through the optional listener.
 */
package com.valdanor.kuaituantuan.map;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Invisible full-height popup that watches the visible display frame of the activity
 * and reports when the soft keyboard is shown or hidden.
 */
public class KeyboardPopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View contentView;
    public final Activity activity;

    public final Rect visibleFrame = new Rect();
    public KeyboardStatusListener listener;

    public int keyboardHeight;
    public boolean keyboardShowing;

    /**
     * Zero means not yet measured. It is set once from the first pass and never updated, so it
     * stays the baseline.
     */
    public int lastVisibleHeight;
    public int screenBottom;

    public KeyboardPopupWindow(final Activity activity) {
        super(activity);
        this.activity = activity;
        contentView = new View(activity);
        setContentView(contentView);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        activity.getWindow()
                .getDecorView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        setHeight(-1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
    }

    @Override
    public void dismiss() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.dismiss();
    }

    @Override
    public void onGlobalLayout() {
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();
        boolean newKeyboardShowingStatus = false;

        if (lastVisibleHeight == 0) {
            lastVisibleHeight = visibleHeight;
        } else {
            if (lastVisibleHeight != visibleHeight) {
                // Skips a repeat callback while the keyboard is up. With a baseline of 2000, a
                // visible height of 1200 and a keyboard of 800 already reported, the next pass at
                // 1200 returns here.
                if (keyboardShowing && lastVisibleHeight - visibleHeight == keyboardHeight) {
                    return;
                }

                // The difference is taken as an absolute value, so heights above or below the
                // baseline both count. A change to 1100 while showing gives 900 and reports true
                // again.
                keyboardHeight = Math.abs(lastVisibleHeight - visibleHeight);
                newKeyboardShowingStatus = true;
            }
        }

        if (screenBottom == 0) {
            screenBottom = visibleFrame.bottom;
        }

        // Fires on any change of state and also on every new keyboard height. A pass at the
        // baseline height reports false once.
        if (keyboardShowing != newKeyboardShowingStatus || newKeyboardShowingStatus) {
            keyboardShowing = newKeyboardShowingStatus;
            if (listener != null) {
                listener.onKeyboardShowingStatusChanged(keyboardShowing);
            }
        }
    }

    public void setKeyboardStatusListener(KeyboardStatusListener statusListener) {
        this.listener = statusListener;
    }


    public interface KeyboardStatusListener {
        /**
         * @param show true if the keyboard is showing, false otherwise
         */
        void onKeyboardShowingStatusChanged(boolean show);
    }
}
