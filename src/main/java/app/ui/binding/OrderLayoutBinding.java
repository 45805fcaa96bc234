/*
 * View binding for the order screen layout: a LinearLayout root holding two edit texts, a frame
 * container, three image views, five text views and a RecyclerView. inflate builds the layout and
 * hands it to bind. bind finds each child by ID in a fixed order and stops at the first one that
 * is absent. Callers then reach the views through the fields of the returned object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.order.OrderLayoutIds;
import com.valdanor.kuaituantuan.order.OrderViewIds;

public final class OrderLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final AppCompatEditText searchEdit;
    @NonNull
    public final AppCompatEditText priceEdit;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final AppCompatImageView backIcon;
    @NonNull
    public final AppCompatImageView clearIcon;
    @NonNull
    public final AppCompatImageView addIcon;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final AppCompatTextView hintText;
    @NonNull
    public final AppCompatTextView actionText;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final AppCompatTextView submitText;

    /**
     * Stores the views exactly as given, without any lookup or check. bind calls it only after
     * every lookup has succeeded.
     */
    public OrderLayoutBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText searchEdit, @NonNull AppCompatEditText priceEdit,
                              @NonNull FrameLayout container, @NonNull AppCompatImageView backIcon, @NonNull AppCompatImageView clearIcon,
                              @NonNull AppCompatImageView addIcon, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
                              @NonNull AppCompatTextView hintText, @NonNull AppCompatTextView actionText, @NonNull RecyclerView itemList,
                              @NonNull AppCompatTextView submitText) {
        this.rootView = rootView;
        this.searchEdit = searchEdit;
        this.priceEdit = priceEdit;
        this.container = container;
        this.backIcon = backIcon;
        this.clearIcon = clearIcon;
        this.addIcon = addIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.actionText = actionText;
        this.itemList = itemList;
        this.submitText = submitText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout that bind cast from the view it received; inflate creates that
        // view from order_layout.
        return this.rootView;
    }

    @NonNull
    public static OrderLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still uses parent to build the root's layout params.
        // Attaching is done by hand, so bind always receives the layout's own root rather than the
        // parent.
        View root = inflater.inflate(OrderLayoutIds.order_layout, parent, false);
        // Passing attachToParent as true with a null parent throws NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static OrderLayoutBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so after a failure it still names the missing
        // view. For example, if search_edit and price_edit are found but container is not, id
        // holds container and the message reports its resource name.
        int id = OrderViewIds.search_edit;
        // findChildViewById searches under rootView. A view that has the right ID but a different
        // class fails the cast with ClassCastException, not the missing-view error.
        AppCompatEditText searchEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
        if (searchEdit != null) {
            id = OrderViewIds.price_edit;
            AppCompatEditText priceEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (priceEdit != null) {
                id = OrderViewIds.container;
                FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (container != null) {
                    id = OrderViewIds.back_icon;
                    AppCompatImageView backIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                    if (backIcon != null) {
                        id = OrderViewIds.clear_icon;
                        AppCompatImageView clearIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                        if (clearIcon != null) {
                            id = OrderViewIds.add_icon;
                            AppCompatImageView addIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                            if (addIcon != null) {
                                id = OrderViewIds.title_text;
                                AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (titleText != null) {
                                    id = OrderViewIds.subtitle_text;
                                    AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (subtitleText != null) {
                                        id = OrderViewIds.hint_text;
                                        AppCompatTextView hintText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (hintText != null) {
                                            id = OrderViewIds.action_text;
                                            AppCompatTextView actionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (actionText != null) {
                                                id = OrderViewIds.item_list;
                                                RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                if (itemList != null) {
                                                    id = OrderViewIds.submit_text;
                                                    AppCompatTextView submitText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (submitText != null) {
                                                        // The root is cast only after all twelve children
                                                        // are found. A root that is not a LinearLayout then
                                                        // throws ClassCastException rather than the
                                                        // missing-view error.
                                                        LinearLayout lLayout = (LinearLayout) rootView;
                                                        return new OrderLayoutBinding(lLayout, searchEdit, priceEdit, container,
                                                                backIcon, clearIcon, addIcon, titleText, subtitleText,
                                                                hintText, actionText, itemList, submitText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached from whichever check failed first. getResourceName turns the stored ID into a
        // package:type/entry name, and throws Resources.NotFoundException if the ID is unknown.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
