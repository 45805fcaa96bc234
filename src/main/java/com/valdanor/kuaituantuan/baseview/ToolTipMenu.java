package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * A small bubble menu shown beside a view (copy, guide tips). Touching outside closes it.
 */
public class ToolTipMenu extends PopupWindow {

    /**
     * show() direction: the menu sits above the anchor.
     */
    public static final int ABOVE = 0;
    /**
     * show() direction: the menu sits below the anchor.
     */
    public static final int BELOW = 1;

    public interface DismissListener {
        void onDismiss();
    }

    private final Context context;

    public ToolTipMenu(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public ToolTipMenu withLayout(@LayoutRes int layoutId) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        return this;
    }

    public ToolTipMenu withDismissListener(final DismissListener listener) {
        setOnDismissListener(listener == null ? null : listener::onDismiss);
        return this;
    }

    /**
     * Centres the menu on the anchor, above (ABOVE) or below (BELOW) it, then moves it by the
     * offsets: yOffset counts from the anchor's top when above and from its bottom when below.
     */
    public void show(View anchor, int direction, int xOffset, int yOffset) {
        View content = getContentView();
        if (content == null) {
            return;
        }
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2 + xOffset;
        int y;
        if (direction == ABOVE) {
            y = -anchor.getHeight() + yOffset - content.getMeasuredHeight();
        } else {
            y = yOffset;
        }
        showAsDropDown(anchor, x, y);
    }
}
