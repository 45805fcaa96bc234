/*
 * Binds an action row whose LinearLayout root holds an icon, a title and a button. bind finds the
 * three children by id and fails on the first one that is missing. It reuses the root as the
 * container, so the returned binding's root and container fields point to the same view. There is
 * no inflate here; callers pass a view that is already inflated.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

/**
 * Item layout with an icon, a title and an action button.
 */
public final class ItemActionBinding implements ViewBinding {
    /**
     * Set by bind to the same object as container.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    /**
     * Always the same object as root, so changes made through either field show in both.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final Button actionButton;

    public ItemActionBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView iconView,
            @NonNull TextView titleText,
            @NonNull LinearLayout container,
            @NonNull Button actionButton) {
        this.root = root;
        this.iconView = iconView;
        this.titleText = titleText;
        this.container = container;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemActionBinding bind(@NonNull View rootView) {
        // Used only to name the missing view in the exception message.
        int id;
        ImageView iconView = ViewBindings.findChildViewById(rootView, GroupBuyIds.actionIcon);
        if (iconView == null) {
            id = GroupBuyIds.actionIcon;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        TextView titleText = ViewBindings.findChildViewById(rootView, GroupBuyIds.actionTitle);
        if (titleText == null) {
            id = GroupBuyIds.actionTitle;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The root itself serves as the container.
        LinearLayout container = (LinearLayout) rootView;

        // The cast above runs before this lookup, so a root that is not a LinearLayout throws
        // ClassCastException even when the button is also missing.
        Button actionButton = ViewBindings.findChildViewById(rootView, GroupBuyIds.actionButton);
        if (actionButton == null) {
            id = GroupBuyIds.actionButton;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // root and container receive the same argument.
        return new ItemActionBinding(
                container,
                iconView,
                titleText,
                container,
                actionButton);
    }
}
