/*
 * Binds a status layout: a FrameLayout root holding a DrawableSizeTextView and a text view on the
 * right. inflate creates the layout and passes the root to bind. bind looks up statusIconAndCount,
 * casts the root, then looks up tvRightText. The first id not found is named in a
 * NullPointerException.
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

public final class OrderStatusBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final DrawableSizeTextView statusIconAndCount;

    /**
     * Same FrameLayout as rootView, filled by bind's cast of the root.
     */
    @NonNull
    public final FrameLayout statusLayout;

    @NonNull
    public final AppCompatTextView tvRightText;

    public OrderStatusBinding(@NonNull FrameLayout rootView,
            @NonNull DrawableSizeTextView statusIconAndCount,
            @NonNull FrameLayout statusLayout, @NonNull AppCompatTextView tvRightText) {
        this.rootView = rootView;
        this.statusIconAndCount = statusIconAndCount;
        this.statusLayout = statusLayout;
        this.tvRightText = tvRightText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderStatusBinding bind(@NonNull View view) {
        int id;
        id = OrderViewIds.statusIconAndCount;
        // The first lookup. If it fails, id still holds statusIconAndCount and the root is never
        // cast.
        DrawableSizeTextView statusIconAndCount = (DrawableSizeTextView) ViewBindings.findChildViewById(view, id);
        if (statusIconAndCount != null) {
            FrameLayout statusLayout = (FrameLayout) view;

            id = OrderViewIds.tvRightText;
            AppCompatTextView tvRightText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (tvRightText != null) {
                // The cast root fills both the first and the third constructor parameters.
                return new OrderStatusBinding(statusLayout, statusIconAndCount, statusLayout,
                        tvRightText);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OrderStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps the returned view as the status layout's own root, which bind
        // needs. When attachToParent is true, the root is then added to parent, which must not be
        // null.
        View root = inflater.inflate(OrderLayoutIds.orderStatus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
