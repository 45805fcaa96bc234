/*
 * Wraps the card item layout's view tree in a typed holder, so callers reach its checkbox, card,
 * two images, info container and three text views through fields instead of repeated id lookups.
 * inflate builds the tree from the layout resource, adds it to a parent when asked, and passes the
 * root to bind. bind looks up each child by id in a fixed order, then either builds the holder or
 * throws on the first id it cannot find.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView thumbnailImage;

    @NonNull
    public final LinearLayout infoContainer;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView detailText;

    /**
     * Stores the given views as they are, with no lookup or null check, so a caller that skips
     * bind must pass views from one tree itself.
     */
    public CardItemBinding(@NonNull FrameLayout rootLayout, @NonNull CheckBox checkBox,
            @NonNull CardView cardView, @NonNull ImageView iconImage,
            @NonNull ImageView thumbnailImage, @NonNull LinearLayout infoContainer,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView detailText) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.cardView = cardView;
        this.iconImage = iconImage;
        this.thumbnailImage = thumbnailImage;
        this.infoContainer = infoContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * Passing parent with attach set to false lets the inflater take layout params from parent
     * without adding the view. The add is done separately, only when attachToParent is true, and
     * in that case parent must not be null.
     */
    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.cardItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any add, so the returned root is the same view parent now holds.
        return bind(root);
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        // id is set before every lookup, so on a break it holds the id of the first view not
        // found. For example, if the checkbox is present and the card is absent, the block stops
        // at the second check and the message names the card id. Views later in the order are not
        // searched.
        missingId: {
            id = ShareViewIds.cardCheckBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ShareViewIds.cardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = ShareViewIds.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ShareViewIds.thumbnailImage;
            ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = ShareViewIds.infoContainer;
            LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
            if (infoContainer == null) {
                break missingId;
            }

            id = ShareViewIds.cardTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ShareViewIds.cardSubtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ShareViewIds.cardDetail;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            // The root must itself be a FrameLayout. A root of another type that has all eight
            // children fails here with a ClassCastException instead of the missing-id error.
            return new CardItemBinding((FrameLayout) rootView, checkBox, cardView, iconImage,
                    thumbnailImage, infoContainer, titleText, subtitleText, detailText);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name for the message, and it throws on its own if the resources do
        // not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
