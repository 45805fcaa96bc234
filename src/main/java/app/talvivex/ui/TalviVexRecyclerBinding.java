/*
 * View binding for a layout with a LinearLayout root holding one RecyclerView. inflate builds the
 * tree, and bind checks that the list exists before wrapping both views.
 */
package app.talvivex.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.talvivex.ViewIds;
import com.valdanor.kuaituantuan.talvivex.LayoutRes2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TalviVexRecyclerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public TalviVexRecyclerBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TalviVexRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is only used for layout parameters here; when attachToParent is true, the root is
        // added to parent explicitly before binding.
        View root = inflater.inflate(LayoutRes2.talviVexRecycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TalviVexRecyclerBinding bind(@NonNull View rootView) {
        // With a single required child there is no chain: one lookup is made, and a miss throws
        // with that view's resource name.
        int viewId = ViewIds.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, viewId);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
        }
        // The root is cast after the lookup, so a root that is not a LinearLayout fails with
        // ClassCastException only once the list has been found.
        return new TalviVexRecyclerBinding((LinearLayout) rootView, recyclerView);
    }
}
