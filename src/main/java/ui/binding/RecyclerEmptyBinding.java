/*
 * Binds a LinearLayout holding a RecyclerView, a DrawableSizeTextView and a TextView. There is no
 * inflate; UserGroupBuyBinding.bind calls bind on its included content view. bind looks up the
 * three ids in order, throws NullPointerException naming the first absent one, and casts the root
 * to LinearLayout only after all three are found.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;

/**
 * Layout with a RecyclerView and two text views.
 */
public final class RecyclerEmptyBinding implements ViewBinding {
    /**
     * The included view passed to bind; the enclosing UserGroupBuyBinding reaches it through
     * getRoot.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Comes from the emptyRecycler id, a different id from the list that UserGroupBuyBinding
     * stores under userRecycler.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Comes from countText, not from userCountText, which the enclosing binding uses for its own
     * count view.
     */
    @NonNull
    public final DrawableSizeTextView countText;

    @NonNull
    public final TextView emptyText;

    public RecyclerEmptyBinding(
            @NonNull LinearLayout root,
            @NonNull RecyclerView recyclerView,
            @NonNull DrawableSizeTextView countText,
            @NonNull TextView emptyText) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.countText = countText;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerEmptyBinding bind(@NonNull View rootView) {
        // Used only to name the missing view in the exception message.
        int id;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, GroupBuyIds.emptyRecycler);
        if (recyclerView == null) {
            id = GroupBuyIds.emptyRecycler;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        DrawableSizeTextView countText = ViewBindings.findChildViewById(rootView, GroupBuyIds.countText);
        if (countText == null) {
            id = GroupBuyIds.countText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // A view of another type under emptyText fails with ClassCastException at this assignment,
        // before the null check.
        TextView emptyText = ViewBindings.findChildViewById(rootView, GroupBuyIds.emptyText);
        if (emptyText == null) {
            id = GroupBuyIds.emptyText;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // A root of another layout type fails here, after all three children passed their checks.
        return new RecyclerEmptyBinding(
                (LinearLayout) rootView,
                recyclerView,
                countText,
                emptyText);
    }
}
