/*
 * Binds a tags layout: a LinearLayout root with a participants icon, a Flexbox tag container, an
 * avatar border view and a bottom-left icon. inflate builds the layout, and bind looks up those
 * four children in that order, casting the root after the first. The binding is built only when
 * all four are found; otherwise bind throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.OrderLayoutIds;

public final class OrderTagsBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView auctionParticipantsIcon;

    /**
     * bind supplies the cast root here, so this field and rootView refer to the same LinearLayout.
     * No separate lookup is made for it.
     */
    @NonNull
    public final LinearLayout auctionStartingPriceContainer;

    @NonNull
    public final FlexboxLayout auctionTagContainer;

    /**
     * A plain View taken from the lookup without a cast, so a view of any class with this id is
     * accepted.
     */
    @NonNull
    public final View avatarBorder;

    @NonNull
    public final ImageView leftBottomIcon;

    public OrderTagsBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView auctionParticipantsIcon,
            @NonNull LinearLayout auctionStartingPriceContainer,
            @NonNull FlexboxLayout auctionTagContainer, @NonNull View avatarBorder,
            @NonNull ImageView leftBottomIcon) {
        this.rootView = rootView;
        this.auctionParticipantsIcon = auctionParticipantsIcon;
        this.auctionStartingPriceContainer = auctionStartingPriceContainer;
        this.auctionTagContainer = auctionTagContainer;
        this.avatarBorder = avatarBorder;
        this.leftBottomIcon = leftBottomIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderTagsBinding bind(@NonNull View view) {
        int id;
        // Each lookup runs only if the one before it succeeded. id is set first, so a layout
        // lacking avatarBorder reports avatarBorder even though the first two views were found.
        id = OrderViewIds.auctionParticipantsIcon;
        AppCompatImageView auctionParticipantsIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (auctionParticipantsIcon != null) {
            // The root is cast only after the participants icon is found, so a root of another
            // type fails with ClassCastException only in that case.
            LinearLayout rootView = (LinearLayout) view;

            id = OrderViewIds.auctionTagContainer;
            FlexboxLayout auctionTagContainer = (FlexboxLayout) ViewBindings.findChildViewById(view, id);
            if (auctionTagContainer != null) {
                id = OrderViewIds.avatarBorder;
                View avatarBorder = ViewBindings.findChildViewById(view, id);
                if (avatarBorder != null) {
                    id = OrderViewIds.leftBottomIcon;
                    ImageView leftBottomIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (leftBottomIcon != null) {
                        // Constructor order: the root, the participants icon, the root again for
                        // auctionStartingPriceContainer, then the tag container, the border and
                        // the icon.
                        return new OrderTagsBinding(rootView, auctionParticipantsIcon,
                            rootView, auctionTagContainer,
                            avatarBorder, leftBottomIcon);
                    }
                }
            }
        }
        // Reached from any level whose lookup returned null. getResourceName turns id into a name
        // for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OrderTagsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderTagsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is this layout's root, not parent. The
        // addView below attaches it only when attachToParent is true, which needs a non-null
        // parent.
        View root = inflater.inflate(OrderLayoutIds.orderTags, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
