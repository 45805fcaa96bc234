/*
 * Binds a FrameLayout root that holds a LinearLayout list container, exposing the root as both
 * rootLayout and contentLayout. TabbedPagerBinding also uses this bind for its header section.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class ContainerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final LinearLayout listContainer;

    public ContainerBinding(@NonNull FrameLayout rootLayout, @NonNull FrameLayout contentLayout,
            @NonNull LinearLayout listContainer) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.listContainer = listContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ContainerBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            // Cast first: a root of another type fails with ClassCastException, never with the
            // missing-id message.
            FrameLayout contentLayout = (FrameLayout) rootView;

            id = ShareViewIds.listContainer;
            LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            // rootLayout and contentLayout receive the same root reference.
            return new ContainerBinding((FrameLayout) rootView, contentLayout, listContainer);
        }
        // Only the list container lookup can break out, so this always names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
