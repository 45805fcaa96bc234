/*
 * Binds the user header layout, a LinearLayout root with nine direct fields beneath it, including
 * two separate RecyclerViews and three texts. inflate builds it from GroupBuyLayouts.userHeader
 * and passes it to bind. bind looks each id up in order and throws NullPointerException naming the
 * first missing one; only then does it cast the root and build the holder. None of these children
 * is wrapped in a nested binding, so every field holds a plain view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;

/**
 * User group buy header layout.
 */
public final class UserHeaderBinding implements ViewBinding {
    /**
     * The view given to bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * titleText, iconView, contentLayout, listLayout and both lists come from header-prefixed ids,
     * while summaryText, priceText and hintText use ids matching their field names.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final LinearLayout listLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Looked up under headerSecondRecycler; it is a separate view from recyclerView, so each list
     * can hold its own adapter.
     */
    @NonNull
    public final RecyclerView secondRecyclerView;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView hintText;

    public UserHeaderBinding(
            @NonNull LinearLayout root,
            @NonNull TextView titleText,
            @NonNull ImageView iconView,
            @NonNull RelativeLayout contentLayout,
            @NonNull LinearLayout listLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView secondRecyclerView,
            @NonNull TextView summaryText,
            @NonNull TextView priceText,
            @NonNull TextView hintText) {
        this.root = root;
        this.titleText = titleText;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.listLayout = listLayout;
        this.recyclerView = recyclerView;
        this.secondRecyclerView = secondRecyclerView;
        this.summaryText = summaryText;
        this.priceText = priceText;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static UserHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so bind gets the layout's LinearLayout root; attaching
        // afterwards requires a non-null parent when attachToParent is true.
        View view = inflater.inflate(GroupBuyLayouts.userHeader, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static UserHeaderBinding bind(@NonNull View rootView) {
        // Used only to name the missing view in the exception message.
        int id;
        TextView titleText = ViewBindings.findChildViewById(rootView, GroupBuyIds.headerTitle);
        if (titleText == null) {
            id = GroupBuyIds.headerTitle;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        ImageView iconView = ViewBindings.findChildViewById(rootView, GroupBuyIds.headerIcon);
        if (iconView == null) {
            id = GroupBuyIds.headerIcon;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // A view of another type under headerContent fails this assignment with ClassCastException
        // before the null check; an absent one gives null and reaches the check.
        RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.headerContent);
        if (contentLayout == null) {
            id = GroupBuyIds.headerContent;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        LinearLayout listLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.headerList);
        if (listLayout == null) {
            id = GroupBuyIds.headerList;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The two lists are checked in order, so with both absent the message names
        // headerRecycler.
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, GroupBuyIds.headerRecycler);
        if (recyclerView == null) {
            id = GroupBuyIds.headerRecycler;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, GroupBuyIds.headerSecondRecycler);
        if (secondRecyclerView == null) {
            id = GroupBuyIds.headerSecondRecycler;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        TextView summaryText = ViewBindings.findChildViewById(rootView, GroupBuyIds.summaryText);
        if (summaryText == null) {
            id = GroupBuyIds.summaryText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        TextView priceText = ViewBindings.findChildViewById(rootView, GroupBuyIds.priceText);
        if (priceText == null) {
            id = GroupBuyIds.priceText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The last lookup, so a missing hintText is reported only when the other eight views were
        // found.
        TextView hintText = ViewBindings.findChildViewById(rootView, GroupBuyIds.hintText);
        if (hintText == null) {
            id = GroupBuyIds.hintText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The root cast to LinearLayout runs only after all nine children were found.
        return new UserHeaderBinding(
                (LinearLayout) rootView,
                titleText,
                iconView,
                contentLayout,
                listLayout,
                recyclerView,
                secondRecyclerView,
                summaryText,
                priceText,
                hintText);
    }
}
