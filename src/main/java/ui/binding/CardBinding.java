/*
 * Binds a card layout whose root is a FrameLayout, collecting an image, three text views and a
 * nested CardItemBinding for the price row. bind casts the root first, then checks the children
 * one by one and reports the first missing id.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

public final class CardBinding implements ViewBinding {
    /**
     * root and frame are the same FrameLayout, the view passed to bind.
     */
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ImageView image;

    @NonNull
    public final CardItemBinding priceRow;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final TextView textThree;

    public CardBinding(@NonNull FrameLayout root, @NonNull FrameLayout frame,
                       @NonNull ImageView image, @NonNull CardItemBinding priceRow,
                       @NonNull TextView textOne, @NonNull TextView textTwo,
                       @NonNull TextView textThree) {
        this.root = root;
        this.frame = frame;
        this.image = image;
        this.priceRow = priceRow;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static CardBinding bind(@NonNull View view) {
        // Unlike most bind methods here, the root cast runs before any lookup, so a root that is
        // not a FrameLayout throws ClassCastException even when children are also missing.
        FrameLayout frame = (FrameLayout) view;
        int id = GroupBuyIds.card_image;
        ImageView image = ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = GroupBuyIds.card_price_row;
            // The price row is fetched as a plain View because it is handed to
            // CardItemBinding.bind rather than stored directly.
            View priceRow = ViewBindings.findChildViewById(view, id);
            if (priceRow != null) {
                // The nested binding is built before card_title is checked, so anything it throws
                // surfaces ahead of the later lookups.
                CardItemBinding priceRowBinding = CardItemBinding.bind(priceRow);
                id = GroupBuyIds.card_title;
                TextView textOne = ViewBindings.findChildViewById(view, id);
                if (textOne != null) {
                    id = GroupBuyIds.card_sub_text;
                    TextView textTwo = ViewBindings.findChildViewById(view, id);
                    if (textTwo != null) {
                        id = GroupBuyIds.card_count;
                        TextView textThree = ViewBindings.findChildViewById(view, id);
                        if (textThree != null) {
                            return new CardBinding(frame, frame, image, priceRowBinding,
                                    textOne, textTwo, textThree);
                        }
                    }
                }
            }
        }
        // id still holds the last id tried, which is the one whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
