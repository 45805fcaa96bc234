/*
 * Binds the group buy list layout. inflate builds the view from GroupBuyLayouts.groupBuyList and
 * hands it to bind, which finds nine children by id and returns them with the root in one
 * immutable holder. The filter bar is an included layout, so bind wraps it in its own
 * EmptyStarListBinding before moving on to the sort, price and stock layouts, the list, its
 * refresh layout, the tabs, the amount text and the divider. Each lookup throws
 * NullPointerException naming the first absent id, and the constructor runs only after all of them
 * succeed, so no half-filled binding is ever returned.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;

/**
 * Group buy list panel with a filter bar, tabs and a refreshable list.
 */
public final class GroupBuyListBinding implements ViewBinding {
    /**
     * Same object as the view given to bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Binding for the included filter bar. Its own children are looked up by
     * EmptyStarListBinding.bind, so a missing view inside the filter bar fails in that call, not here.
     */
    @NonNull
    public final EmptyStarListBinding filterBar;

    @NonNull
    public final LinearLayout sortLayout;

    @NonNull
    public final LinearLayout priceLayout;

    @NonNull
    public final LinearLayout stockLayout;

    /**
     * Field names differ from id names here: recyclerView comes from groupBuyRecycler,
     * refreshLayout from groupBuyRefresh and tabLayout from groupBuyTabs, so renaming an id means
     * editing bind, not just the field.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final KttSmartRefreshLayout refreshLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final DrawableSizeTextView amountText;

    /**
     * Typed only as View, since bind stores whatever view carries the divider id without narrowing
     * its type.
     */
    @NonNull
    public final View divider;

    public GroupBuyListBinding(
            @NonNull LinearLayout root,
            @NonNull EmptyStarListBinding filterBar,
            @NonNull LinearLayout sortLayout,
            @NonNull LinearLayout priceLayout,
            @NonNull LinearLayout stockLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull KttSmartRefreshLayout refreshLayout,
            @NonNull TabLayout tabLayout,
            @NonNull DrawableSizeTextView amountText,
            @NonNull View divider) {
        this.root = root;
        this.filterBar = filterBar;
        this.sortLayout = sortLayout;
        this.priceLayout = priceLayout;
        this.stockLayout = stockLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.tabLayout = tabLayout;
        this.amountText = amountText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuyListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attaching false lets the inflater build layout params from the
        // parent without adding the view, so the call returns the inflated root itself for bind;
        // the add, if asked for, happens separately below.
        View view = inflater.inflate(GroupBuyLayouts.groupBuyList, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // directly; with false, parent may be null.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static GroupBuyListBinding bind(@NonNull View rootView) {
        // id is read only when building an error message, and view ends up holding the divider
        // once found.
        int id;
        View view;
        // Looked up as a plain View because it is handed on to EmptyStarListBinding.bind rather
        // than stored directly.
        View filterBar = ViewBindings.findChildViewById(rootView, GroupBuyIds.filterBar);
        if (filterBar == null) {
            id = GroupBuyIds.filterBar;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        // The nested bind runs before the remaining lookups, so a fault inside the filter bar
        // surfaces before a missing sort, price or stock layout is noticed.
        EmptyStarListBinding filterBarBinding = EmptyStarListBinding.bind(filterBar);

        LinearLayout sortLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.sortLayout);
        if (sortLayout == null) {
            id = GroupBuyIds.sortLayout;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.priceLayout);
        if (priceLayout == null) {
            id = GroupBuyIds.priceLayout;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        LinearLayout stockLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.stockLayout);
        if (stockLayout == null) {
            id = GroupBuyIds.stockLayout;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // Each lookup assigns into a typed local, so a view of the wrong type under an id fails
        // with ClassCastException at the assignment, while an absent view stays null and reaches
        // the check below.
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, GroupBuyIds.groupBuyRecycler);
        if (recyclerView == null) {
            id = GroupBuyIds.groupBuyRecycler;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        KttSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.groupBuyRefresh);
        if (refreshLayout == null) {
            id = GroupBuyIds.groupBuyRefresh;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.groupBuyTabs);
        if (tabLayout == null) {
            id = GroupBuyIds.groupBuyTabs;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        DrawableSizeTextView amountText = ViewBindings.findChildViewById(rootView, GroupBuyIds.amountText);
        if (amountText == null) {
            id = GroupBuyIds.amountText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The divider reuses the view variable declared at the top; only its presence is checked,
        // not its concrete type.
        view = ViewBindings.findChildViewById(rootView, GroupBuyIds.divider);
        if (view == null) {
            id = GroupBuyIds.divider;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The root cast runs last, after every child and the nested filter bar binding have been
        // found, so a root that is not a LinearLayout fails with ClassCastException only once all
        // ids check out.
        return new GroupBuyListBinding(
                (LinearLayout) rootView,
                filterBarBinding,
                sortLayout,
                priceLayout,
                stockLayout,
                recyclerView,
                refreshLayout,
                tabLayout,
                amountText,
                view);
    }
}
