/*
 * Binds a layout rooted at a LinearLayout that holds a check box, a content container, a
 * RoundImageView, a divider, and two nested bindings built from the header_layout and
 * footer_layout children. bind resolves the children in order, builds each nested binding as soon
 * as its container is found, and casts the root only at the end.
 */
package ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

public final class CheckableItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final LinearLayout content;

    /**
     * Built by HeaderBinding.bind on the header_layout child, so that child must itself contain
     * every view HeaderBinding requires.
     */
    @NonNull
    public final HeaderBinding header;

    /**
     * An ItemDetailBinding built from the footer_layout child; that child must be a
     * RelativeLayout, since ItemDetailBinding.bind casts it to one.
     */
    @NonNull
    public final ItemDetailBinding footer;

    @NonNull
    public final RoundImageView avatar;

    @NonNull
    public final View divider;

    public CheckableItemBinding(@NonNull LinearLayout root, @NonNull CheckBox checkBox,
                                @NonNull LinearLayout content, @NonNull HeaderBinding header,
                                @NonNull ItemDetailBinding footer, @NonNull RoundImageView avatar,
                                @NonNull View divider) {
        this.root = root;
        this.checkBox = checkBox;
        this.content = content;
        this.header = header;
        this.footer = footer;
        this.avatar = avatar;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CheckableItemBinding bind(@NonNull View view) {
        int id = GroupBuyIds.check_box;
        CheckBox checkBox = ViewBindings.findChildViewById(view, id);
        if (checkBox != null) {
            id = GroupBuyIds.content_layout;
            LinearLayout content = ViewBindings.findChildViewById(view, id);
            if (content != null) {
                id = GroupBuyIds.header_layout;
                // Fetched as a plain View so it can be handed to HeaderBinding.bind.
                View header = ViewBindings.findChildViewById(view, id);
                if (header != null) {
                    // A view missing inside the header throws from HeaderBinding.bind with that
                    // inner id, not from the exception at the end of this method.
                    HeaderBinding headerBinding = HeaderBinding.bind(header);
                    id = GroupBuyIds.footer_layout;
                    View footer = ViewBindings.findChildViewById(view, id);
                    if (footer != null) {
                        ItemDetailBinding footerBinding = ItemDetailBinding.bind(footer);
                        id = GroupBuyIds.avatar_image;
                        RoundImageView avatar = ViewBindings.findChildViewById(view, id);
                        if (avatar != null) {
                            id = GroupBuyIds.divider_view;
                            View divider = ViewBindings.findChildViewById(view, id);
                            if (divider != null) {
                                // The root is cast to LinearLayout only after all six lookups and
                                // both nested bindings succeed.
                                return new CheckableItemBinding((LinearLayout) view, checkBox, content,
                                        headerBinding, footerBinding, avatar, divider);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups made in this method returned null.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
