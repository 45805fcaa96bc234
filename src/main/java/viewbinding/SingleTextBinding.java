/*
 * Binds a FrameLayout root holding one TextView. The root is exposed both as rootLayout and as
 * contentLayout, and the label is found by id.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class SingleTextBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final TextView label;

    public SingleTextBinding(@NonNull FrameLayout rootLayout, @NonNull FrameLayout contentLayout,
            @NonNull TextView label) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.label = label;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SingleTextBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            // contentLayout is the root under a second name. This cast runs before the label
            // lookup, so a root that is not a FrameLayout throws a ClassCastException before any
            // search.
            FrameLayout contentLayout = (FrameLayout) rootView;

            id = ShareViewIds.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            return new SingleTextBinding((FrameLayout) rootView, contentLayout, label);
        }
        // Only the label lookup can break out, so this names the label id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
