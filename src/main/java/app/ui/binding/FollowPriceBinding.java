/*
 * Binds a price layout whose KttOrderFollowContentWrapper root holds one DrawableSizeTextView.
 * inflate builds the layout and passes its root to bind. bind requires the tvMarketPrice child and
 * throws otherwise, so a returned binding never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.OrderLayoutIds;
import com.valdanor.kuaituantuan.order.view.KttOrderFollowContentWrapper;

public final class FollowPriceBinding implements ViewBinding {

    @NonNull
    public final KttOrderFollowContentWrapper rootView;

    /**
     * Same object as rootView, because bind casts the root and uses it for both fields.
     */
    @NonNull
    public final KttOrderFollowContentWrapper priceViewWrapper;

    @NonNull
    public final DrawableSizeTextView tvMarketPrice;

    public FollowPriceBinding(@NonNull KttOrderFollowContentWrapper rootView,
            @NonNull KttOrderFollowContentWrapper priceViewWrapper,
            @NonNull DrawableSizeTextView tvMarketPrice) {
        this.rootView = rootView;
        this.priceViewWrapper = priceViewWrapper;
        this.tvMarketPrice = tvMarketPrice;
    }

    @Override
    @NonNull
    public KttOrderFollowContentWrapper getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowPriceBinding bind(@NonNull View view) {
        // The cast happens before the lookup, so a root of the wrong type fails with
        // ClassCastException rather than with the missing-view error.
        KttOrderFollowContentWrapper priceViewWrapper = (KttOrderFollowContentWrapper) view;

        int id;
        id = OrderViewIds.tvMarketPrice;
        DrawableSizeTextView tvMarketPrice = (DrawableSizeTextView) ViewBindings.findChildViewById(view, id);
        // There is only one required child, so a missing view is reported at once instead of
        // falling through nested checks.
        if (tvMarketPrice == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new FollowPriceBinding((KttOrderFollowContentWrapper) view, priceViewWrapper,
                tvMarketPrice);
    }

    @NonNull
    public static FollowPriceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FollowPriceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent so the layout parameters fit it, but without attaching. The addView
        // below attaches only when asked, and then parent must not be null.
        View root = inflater.inflate(OrderLayoutIds.followPrice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
