/*
 * Binds an item detail layout rooted at a RelativeLayout with an image, three LinearLayout columns
 * and four text views. bind looks up the image and columns, casts the root, then looks up the
 * texts, and builds the binding only when all eight lookups succeed. CheckableItemBinding.bind
 * uses it on its footer_layout child.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

public final class ItemDetailBinding implements ViewBinding {
    /**
     * root and wrapper are the same RelativeLayout, the view passed to bind.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView image;

    /**
     * left, middle and right are bound from detail_left, detail_middle and detail_right.
     */
    @NonNull
    public final LinearLayout left;

    @NonNull
    public final LinearLayout middle;

    @NonNull
    public final LinearLayout right;

    @NonNull
    public final RelativeLayout wrapper;

    /**
     * textOne through textFour come from detail_text_one through detail_text_four.
     */
    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final TextView textThree;

    @NonNull
    public final TextView textFour;

    public ItemDetailBinding(@NonNull RelativeLayout root, @NonNull ImageView image,
                             @NonNull LinearLayout left, @NonNull LinearLayout middle,
                             @NonNull LinearLayout right, @NonNull RelativeLayout wrapper,
                             @NonNull TextView textOne, @NonNull TextView textTwo,
                             @NonNull TextView textThree, @NonNull TextView textFour) {
        this.root = root;
        this.image = image;
        this.left = left;
        this.middle = middle;
        this.right = right;
        this.wrapper = wrapper;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemDetailBinding bind(@NonNull View view) {
        // id tracks the current lookup so the exception names the first missing view; with image,
        // columns and detail_text_one present but detail_text_two absent, id ends as
        // detail_text_two.
        int id = GroupBuyIds.detail_image;
        ImageView image = ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = GroupBuyIds.detail_left;
            LinearLayout left = ViewBindings.findChildViewById(view, id);
            if (left != null) {
                id = GroupBuyIds.detail_middle;
                LinearLayout middle = ViewBindings.findChildViewById(view, id);
                if (middle != null) {
                    id = GroupBuyIds.detail_right;
                    LinearLayout right = ViewBindings.findChildViewById(view, id);
                    if (right != null) {
                        // The root cast falls between the column and text lookups, so a missing
                        // column is reported before a wrong root type, while a missing text is
                        // reached only after the cast succeeds.
                        RelativeLayout wrapper = (RelativeLayout) view;
                        id = GroupBuyIds.detail_text_one;
                        TextView textOne = ViewBindings.findChildViewById(view, id);
                        if (textOne != null) {
                            id = GroupBuyIds.detail_text_two;
                            TextView textTwo = ViewBindings.findChildViewById(view, id);
                            if (textTwo != null) {
                                id = GroupBuyIds.detail_text_three;
                                TextView textThree = ViewBindings.findChildViewById(view, id);
                                if (textThree != null) {
                                    id = GroupBuyIds.detail_text_four;
                                    TextView textFour = ViewBindings.findChildViewById(view, id);
                                    if (textFour != null) {
                                        // wrapper is passed twice, filling both root and wrapper.
                                        return new ItemDetailBinding(wrapper, image, left, middle,
                                                right, wrapper, textOne, textTwo, textThree, textFour);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the id that returned null, and getResourceName turns it into a readable
        // name.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
