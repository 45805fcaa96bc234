/*
 * Binds a FrameLayout root to its four required children: an image and three text views. The class
 * has no inflate method, so the caller passes a view that already exists. bind looks up the ids in
 * order and throws on the first one that is absent.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GroupBuyHeaderBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleView;

    public GroupBuyHeaderBinding(@NonNull FrameLayout root, @NonNull ImageView imageView,
            @NonNull TextView subtitleText, @NonNull TextView titleText,
            @NonNull TextView subtitleView) {
        this.root = root;
        this.imageView = imageView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuyHeaderBinding bind(@NonNull View rootView) {
        // Carries the id last tried, so after a break it names the view that was not found.
        int id;
        missingId: {
            id = GroupBuyIds.header_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = GroupBuyIds.header_subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = GroupBuyIds.header_title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = GroupBuyIds.header_subtitle_view;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            // With all four children found, the root is cast to FrameLayout; a root of another
            // type throws ClassCastException even though every child exists.
            return new GroupBuyHeaderBinding((FrameLayout) rootView, imageView, subtitleText,
                    titleText, subtitleView);
        }
        // For example, if only header_title_text is absent, the first two lookups succeed,
        // header_subtitle_view is never looked up, and the message names header_title_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
