/*
 * Binds an action-button layout whose FrameLayout root contains two image views and two text
 * views. inflate builds the layout and passes the root to bind. bind fetches the four children in
 * a fixed order (arrow, title, button title, icon) and throws on the first one not found. The
 * binding is created only when all four exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.OrderLayoutIds;

public final class OrderActionBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    /**
     * Same FrameLayout as rootView, because bind supplies the cast root for both.
     */
    @NonNull
    public final FrameLayout layoutActionButton;

    @NonNull
    public final AppCompatImageView ivArrow;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvButtonTitle;

    @NonNull
    public final AppCompatImageView ivIcon;

    public OrderActionBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutActionButton,
            @NonNull AppCompatImageView ivArrow, @NonNull AppCompatTextView tvTitle,
            @NonNull AppCompatTextView tvButtonTitle, @NonNull AppCompatImageView ivIcon) {
        this.rootView = rootView;
        this.layoutActionButton = layoutActionButton;
        this.ivArrow = ivArrow;
        this.tvTitle = tvTitle;
        this.tvButtonTitle = tvButtonTitle;
        this.ivIcon = ivIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderActionBinding bind(@NonNull View view) {
        // Taken by cast, because the child lookup searches below the root and would never return
        // the root itself.
        FrameLayout layoutActionButton = (FrameLayout) view;

        int id;
        // id is overwritten before every lookup, so when a nested check fails the shared error
        // path below reports the view that was missing. For example, if ivArrow is found but
        // tvTitle is absent, the message names tvTitle.
        id = OrderViewIds.ivArrow;
        AppCompatImageView ivArrow = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (ivArrow != null) {
            id = OrderViewIds.tvTitle;
            AppCompatTextView tvTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (tvTitle != null) {
                id = OrderViewIds.tvButtonTitle;
                AppCompatTextView tvButtonTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (tvButtonTitle != null) {
                    id = OrderViewIds.ivIcon;
                    AppCompatImageView ivIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                    if (ivIcon != null) {
                        return new OrderActionBinding(layoutActionButton, layoutActionButton, ivArrow,
                                tvTitle, tvButtonTitle, ivIcon);
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OrderActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to inflate, so inflate returns this layout's root rather
        // than parent, which is what bind needs. addView then attaches it on request, and that
        // requires a non-null parent.
        View root = inflater.inflate(OrderLayoutIds.orderAction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
