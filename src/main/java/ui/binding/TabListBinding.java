/*
 * Binds a tabbed list layout: a LinearLayout root holding a RecyclerView, a smart refresh layout
 * and a tab bar. inflate builds the tree from the tab-list resource and passes its root to bind.
 * bind looks up the three children in order and builds the binding only when all are found;
 * otherwise it throws naming the first missing ID.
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
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;

public final class TabListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final KttSmartRefreshLayout refreshLayout;

    @NonNull
    public final TabLayout tabLayout;

    public TabListBinding(@NonNull LinearLayout root, @NonNull RecyclerView recyclerView,
                          @NonNull KttSmartRefreshLayout refreshLayout,
                          @NonNull TabLayout tabLayout) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabListBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment off lets bind receive the list's own root; when attachToParent
        // is true, parent must be non-null for addView below.
        View root = inflater.inflate(GroupBuyLayouts.tab_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabListBinding bind(@NonNull View rootView) {
        int id;
        // Order of checks is recycler view, refresh layout, tab bar; a break at any step skips the
        // rest and the constructor.
        missingId: {
            id = GroupBuyIds.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = GroupBuyIds.refresh_layout;
            KttSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // Uses list_tab_layout, an ID distinct from the main pager's tab ID, so each layout's
            // tab bar is looked up under its own name.
            id = GroupBuyIds.list_tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The root must be a LinearLayout; the cast runs only after all three lookups succeed.
            return new TabListBinding((LinearLayout) rootView, recyclerView, refreshLayout, tabLayout);
        }
        // Resolves the stored numeric ID to its resource name so the exception names the missing
        // view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
