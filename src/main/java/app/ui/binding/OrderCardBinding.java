/*
 * Binds the order card layout: a LinearLayout root holding image views for action, price and
 * status icons, relative layouts for the content, middle and bottom sections, a tag row, a Flexbox
 * tag container and three text views. inflate builds the layout and hands its root to bind. bind
 * looks up twenty children by id in a fixed order and builds the binding only when every one is
 * found. The first absent id ends the search and is reported by name in a NullPointerException, so
 * callers never receive a binding with null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.OrderLayoutIds;

public final class OrderCardBinding implements ViewBinding {

    /**
     * The card's LinearLayout root, returned by getRoot. bind passes this same object for
     * cardContainer.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView actionButton;

    /**
     * The four price icons, auctionPriceIcon through auctionPriceIcon4, are separate fields, each
     * with its own id and its own required lookup in bind.
     */
    @NonNull
    public final ImageView auctionPriceIcon;

    @NonNull
    public final ImageView auctionPriceIcon2;

    @NonNull
    public final ImageView auctionPriceIcon3;

    @NonNull
    public final ImageView auctionPriceIcon4;

    @NonNull
    public final ImageView checkIcon;

    @NonNull
    public final ImageView contentImage;

    @NonNull
    public final ImageView dashedLine;

    /**
     * Typed as AppCompatImageView, unlike the other icons, so bind casts its lookup to that class.
     * A plain ImageView under this id would throw ClassCastException.
     */
    @NonNull
    public final AppCompatImageView auctionParticipantsIcon;

    @NonNull
    public final ImageView titleIcon;

    /**
     * Typed only as View, so bind takes the lookup result without a cast, and a view of any class
     * under this id is accepted.
     */
    @NonNull
    public final View layoutAction;

    @NonNull
    public final RelativeLayout layoutContent;

    @NonNull
    public final RelativeLayout layoutMiddle;

    @NonNull
    public final RelativeLayout layoutBottom;

    @NonNull
    public final LinearLayout tagFlow;

    /**
     * Not a child: bind fills it by casting the root, so it is the same LinearLayout as rootView.
     */
    @NonNull
    public final LinearLayout cardContainer;

    @NonNull
    public final FlexboxLayout auctionTagContainer;

    /**
     * Like layoutAction, held as a plain View with no cast in bind.
     */
    @NonNull
    public final View avatarBorder;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView tvCountdown;

    /**
     * Stores each argument in the field of the same name. bind passes twenty-two views by
     * position, many of the same type. A swapped pair would still compile but would bind the wrong
     * view, so argument order must match the parameter list.
     */
    public OrderCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView actionButton,
            @NonNull ImageView auctionPriceIcon, @NonNull ImageView auctionPriceIcon2,
            @NonNull ImageView auctionPriceIcon3, @NonNull ImageView auctionPriceIcon4,
            @NonNull ImageView checkIcon, @NonNull ImageView contentImage, @NonNull ImageView dashedLine,
            @NonNull AppCompatImageView auctionParticipantsIcon, @NonNull ImageView titleIcon,
            @NonNull View layoutAction, @NonNull RelativeLayout layoutContent,
            @NonNull RelativeLayout layoutMiddle, @NonNull RelativeLayout layoutBottom,
            @NonNull LinearLayout tagFlow, @NonNull LinearLayout cardContainer,
            @NonNull FlexboxLayout auctionTagContainer, @NonNull View avatarBorder,
            @NonNull TextView priceText, @NonNull TextView subtitleText,
            @NonNull TextView tvCountdown) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.auctionPriceIcon = auctionPriceIcon;
        this.auctionPriceIcon2 = auctionPriceIcon2;
        this.auctionPriceIcon3 = auctionPriceIcon3;
        this.auctionPriceIcon4 = auctionPriceIcon4;
        this.checkIcon = checkIcon;
        this.contentImage = contentImage;
        this.dashedLine = dashedLine;
        this.auctionParticipantsIcon = auctionParticipantsIcon;
        this.titleIcon = titleIcon;
        this.layoutAction = layoutAction;
        this.layoutContent = layoutContent;
        this.layoutMiddle = layoutMiddle;
        this.layoutBottom = layoutBottom;
        this.tagFlow = tagFlow;
        this.cardContainer = cardContainer;
        this.auctionTagContainer = auctionTagContainer;
        this.avatarBorder = avatarBorder;
        this.priceText = priceText;
        this.subtitleText = subtitleText;
        this.tvCountdown = tvCountdown;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each successful lookup nests the next one, so the method goes twenty levels deep before
     * returning. The shared exit after the nesting is reached from any level whose lookup returned
     * null.
     */
    @NonNull
    public static OrderCardBinding bind(@NonNull View view) {
        int id;
        // id is reassigned before every lookup and never after a failure, so on the error path it
        // still holds the id of the view that was not found. For example, if every view up to
        // titleIcon exists but layoutAction does not, the message names layoutAction.
        id = OrderViewIds.actionButton;
        ImageView actionButton = (ImageView) ViewBindings.findChildViewById(view, id);
        if (actionButton != null) {
            id = OrderViewIds.auctionPriceIcon;
            ImageView auctionPriceIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (auctionPriceIcon != null) {
                id = OrderViewIds.auctionPriceIcon2;
                ImageView auctionPriceIcon2 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (auctionPriceIcon2 != null) {
                    id = OrderViewIds.auctionPriceIcon3;
                    ImageView auctionPriceIcon3 = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (auctionPriceIcon3 != null) {
                        id = OrderViewIds.auctionPriceIcon4;
                        ImageView auctionPriceIcon4 = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (auctionPriceIcon4 != null) {
                            id = OrderViewIds.checkIcon;
                            ImageView checkIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (checkIcon != null) {
                                id = OrderViewIds.contentImage;
                                ImageView contentImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (contentImage != null) {
                                    id = OrderViewIds.dashedLine;
                                    ImageView dashedLine = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (dashedLine != null) {
                                        id = OrderViewIds.auctionParticipantsIcon;
                                        AppCompatImageView auctionParticipantsIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                        if (auctionParticipantsIcon != null) {
                                            id = OrderViewIds.titleIcon;
                                            ImageView titleIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (titleIcon != null) {
                                                id = OrderViewIds.layoutAction;
                                                // No cast here, matching the field's View type.
                                                View layoutAction = ViewBindings.findChildViewById(view, id);
                                                if (layoutAction != null) {
                                                    id = OrderViewIds.layoutContent;
                                                    RelativeLayout layoutContent = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                    if (layoutContent != null) {
                                                        id = OrderViewIds.layoutMiddle;
                                                        RelativeLayout layoutMiddle = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                        if (layoutMiddle != null) {
                                                            id = OrderViewIds.layoutBottom;
                                                            RelativeLayout layoutBottom = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                            if (layoutBottom != null) {
                                                                id = OrderViewIds.tagFlow;
                                                                LinearLayout tagFlow = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (tagFlow != null) {
                                                                    // The root is cast rather than searched for, since
                                                                    // the lookup only inspects descendants. This cast
                                                                    // runs after tagFlow is found, so a root that is not
                                                                    // a LinearLayout is detected only once the first
                                                                    // fifteen lookups have passed.
                                                                    LinearLayout cardContainer = (LinearLayout) view;

                                                                    id = OrderViewIds.auctionTagContainer;
                                                                    FlexboxLayout auctionTagContainer = (FlexboxLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (auctionTagContainer != null) {
                                                                        id = OrderViewIds.avatarBorder;
                                                                        // Like layoutAction, taken without a cast.
                                                                        View avatarBorder = ViewBindings.findChildViewById(view, id);
                                                                        if (avatarBorder != null) {
                                                                            id = OrderViewIds.priceText;
                                                                            TextView priceText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (priceText != null) {
                                                                                id = OrderViewIds.subtitleText;
                                                                                TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (subtitleText != null) {
                                                                                    id = OrderViewIds.tvCountdown;
                                                                                    TextView tvCountdown = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                    if (tvCountdown != null) {
                                                                                        // Arguments go in constructor order, with
                                                                                        // cardContainer passed twice: once as the root and
                                                                                        // once for the cardContainer field.
                                                                                        return new OrderCardBinding(cardContainer, actionButton,
                                                                                            auctionPriceIcon, auctionPriceIcon2, auctionPriceIcon3, auctionPriceIcon4,
                                                                                            checkIcon, contentImage, dashedLine, auctionParticipantsIcon,
                                                                                            titleIcon, layoutAction, layoutContent, layoutMiddle,
                                                                                            layoutBottom, tagFlow, cardContainer, auctionTagContainer,
                                                                                            avatarBorder, priceText, subtitleText, tvCountdown);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Resolves the numeric id to its resource name for the message. The exception thrown is a
        // NullPointerException, so callers handling a missing view must catch that type.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OrderCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout parameters are not resolved against any
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not handed to inflate, so the return value stays the card root rather
        // than parent. Attaching happens below and requires a non-null parent.
        View root = inflater.inflate(OrderLayoutIds.orderCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
