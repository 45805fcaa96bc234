/*
 * Binds the image card layout, a FrameLayout root holding an ImageView, a label and a CardView.
 * inflate builds it from its layout resource, optionally adds it to a parent, and then calls bind.
 * bind finds the three children by id and constructs the holder, or throws with the name of the
 * first missing id.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class ImageCardBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView label;

    @NonNull
    public final CardView cardView;

    public ImageCardBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView imageView,
            @NonNull TextView label, @NonNull CardView cardView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.label = label;
        this.cardView = cardView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * parent supplies layout params to the inflater without an add. A separate addView happens
     * only when attachToParent is true, and then parent must be non-null.
     */
    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.imageCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            // Lookups run image, label, card. The first null one stops the block and leaves its id
            // in id for the message.
            id = ShareViewIds.imageCardImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ShareViewIds.imageCardLabel;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = ShareViewIds.imageCardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all three lookups succeed. A root of
            // another type with every child present fails here with a ClassCastException.
            return new ImageCardBinding((FrameLayout) rootView, imageView, label, cardView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
