/*
 * Binds a tags layout made of a KttOrderFollowContentWrapper root with one FlexboxLayout child.
 * inflate creates the layout, and bind looks up the FlexboxLayout by id. If it is absent, bind
 * throws a NullPointerException that names the id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.OrderLayoutIds;
import com.valdanor.kuaituantuan.order.view.KttOrderFollowContentWrapper;

public final class FollowTagsBinding implements ViewBinding {

    @NonNull
    public final KttOrderFollowContentWrapper rootView;

    /**
     * Same object as rootView, reached through a second name.
     */
    @NonNull
    public final KttOrderFollowContentWrapper tagsViewWrapper;

    /**
     * A required child that bind finds by id, so a layout without it cannot produce a binding.
     */
    @NonNull
    public final FlexboxLayout tagsView;

    public FollowTagsBinding(@NonNull KttOrderFollowContentWrapper rootView,
            @NonNull KttOrderFollowContentWrapper tagsViewWrapper,
            @NonNull FlexboxLayout tagsView) {
        this.rootView = rootView;
        this.tagsViewWrapper = tagsViewWrapper;
        this.tagsView = tagsView;
    }

    @Override
    @NonNull
    public KttOrderFollowContentWrapper getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowTagsBinding bind(@NonNull View view) {
        KttOrderFollowContentWrapper tagsViewWrapper = (KttOrderFollowContentWrapper) view;

        int id;
        id = OrderViewIds.tagsView;
        FlexboxLayout tagsView = (FlexboxLayout) ViewBindings.findChildViewById(view, id);
        if (tagsView == null) {
            // getResourceName maps the id to its resource name for the message. An id that the
            // resources do not know would throw from this call instead.
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new FollowTagsBinding((KttOrderFollowContentWrapper) view, tagsViewWrapper, tagsView);
    }

    @NonNull
    public static FollowTagsBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a detached root with no parent, so the root's layout parameters are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FollowTagsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(OrderLayoutIds.followTags, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
