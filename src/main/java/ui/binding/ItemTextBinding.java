/*
 * Binds an item view holding an icon and a text, both AppCompat widgets found by id under the
 * given root. Unlike the other bindings in this package, the root is kept as a plain View and
 * never cast, so any view type can serve as the root as long as it contains both ids.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

/**
 * Item layout with an icon and a text.
 */
public final class ItemTextBinding implements ViewBinding {
    /**
     * Typed as View, so getRoot exposes no layout-specific methods.
     */
    @NonNull
    public final View root;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final AppCompatTextView textView;

    public ItemTextBinding(
            @NonNull View root,
            @NonNull AppCompatImageView iconView,
            @NonNull AppCompatTextView textView) {
        this.root = root;
        this.iconView = iconView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemTextBinding bind(@NonNull View rootView) {
        // Used only to name the missing view in the exception message.
        int id;
        AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, GroupBuyIds.itemIcon);
        if (iconView == null) {
            id = GroupBuyIds.itemIcon;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // Checked after the icon, so with both ids absent the message names itemIcon.
        AppCompatTextView textView = ViewBindings.findChildViewById(rootView, GroupBuyIds.itemText);
        if (textView == null) {
            id = GroupBuyIds.itemText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // rootView is stored as given, with no cast that could fail.
        return new ItemTextBinding(
                rootView,
                iconView,
                textView);
    }
}
