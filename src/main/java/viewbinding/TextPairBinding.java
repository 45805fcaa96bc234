/*
 * Binds a FrameLayout root holding two TextViews. The root is exposed both as rootLayout and as
 * contentLayout, and the two texts are found by id. bind throws naming the first text id it cannot
 * find.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class TextPairBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    public TextPairBinding(@NonNull FrameLayout rootLayout, @NonNull FrameLayout contentLayout,
            @NonNull TextView primaryText, @NonNull TextView secondaryText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TextPairBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            // contentLayout is the same object as the root. The cast happens before either lookup,
            // so a non-FrameLayout root fails with a ClassCastException first.
            FrameLayout contentLayout = (FrameLayout) rootView;

            // The primary text is checked before the secondary. If both are absent, only the
            // primary id is reported.
            id = ShareViewIds.primaryText;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = ShareViewIds.secondaryText;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            // The root is cast again for rootLayout, so both FrameLayout fields hold the one root
            // reference.
            return new TextPairBinding((FrameLayout) rootView, contentLayout, primaryText, secondaryText);
        }
        // id still holds the value set just before the failed lookup, which getResourceName turns
        // into a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
