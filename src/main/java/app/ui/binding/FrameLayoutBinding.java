/*
 * View binding for a FrameLayout root that must contain an image view and a LinearLayout. bind
 * looks up both children and wraps them together with the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.order.OrderViewIds;

public final class FrameLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout containerView;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final LinearLayout contentLayout;

    public FrameLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerView, @NonNull AppCompatImageView imageView, @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.containerView = containerView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FrameLayoutBinding bind(@NonNull View rootView) {
        // If the view is not a FrameLayout, this cast throws ClassCastException before any lookup
        // runs.
        FrameLayout fLayout = (FrameLayout) rootView;
        // id always holds the ID being looked up, so a failed lookup makes the exception below
        // name that view. For example, it reports content_layout when only the image was found.
        int id = OrderViewIds.image_view;
        AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = OrderViewIds.content_layout;
            View linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout != null) {
                LinearLayout lLayout = (LinearLayout) linearLayout;
                return new FrameLayoutBinding((FrameLayout) rootView, fLayout, imageView, lLayout);
            }
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
