/*
 * Binds the user group buy page. inflate builds it from GroupBuyLayouts.userGroupBuy, and bind
 * gathers eleven children of the RelativeLayout root into one holder. Ten are stored as found. The
 * included content layout is wrapped in a RecyclerEmptyBinding, which finds its own recycler,
 * count text and text views beneath it. Lookups run top to bottom, and the first absent id throws
 * NullPointerException with that id's resource name, so no binding is ever built from a partial
 * layout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.xm.kuaituantuan.groupbuy.widget.UserGroupBuyHeader;
import com.xm.kuaituantuan.groupbuy.widget.UserTitleBar;
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;

/**
 * User group buy list page container.
 */
public final class UserGroupBuyBinding implements ViewBinding {
    /**
     * The view given to bind, cast to RelativeLayout; getRoot returns it.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final UserGroupBuyHeader header;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Holds a binding, not a view; the included view itself is reached through
     * contentBinding.getRoot().
     */
    @NonNull
    public final RecyclerEmptyBinding contentBinding;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final KttSmartRefreshLayout refreshLayout;

    /**
     * Comes from userRecycler and is separate from contentBinding.recyclerView, which comes from
     * emptyRecycler; the two lists have different ids and are distinct fields.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Found under the titleBar id and typed as the project widget UserTitleBar; a view of another
     * type there fails with ClassCastException during bind.
     */
    @NonNull
    public final UserTitleBar titleBar;

    @NonNull
    public final TextView textView;

    /**
     * Comes from userCountText, while contentBinding.countText comes from countText inside the
     * included layout.
     */
    @NonNull
    public final DrawableSizeTextView countText;

    public UserGroupBuyBinding(
            @NonNull RelativeLayout root,
            @NonNull AppBarLayout appBar,
            @NonNull CoordinatorLayout coordinator,
            @NonNull UserGroupBuyHeader header,
            @NonNull NestedScrollView scrollView,
            @NonNull RecyclerEmptyBinding contentBinding,
            @NonNull LinearLayout bottomLayout,
            @NonNull KttSmartRefreshLayout refreshLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull UserTitleBar titleBar,
            @NonNull TextView textView,
            @NonNull DrawableSizeTextView countText) {
        this.root = root;
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.header = header;
        this.scrollView = scrollView;
        this.contentBinding = contentBinding;
        this.bottomLayout = bottomLayout;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        this.textView = textView;
        this.countText = countText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static UserGroupBuyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so bind receives the RelativeLayout root itself; when
        // attachToParent is true, parent must be non-null because addView is called on it.
        View view = inflater.inflate(GroupBuyLayouts.userGroupBuy, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static UserGroupBuyBinding bind(@NonNull View rootView) {
        // Used only to name the missing view in the exception message.
        int id;
        AppBarLayout appBar = ViewBindings.findChildViewById(rootView, GroupBuyIds.appBar);
        if (appBar == null) {
            id = GroupBuyIds.appBar;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // Every lookup starts from the page root, so ids are resolved beneath it no matter how the
        // views are nested inside the app bar or coordinator.
        CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, GroupBuyIds.coordinator);
        if (coordinator == null) {
            id = GroupBuyIds.coordinator;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        UserGroupBuyHeader header = ViewBindings.findChildViewById(rootView, GroupBuyIds.userHeader);
        if (header == null) {
            id = GroupBuyIds.userHeader;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, GroupBuyIds.scrollView);
        if (scrollView == null) {
            id = GroupBuyIds.scrollView;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // Named contentBinding but holding the raw included view; the binding built from it is
        // recyclerBinding, and that is what the contentBinding field receives.
        View contentBinding = ViewBindings.findChildViewById(rootView, GroupBuyIds.contentLayout);
        if (contentBinding == null) {
            id = GroupBuyIds.contentLayout;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        // The nested bind runs here, so a missing view inside the content layout, or a content
        // root that is not a LinearLayout, throws before bottomLayout and the later ids are
        // checked.
        RecyclerEmptyBinding recyclerBinding = RecyclerEmptyBinding.bind(contentBinding);

        LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.bottomLayout);
        if (bottomLayout == null) {
            id = GroupBuyIds.bottomLayout;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // Found under userRefresh, a different id from the groupBuyRefresh used by
        // GroupBuyListBinding.
        KttSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.userRefresh);
        if (refreshLayout == null) {
            id = GroupBuyIds.userRefresh;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, GroupBuyIds.userRecycler);
        if (recyclerView == null) {
            id = GroupBuyIds.userRecycler;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        UserTitleBar titleBar = ViewBindings.findChildViewById(rootView, GroupBuyIds.titleBar);
        if (titleBar == null) {
            id = GroupBuyIds.titleBar;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        TextView textView = ViewBindings.findChildViewById(rootView, GroupBuyIds.userText);
        if (textView == null) {
            id = GroupBuyIds.userText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        DrawableSizeTextView countText = ViewBindings.findChildViewById(rootView, GroupBuyIds.userCountText);
        if (countText == null) {
            id = GroupBuyIds.userCountText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The root cast to RelativeLayout runs last, once all eleven children and the nested
        // binding exist.
        return new UserGroupBuyBinding(
                (RelativeLayout) rootView,
                appBar,
                coordinator,
                header,
                scrollView,
                recyclerBinding,
                bottomLayout,
                refreshLayout,
                recyclerView,
                titleBar,
                textView,
                countText);
    }
}
