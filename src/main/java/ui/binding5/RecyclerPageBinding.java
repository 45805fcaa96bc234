/*
 * Binds the single RecyclerView of the recycler page layout. inflate attaches the layout to a
 * caller-supplied parent before binding that parent, so rootView is the container passed in rather
 * than a new view.
 */
package ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerPageBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final RecyclerView gridList;

    public RecyclerPageBinding(@NonNull View rootView, @NonNull RecyclerView gridList) {
        this.rootView = rootView;
        this.gridList = gridList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        // A null parent fails here with the message parent, so inflation never runs without a
        // container.
        if (parent == null) throw new NullPointerException("parent");
        inflater.inflate(LayoutIds.recyclerPage, parent);
        return bind(parent);
    }

    @NonNull
    public static RecyclerPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.recyclerPageList;
            // gridList is filled from ViewIds.recyclerPageList, not the ID RecyclerBinding uses.
            RecyclerView gridList = ViewBindings.findChildViewById(rootView, id);
            if (gridList != null) {
                return new RecyclerPageBinding(rootView, gridList);
            }
        }
        // Only this one lookup can fail, so the message always names recyclerPageList.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
