/*
 * Wraps a layout consisting of a single LinearLayout, storing that one view under both fields.
 * bind does no ID lookups, so it cannot report a missing child.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SimpleLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout contentLayout;

    public SimpleLayoutBinding(@NonNull LinearLayout root, @NonNull LinearLayout contentLayout) {
        this.root = root;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SimpleLayoutBinding bind(@NonNull View rootView) {
        // A null view fails here with the message "rootView", before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The content field is the root itself, so root and contentLayout always refer to one
        // LinearLayout; a root of another type throws ClassCastException.
        LinearLayout contentLayout = (LinearLayout) rootView;

        return new SimpleLayoutBinding((LinearLayout) rootView, contentLayout);
    }
}
