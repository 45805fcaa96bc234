package view.offset;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Moves one view vertically within its parent's layout: setTopOffset puts the view's top at the
 * given y.
 */
public class ViewOffsetHelper {
    @NonNull
    private final View view;

    public ViewOffsetHelper(@NonNull View view) {
        this.view = view;
    }

    /**
     * @return whether the view moved
     */
    public boolean setTopOffset(int top) {
        int delta = top - view.getTop();
        if (delta == 0) {
            return false;
        }
        view.offsetTopAndBottom(delta);
        return true;
    }

    public int getTopOffset() {
        return view.getTop();
    }
}
