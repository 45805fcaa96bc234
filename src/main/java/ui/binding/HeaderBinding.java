/*
 * Binds a header layout rooted at a RelativeLayout, exposing an icon container and three text
 * views. bind checks header_icon_layout first, then casts the root, then looks up the three text
 * views.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

public final class HeaderBinding implements ViewBinding {
    /**
     * root and container are the same RelativeLayout, the view passed to bind.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final LinearLayout iconLayout;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView priceView;

    public HeaderBinding(@NonNull RelativeLayout root, @NonNull LinearLayout iconLayout,
                         @NonNull RelativeLayout container, @NonNull TextView titleView,
                         @NonNull TextView subtitleView, @NonNull TextView priceView) {
        this.root = root;
        this.iconLayout = iconLayout;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.priceView = priceView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static HeaderBinding bind(@NonNull View view) {
        // CheckableItemBinding.bind also calls this method on its header_layout child, so these
        // ids must exist inside that child.
        int id = GroupBuyIds.header_icon_layout;
        LinearLayout iconLayout = ViewBindings.findChildViewById(view, id);
        if (iconLayout != null) {
            // The cast sits after the first lookup, so a missing header_icon_layout is reported
            // before a wrong root type, while later lookups run only after the cast succeeds.
            RelativeLayout container = (RelativeLayout) view;
            id = GroupBuyIds.header_title;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = GroupBuyIds.header_subtitle;
                TextView subtitleView = ViewBindings.findChildViewById(view, id);
                if (subtitleView != null) {
                    id = GroupBuyIds.header_price;
                    TextView priceView = ViewBindings.findChildViewById(view, id);
                    if (priceView != null) {
                        return new HeaderBinding(container, iconLayout, container,
                                titleView, subtitleView, priceView);
                    }
                }
            }
        }
        // id names whichever of the four lookups returned null; with icon and title found but
        // subtitle absent, it is header_subtitle.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
