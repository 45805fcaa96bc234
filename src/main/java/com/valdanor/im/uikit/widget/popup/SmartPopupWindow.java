/*
 * Wraps a focusable PopupWindow built around a content view and placed relative to an anchor view.
 * show() measures the content, centres it horizontally on the screen and puts it just below the
 * anchor, or just above when the room under the anchor is less than the content height.
 * showAsDropDown() leaves placement to the platform instead. Both show paths return early while
 * the window is already showing, and dismiss() only acts when it is.
 */
package com.valdanor.im.uikit.widget.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.uikit.R;

public class SmartPopupWindow {

    private final View mAnchorView;
    private final View mContentView;
    private final PopupWindow mPopupWindow;

    public SmartPopupWindow(View contentView, View anchorView) {
        this.mAnchorView = anchorView;
        this.mContentView = contentView;
        // The last argument makes the window focusable, and WRAP_CONTENT sizes it from the content
        // view.
        this.mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mPopupWindow.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.ui_setting_item_bg));
        this.mPopupWindow.setElevation(10);
    }

    /**
     * Returns screen x and y for the window's top-left corner. Example: screen 1080x1920, anchor
     * at y=1700 with height 100, content 400x300: bottomY=120<300 so onTop, y=1700-300=1400,
     * x=(1080-400)/2=340.
     */
    private static int[] calculatePopWindowPos(View anchorView, View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];

        anchorView.getLocationOnScreen(anchorLoc);

        final int anchorHeight = anchorView.getHeight();

        final int screenHeight = ScreenUtils.getScreenHeightPx();
        final int windowWidth = ScreenUtils.getScreenWidthPx();
        // Zero specs are UNSPECIFIED, so the content reports its natural size even though it is
        // not attached yet.
        contentView.measure(0, 0);

        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth2 = contentView.getMeasuredWidth();

        final int topY = anchorLoc[1];
        final int bottomY = screenHeight - anchorLoc[1] - anchorHeight;

        // Show above the anchor when there is not enough room below it
        boolean onTop = bottomY < windowHeight;
        // The anchor's x is not used, so the window is centred on the screen rather than on the
        // anchor.
        windowPos[0] = (windowWidth - windowWidth2) / 2;
        windowPos[1] = onTop ? (topY - windowHeight) : (topY + anchorHeight);

        return windowPos;
    }

    /**
     * The return value tells callers whether a visible window was actually closed.
     */
    public boolean dismiss() {
        if (this.isShowing()) {
            this.mPopupWindow.dismiss();
            return true;
        }

        return false;
    }

    public void show() {
        if (this.isShowing()) return;

        final int[] windowPos = calculatePopWindowPos(mAnchorView, mContentView);
        // TOP|START makes the offsets relative to the screen's top-start corner, which matches the
        // getLocationOnScreen-based values.
        this.mPopupWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
    }


    public void showAsDropDown() {
        if (this.isShowing()) return;
        // This path has no above/below check and no centring.
        this.mPopupWindow.showAsDropDown(mAnchorView);
    }

    private boolean isShowing() {
        return this.mPopupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }
}
