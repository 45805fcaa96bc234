/*
 * Forwards touches outside a dialog's inset content area to the dialog as an outside touch, and
 * lets touches inside pass through.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TouchOutsideListener implements View.OnTouchListener {
    @NonNull
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    /**
     * Only the left and top insets are kept, since the content box is offset by them and sized by
     * the content view.
     */
    public TouchOutsideListener(@NonNull Dialog dialog, @NonNull Rect insets) {
        this.dialog = dialog;
        this.left = insets.left;
        this.top = insets.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        View dialogContent = v.findViewById(android.R.id.content);
        int extraLeft = dialogContent.getLeft() + this.left;
        int extraRight = extraLeft + dialogContent.getWidth();
        int extraTop = dialogContent.getTop() + this.top;
        int extraBottom = extraTop + dialogContent.getHeight();
        // Returning false for points inside the shifted content box leaves the event to normal
        // handling.
        if(new RectF(extraLeft, extraTop, extraRight, extraBottom).contains(event.getX(), event.getY())) {
            return false;
        }
        MotionEvent innerEvent = MotionEvent.obtain(event);
        if(event.getAction() == MotionEvent.ACTION_UP) {
            innerEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Before Android P the action is forced to DOWN, replacing any OUTSIDE set above, and the
        // point is moved just outside the window beyond the slop: a slop of 8 gives (-9, -9).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            innerEvent.setAction(MotionEvent.ACTION_DOWN);
            innerEvent.setLocation((float) ((-this.touchSlop) - 1), (float) ((-this.touchSlop) - 1));
        }
        v.performClick();
        return this.dialog.onTouchEvent(innerEvent);
    }
}
