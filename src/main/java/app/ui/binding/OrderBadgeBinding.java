/*
 * Binds a badge layout: a FrameLayout root with a label view and a tag text view. bind looks up
 * labelText, casts the root, then looks up tvAuctionTag. If a view is absent, it throws a
 * NullPointerException naming the first missing id. inflate builds the layout and delegates to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.OrderLayoutIds;

public final class OrderBadgeBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final DrawableSizeTextView labelText;

    /**
     * Same FrameLayout as rootView, because the constructor receives the cast root for both
     * parameters.
     */
    @NonNull
    public final FrameLayout badgeLayout;

    @NonNull
    public final AppCompatTextView tvAuctionTag;

    public OrderBadgeBinding(@NonNull FrameLayout rootView,
            @NonNull DrawableSizeTextView labelText, @NonNull FrameLayout badgeLayout,
            @NonNull AppCompatTextView tvAuctionTag) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.badgeLayout = badgeLayout;
        this.tvAuctionTag = tvAuctionTag;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderBadgeBinding bind(@NonNull View view) {
        int id;
        id = OrderViewIds.labelText;
        DrawableSizeTextView labelText = (DrawableSizeTextView) ViewBindings.findChildViewById(view, id);
        if (labelText != null) {
            // The cast runs only after labelText is found, so a layout missing labelText reports
            // that view before any wrong root type could be detected.
            FrameLayout badgeLayout = (FrameLayout) view;

            id = OrderViewIds.tvAuctionTag;
            AppCompatTextView tvAuctionTag = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (tvAuctionTag != null) {
                // Arguments follow the constructor order: root, label, root again, then tag.
                return new OrderBadgeBinding(badgeLayout, labelText, badgeLayout, tvAuctionTag);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OrderBadgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderBadgeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes inflate return the badge layout's own root rather than
        // the parent, which is what bind expects. addView below then needs a non-null parent.
        View root = inflater.inflate(OrderLayoutIds.orderBadge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
