/*
 * Binds an image card rooted at a FrameLayout with one image and three text views, using the same
 * four ids as CardBinding but without a price row. bind casts the root before any lookup and then
 * resolves the children in order.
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

public final class ImageCardBinding implements ViewBinding {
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
    public final TextView titleText;

    @NonNull
    public final TextView subText;

    @NonNull
    public final TextView countText;

    public ImageCardBinding(@NonNull FrameLayout root, @NonNull FrameLayout frame,
                            @NonNull ImageView image, @NonNull TextView titleText,
                            @NonNull TextView subText, @NonNull TextView countText) {
        this.root = root;
        this.frame = frame;
        this.image = image;
        this.titleText = titleText;
        this.subText = subText;
        this.countText = countText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View view) {
        // A root that is not a FrameLayout throws ClassCastException here, before any child is
        // checked.
        FrameLayout frame = (FrameLayout) view;
        // id is updated before each lookup, so the exception below reports the id that returned
        // null; if only card_count is absent, it reports card_count.
        int id = GroupBuyIds.card_image;
        ImageView image = ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = GroupBuyIds.card_title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = GroupBuyIds.card_sub_text;
                TextView subText = ViewBindings.findChildViewById(view, id);
                if (subText != null) {
                    id = GroupBuyIds.card_count;
                    TextView countText = ViewBindings.findChildViewById(view, id);
                    if (countText != null) {
                        return new ImageCardBinding(frame, frame, image, titleText, subText,
                                countText);
                    }
                }
            }
        }
        // getResourceName supplies the readable id name for the message.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
