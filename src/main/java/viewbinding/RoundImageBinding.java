/*
 * Binds a FrameLayout root that holds a single RoundImageView found by id. bind throws naming that
 * id when the view is absent, and builds the holder otherwise.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class RoundImageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final RoundImageView roundImage;

    public RoundImageBinding(@NonNull FrameLayout rootLayout,
            @NonNull RoundImageView roundImage) {
        this.rootLayout = rootLayout;
        this.roundImage = roundImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RoundImageBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            // The one lookup here is the only path to the break, so the message always names the
            // round image id.
            id = ShareViewIds.roundImage;
            RoundImageView roundImage = ViewBindings.findChildViewById(rootView, id);
            if (roundImage == null) {
                break missingId;
            }

            // The root is cast to FrameLayout after the lookup; a root of another type throws a
            // ClassCastException here.
            return new RoundImageBinding((FrameLayout) rootView, roundImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
